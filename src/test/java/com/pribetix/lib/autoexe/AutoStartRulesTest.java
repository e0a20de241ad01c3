package com.pribetix.lib.autoexe;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AutoStartRulesTest {

    @Test
    public void firstMatchingRomGivesTheVersionAndNoneGivesMinusOne() throws Exception {
        ShadowBuild.setBrand("Acme");
        JSONObject roms = new JSONObject("{\"roms\": ["
                + "{\"version\": 2, \"props\": {\"ro.miui.ui.version.name\": \".+\"}},"
                + "{\"version\": 4, \"brand\": [\"acme\"]},"
                + "{\"version\": 1}]}");
        assertEquals(4, new AutoStartRules().parseVersion(roms));

        ShadowBuild.setBrand("other");
        assertEquals(1, new AutoStartRules().parseVersion(roms));
        assertEquals(-1, new AutoStartRules().parseVersion(new JSONObject("{\"roms\": [{\"version\": 5, \"max_sdk\": 22}]}")));
    }
}
