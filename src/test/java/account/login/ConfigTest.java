/*
 * Checks the configuration readers under Robolectric. GlobalProp's fixed values and its base URL
 * override are tested first. TextResolver lookups with defaults are run on prop files opened
 * through ContextTask, one of them absent. The last test covers what AppPrefs stores for bound
 * function ids and the pet name.
 */
package account.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @Test
    public void globalPropReadsTheShippedFileAndTheBaseUrlSetting() {
        GlobalProp prop = GlobalProp.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(20, prop.batteryThreshold());
        // Windows are millisecond values, so 7 h is 7 × 3,600,000 = 25,200,000 and 10 h is
        // 36,000,000.
        assertArrayEquals(new long[]{7 * 3_600_000L, 10 * 3_600_000L}, prop.weatherWindows());
        assertArrayEquals(new long[]{11 * 3_600_000L, 14 * 3_600_000L}, prop.newsWindows());
        assertEquals("genius_elf", prop.getWechatNumber());
        assertEquals("official", AppContextHolder.getChannel());
        assertEquals(Arrays.asList("launcher", "elf"), AppContextHolder.getTags());

        // setBaseUrl is static, yet the instance fetched earlier sees the new value, so the
        // override is process-wide and other tests in the run share it.
        GlobalProp.setBaseUrl("http://127.0.0.1:1234");
        assertEquals("http://127.0.0.1:1234", prop.getBaseUrl());
        // Passing null drops the override, and getBaseUrl goes back to the default URL checked on
        // the next line.
        GlobalProp.setBaseUrl(null);
        assertEquals("http://localhost:8711", prop.getBaseUrl());
    }

    @Test
    public void textResolverReadsAPropFileWithDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        ContextTask permissions = new ContextTask(context, "permission_list.prop");
        assertEquals(1, TextResolver.resolveInt(permissions, "show_lock_permission", null, 0));
        // A key absent from the file gives back the caller's default, 5 here, rather than failing.
        assertEquals(5, TextResolver.resolveInt(permissions, "no_such_key", null, 5));
        // A non-null third argument still yields the file's own value "1" here, not the fallback
        // "0".
        assertEquals("1", TextResolver.resolveText(permissions, "show_battery_permission", "cloud_key", "0"));
        assertEquals("dflt", TextResolver.resolveText(permissions, "no_such_key", null, "dflt"));

        // A prop file that does not exist still gives a ContextTask; its getString returns null,
        // and resolveInt then falls back to the default 3.
        ContextTask missing = new ContextTask(context, "no_such_file.prop");
        assertNull(missing.getString("show_lock_permission"));
        assertEquals(3, TextResolver.resolveInt(missing, "show_lock_permission", null, 3));
    }

    @Test
    public void appPrefsKeepBoundIdsAndPetName() {
        // AppPrefs keeps the preferences of the first Application of the run: start from no value
        AppPrefs.putString("key_bound_function_ids", null);
        AppPrefs.putString("key_pet_name", null);
        // With nothing stored, the getter returns the four default ids -1 to -4.
        assertArrayEquals(new int[]{-1, -2, -3, -4}, AppPrefs.getBoundFunctionIds());
        AppPrefs.setBoundFunctionIds(new int[]{5, 1});
        // The ids come back in the order they were set, 5 before 1, so they are not sorted.
        assertArrayEquals(new int[]{5, 1}, AppPrefs.getBoundFunctionIds());

        // "Genie" is the default when no name is stored; the set value then replaces it.
        assertEquals("Genie", AppPrefs.getPetName());
        AppPrefs.setPetName("Momo");
        assertEquals("Momo", AppPrefs.getPetName());
    }
}
