/*
 * Checks the device helpers: manufacturer detection after overriding Build, ROM checks on the
 * host's own properties, system property reads with a default, and dp-to-pixel and status bar
 * height on an xhdpi screen.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void deviceFlagsRomAndScreen() {
        ShadowBuild.setManufacturer("motorola");
        // A property set for this test only; the ROM properties stay as the host has them, since
        // RomDetector reads them once for every later user.
        ShadowSystemProperties.override("ro.test.device.facts", "on");

        // setManufacturer above changes Build.MANUFACTURER for this test, and the Motorola check
        // reads it.
        assertTrue(DeviceQuirks.isMotorolaDevice());
        assertFalse(RomDetector.isEmui());
        assertFalse(RomDetector.isMiui());
        assertEquals("on", SystemPropertyReader.getProperty("ro.test.device.facts", "x"));
        // A property that is not set returns the default passed in.
        assertEquals("x", SystemPropertyReader.getProperty("ro.no.such.prop", "x"));

        Context context = RuntimeEnvironment.getApplication();
        // xhdpi has a density of 2, so 10 dp × 2 = 20 px.
        assertEquals(20, ScreenUtils.dpToPx(context, 10f));
        assertTrue(ScreenUtils.getStatusBarHeight(context) > 0);
    }
}
