/*
 * Checks that AutoStartRules.parseVersion returns the version of the first entry in roms whose
 * property patterns and minimum SDK match the device, and returns -1 when no entry matches.
 */
package com.pribetix.lib.autoexe;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoStartRulesTest {

    @Test
    public void firstMatchingRomGivesTheVersionAndNoneGivesMinusOne() throws Exception {
        // no MIUI property here; SDK 35 is at least 23
        JSONObject roms = new JSONObject("{\"roms\": ["
                + "{\"version\": 2, \"props\": {\"ro.miui.ui.version.name\": \".+\"}},"
                + "{\"version\": 4, \"min_sdk\": 23},"
                + "{\"version\": 1}]}");
        assertEquals(4, new AutoStartRules().parseVersion(roms));
        // min_sdk 99 is above the running SDK, so the only entry fails and -1 comes back.
        assertEquals(-1, new AutoStartRules().parseVersion(new JSONObject("{\"roms\": [{\"version\": 5, \"min_sdk\": 99}]}")));
    }
}
