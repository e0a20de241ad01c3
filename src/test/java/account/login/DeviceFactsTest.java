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
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_4.0.1");

        assertTrue(DeviceQuirks.isMotorolaDevice());
        assertTrue(RomDetector.isEmui());
        assertFalse(RomDetector.isMiui());
        assertEquals("EmotionUI_4.0.1", SystemPropertyReader.getProperty("ro.build.version.emui", "x"));
        assertEquals("x", SystemPropertyReader.getProperty("ro.no.such.prop", "x"));

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(20, ScreenUtils.dpToPx(context, 10f));
        assertTrue(ScreenUtils.getStatusBarHeight(context) > 0);
    }
}
