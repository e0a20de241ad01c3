/*
 * A Robolectric test of CommandMatcher and MatchPatterns on sample share texts. It covers the two
 * single-kind matchers, the rule that short-video keywords need a URL in the text, and keyword
 * lookup by key.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommandMatcherTest {

    @Test
    public void shareTextsMatchListedKeywords() {
        // The matcher is a shared instance, so all cases use the same keyword lists.
        CommandMatcher matcher = CommandMatcher.instance;
        assertTrue(matcher.matchesTaoCommand("复制这条信息￥AbC123￥后打开【手机淘宝】"));
        assertFalse(matcher.matchesTaoCommand("晚上一起吃饭吗"));
        assertTrue(matcher.matchesSqueakCommand("长按复制吱口令，打开支付宝"));

        // Short-video keywords count only when the text carries a URL.
        assertTrue(matcher.matchesAnyCommand("看看这个 https://v.douyin.com/abc123/ 复制此链接"));
        assertFalse(matcher.matchesAnyCommand("抖音上看到的，没有链接"));
        assertTrue(matcher.matchesAnyCommand("My VUE vlog https://example.com/x"));
        assertFalse(matcher.matchesAnyCommand("vue only https://example.com/x"));
        // A URL without a listed keyword does not count as a match.
        assertFalse(matcher.matchesAnyCommand("weather today https://example.com/forecast"));

        assertEquals("douyin.com", MatchPatterns.instance.getKeywords("dou_yin").get(0));
        // An unknown key gives an empty list, not null.
        assertTrue(MatchPatterns.instance.getKeywords("no_such_key").isEmpty());
    }
}
