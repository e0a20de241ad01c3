package account.login;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Matches one entry of match_pattern.json: the entry's words, split on white space, must all occur
 * in the content (case-insensitive). An entry without words matches nothing.
 */
public final class KeywordMatcher {
    private final List<String> words = new ArrayList<>();

    public KeywordMatcher(String keywords) {
        if (keywords != null) {
            for (String word : keywords.trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    words.add(word.toLowerCase(Locale.US));
                }
            }
        }
    }

    public boolean matches(String content) {
        if (content == null || words.isEmpty()) {
            return false;
        }
        String text = content.toLowerCase(Locale.US);
        for (String word : words) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }
}
