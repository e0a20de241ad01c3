/*
 * Decides whether a piece of text matches a known share-command format, using keyword lists that
 * MatchPatterns reads per key. Each list is tried entry by entry through a new KeywordMatcher, and
 * the first match wins. The per-source checks used by matchesAnyCommand also require extractUrl to
 * find a URL in the text. The two public command checks skip that URL test. matchesAnyCommand
 * tries the keys in a fixed order and ends with the short-video list; every branch can only return
 * true, so the order changes which checks run, not the result.
 */
package account.login;

import androidx.annotation.Keep;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Keep
public final class CommandMatcher {
    
    /**
     * Shared singleton, set in the static block; the constructor is private.
     */
    public static final CommandMatcher instance;

    private CommandMatcher() {
    }

    /**
     * Tests the tao_cmd keyword list directly, with no URL required in the text.
     */
    public final boolean matchesTaoCommand(String content) {
        return this.matchesAnyKeyword(content, "tao_cmd");
    }

    public final boolean matchesSqueakCommand(String content) {
        return this.matchesAnyKeyword(content, "squeak_cmd");
    }

    private final boolean matchesDouYin(String content) {
        return this.matchesUrlKeyword(content, "dou_yin");
    }

    private final boolean matchesVolcanic(String content) {
        return this.matchesUrlKeyword(content, "volcanic");
    }

    private final boolean matchesWatermelon(String content) {
        return this.matchesUrlKeyword(content, "watermelon");
    }

    private final boolean matchesMicroVideo(String content) {
        return this.matchesUrlKeyword(content, "micro_video");
    }

    private final boolean matchesQuickHand(String content) {
        return this.matchesUrlKeyword(content, "quick_hand");
    }

    private final boolean matchesQuickHandTopSpeed(String content) {
        return this.matchesUrlKeyword(content, "quick_hand_top_speed");
    }

    private final boolean matchesRightMost(String content) {
        return this.matchesUrlKeyword(content, "right_most");
    }

    private final boolean matchesSmallRedBook(String content) {
        return this.matchesUrlKeyword(content, "small_red_book");
    }

    private final boolean matchesSecBeats(String content) {
        return this.matchesUrlKeyword(content, "sec_beats");
    }

    private final boolean matchesMeiPai(String content) {
        return this.matchesUrlKeyword(content, "mei_pai");
    }

    private final boolean matchesMantisShrimp(String content) {
        return this.matchesUrlKeyword(content, "mantis_shrimp");
    }

    private final boolean matchesMantisShrimpFunny(String content) {
        return this.matchesUrlKeyword(content, "mantis_shrimp_funny");
    }

    private final boolean matchesGoodVideo(String content) {
        return this.matchesUrlKeyword(content, "good_video");
    }

    private final boolean matchesPeopleVideo(String content) {
        return this.matchesUrlKeyword(content, "people_video");
    }

    private final boolean matchesPearVideo(String content) {
        return this.matchesUrlKeyword(content, "pear_video");
    }

    private final boolean matchesYyVideo(String content) {
        return this.matchesUrlKeyword(content, "yy_video");
    }

    private final boolean matchesBiliVideo(String content) {
        return this.matchesUrlKeyword(content, "bili_video");
    }

    private final boolean matchesXiaokaxiuVideo(String content) {
        return this.matchesUrlKeyword(content, "xiaokaxiu_video");
    }

    private final boolean matchesDouPaiVideo(String content) {
        return this.matchesUrlKeyword(content, "dou_pai_video");
    }

    private final boolean matchesVueVideo(String content) {
        return this.matchesUrlKeyword(content, "vue_video");
    }

    /**
     * Needs both a URL in the text and a hit in the short_video list read by
     * getShortVideoKeywords.
     */
    private final boolean matchesShortVideo(String content) {
        return this.extractUrl(content) != null && this.matchesShortVideoKeyword(content);
    }

    /**
     * Loads the list stored under key and returns true at the first entry whose matcher accepts
     * content. An absent key yields an empty list and so false. The list is fetched again on every
     * call.
     */
    private final boolean matchesAnyKeyword(String content, String key) {
        List<String> patterns = MatchPatterns.instance.getKeywords(key);
        Iterator<String> iterator = patterns.iterator();

        while(iterator.hasNext()) {
            String keywords = iterator.next();
            KeywordMatcher matcher = new KeywordMatcher(keywords);
            if (matcher.matches(content)) {
                return true;
            }
        }

        return false;
    }

    private final boolean matchesShortVideoKeyword(String content) {
        List<String> patterns = MatchPatterns.instance.getShortVideoKeywords();
        Iterator<String> iterator = patterns.iterator();

        while(iterator.hasNext()) {
            String keyword = iterator.next();
            KeywordMatcher matcher = new KeywordMatcher(keyword);
            if (matcher.matches(content)) {
                return true;
            }
        }

        return false;
    }

    private final String extractUrl(String content) {
        String url = null;
        Pattern pattern = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9&%_./-~-]*)?");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            url = matcher.group();
        }

        return url;
    }

    /**
     * Requires a URL somewhere in content, but tests the keywords against the whole content, not
     * just the extracted URL.
     */
    private final boolean matchesUrlKeyword(String content, String key) {
        String url = this.extractUrl(content);
        return url != null && this.matchesAnyKeyword(content, key);
    }

    public final boolean matchesAnyCommand(String content) {

        // For text with no URL, each check stops at extractUrl, so no keyword list is read.
        if (this.matchesDouYin(content)) {
            return true;
        } else if (this.matchesQuickHand(content)) {
            return true;
        } else if (this.matchesQuickHandTopSpeed(content)) {
            return true;
        } else if (this.matchesMicroVideo(content)) {
            return true;
        } else if (this.matchesVolcanic(content)) {
            return true;
        } else if (this.matchesWatermelon(content)) {
            return true;
        } else if (this.matchesRightMost(content)) {
            return true;
        } else if (this.matchesSmallRedBook(content)) {
            return true;
        } else if (this.matchesSecBeats(content)) {
            return true;
        } else if (this.matchesMeiPai(content)) {
            return true;
        } else if (this.matchesPeopleVideo(content)) {
            return true;
        } else if (this.matchesGoodVideo(content)) {
            return true;
        } else if (this.matchesPearVideo(content)) {
            return true;
        } else if (this.matchesMantisShrimp(content)) {
            return true;
        } else if (this.matchesMantisShrimpFunny(content)) {
            return true;
        } else if (this.matchesYyVideo(content)) {
            return true;
        } else if (this.matchesBiliVideo(content)) {
            return true;
        } else if (this.matchesXiaokaxiuVideo(content)) {
            return true;
        } else if (this.matchesDouPaiVideo(content)) {
            return true;
        } else if (this.matchesVueVideo(content)) {
            return true;
        } else {
            // Reached only after every named key has failed.
            return this.matchesShortVideo(content);
        }
    }

    static {
        // Created eagerly at class load, so instance is set before any method can run.
        CommandMatcher commandMatcher = new CommandMatcher();
        instance = commandMatcher;
    }
}
