/*
 * Robolectric tests of AnimationConfig's JSON parser. They cover states keyed by code, events
 * looked up by their key, entries that are dropped for unknown names or missing animators, and
 * inputs that yield null.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationConfigTest {
    /**
     * The JSON mixes valid entries with unusable ones: the state name "nope", show_menu pointing
     * at animator 9 (which is not defined), and a network_change with no type.
     */
    private static final String JSON = "{\"ani_path\":\"assets\",\"ref_size\":180,"
            + "\"animators\":[{\"id\":1,\"path\":\"a.png\",\"size\":{\"x\":90,\"y\":120},\"pivot\":{\"x\":0.5,\"y\":1}},"
            + "{\"id\":2,\"path\":\"b.png\",\"fix_dir\":true}],"
            + "\"states\":[{\"state\":\"hide_edge\",\"ani\":1,\"duration\":700},{\"state\":\"nope\",\"ani\":1},"
            + "{\"state\":\"show_menu\",\"ani\":9}],"
            + "\"events\":[{\"event\":\"top_app_change\",\"pkg_name\":\"*\",\"ani\":2},"
            + "{\"event\":\"phone_call\",\"state\":\"ringing\",\"ani\":1,\"duration\":300},"
            + "{\"event\":\"network_change\",\"ani\":1},{\"event\":\"notification_add\",\"ani\":2}]}";

    @Test
    public void parsesStatesAndEvents() {
        AnimationConfig config = AnimationConfig.parser.parse(JSON);
        assertEquals("assets", config.getAniPath());
        assertEquals(180, config.getRefSize());
        // hide_edge is code 41; the unknown state name and the unknown animator id are skipped
        assertEquals(1, config.getStates().size());
        // The state's animator is resolved through its id, here 1, which gives a.png with its size
        // and pivot.
        AnimationConfig.AnimatorState hideEdge = config.getStates().get(41);
        assertEquals(700, hideEdge.getDuration());
        assertEquals("a.png", hideEdge.getAnimator().getPath());
        assertEquals(120, hideEdge.getAnimator().getSize().y);
        assertEquals(1f, hideEdge.getAnimator().getPivot().y, 0f);

        // top_app_change is looked up by its pkg_name, here the literal "*"; animator 2 carries
        // fix_dir true.
        assertTrue(config.getTopAppChange("*").getAnimator().getFixDir());
        // phone_call entries are looked up by their state string, and the event keeps its own
        // duration of 300.
        assertEquals(300, config.getPhoneCall("ringing").getDuration());
        // a network_change without its "type" is skipped
        assertNull(config.getNetworkChange(null));
        // notification_add has no key, so its getter takes no argument.
        assertEquals("b.png", config.getNotificationAdd().getAnimator().getPath());
        // No notification_remove entry exists, so the lookup gives null.
        assertNull(config.getNotificationRemove());
    }

    @Test
    public void missingArraysOrBadJsonGiveNull() {
        // A missing states or events array gives null, as does text that is not JSON; empty arrays
        // are still accepted.
        assertNull(AnimationConfig.parser.parse("{\"ani_path\":\"assets\",\"ref_size\":1,\"animators\":[]}"));
        assertNull(AnimationConfig.parser.parse("not json"));
        assertNotNull(AnimationConfig.parser.parse("{\"ani_path\":\"x\",\"ref_size\":1,\"animators\":[],\"states\":[],\"events\":[]}"));
    }
}
