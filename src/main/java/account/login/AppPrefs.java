/*
 * Stores the app's small flags, timestamps, pet name and bound function ids in one private
 * SharedPreferences file named syncdefault. Every public accessor goes through the typed get and
 * put helpers at the bottom, which call getPrefs, so the file is opened on first use and then
 * reused. Writes use apply, so a later read sees the value at once while the disk write happens in
 * the background. The application context must be registered in AppContextHolder before the class
 * is first touched.
 */
package account.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.apusapps.genius.R;

public class AppPrefs {
    private static SharedPreferences prefs;
    /**
     * Resolved once when the class is initialized. AppContextHolder must be set before any AppPrefs use,
     * or class initialization fails. A later locale change does not update this default.
     */
    private static final String defaultPetName = AppContextHolder.getContext().getResources().getString(R.string.pet_default_name);

    /**
     * Synchronized so that concurrent first calls open the preferences only once and all callers
     * share the same instance.
     */
    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            Context ctx = AppContextHolder.getContext();
            if (ctx != null) {
                prefs = ctx.getSharedPreferences("syncdefault", Context.MODE_PRIVATE);
                return prefs;
            } else {
                // Thrown when AppContextHolder has no context yet.
                throw new RuntimeException("Buggy!");
            }
        } else {
            return prefs;
        }
    }

    public static void setUserLicenseAgreed() {
        putBoolean("key_agree_user_license_agreement", true);
    }

    public static boolean isUserLicenseAgreed() {
        return getBoolean("key_agree_user_license_agreement", false);
    }

    public static void hideGiftBox() {
        // Gift box visibility defaults to true in isGiftBoxShown, so until this writes false the
        // box counts as visible.
        putBoolean("key_home_show_gift_box", false);
    }

    /**
     * check if gift box should be shown
     */
    public static boolean isGiftBoxShown() {
        boolean shown = getBoolean("key_home_show_gift_box", true);
        return shown;
    }

    public static void clearFirstEnterShortcut() {
        // Writes false over the default of true that isFirstEnterShortcut returns for a key never
        // written.
        putBoolean("key_first_enter_shortcut", false);
    }

    /**
     * get gift shake
     */
    public static boolean isGiftShaking() {
        return getBoolean("key_home_gift_shake_state", false);
    }

    /**
     * set gift shake
     */
    public static void setGiftShaking() {
        putBoolean("key_home_gift_shake_state", true);
    }

    /**
     * 宠物自我介绍
     */
    public static boolean isPetSelfIntroShown() {
        return getBoolean("key_home_pet_self_intro", false);
    }

    /**
     * 设置自我介绍
     */
    public static void setPetSelfIntroShown() {
        putBoolean("key_home_pet_self_intro", true);
    }

    /**
     * first enter shortcut
     */
    public static boolean isFirstEnterShortcut() {
        return getBoolean("key_first_enter_shortcut", true);
    }

    /**
     * 获取绑定了的功能id
     */
    public static int[] getBoundFunctionIds() {
        // With nothing stored, the default string parses to {-1, -2, -3, -4}.
        String ids = getString("key_bound_function_ids", "-1,-2,-3,-4");
        String[] parts = ids.split(",");
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                // A token that is not an integer becomes 0, e.g. "5,x,7" gives {5, 0, 7}; an empty
                // stored string gives {0}, and split drops trailing empty tokens, so "1,2," gives
                // {1, 2}.
                result[i] = Integer.parseInt(parts[i]);
            } catch (Exception e) {
                result[i] = 0;
            }
        }

        return result;
    }

    /**
     * 设置新的绑定功能id
     *
     * @param newFunctionIds 功能id数组
     */
    public static void setBoundFunctionIds(int[] newFunctionIds) {
        StringBuffer strFunctionIds = new StringBuffer(32);
        // Joins with commas and no spaces, e.g. {3, 1, 4} becomes "3,1,4"; an empty array stores
        // "", which reads back as {0}, and a null array throws NullPointerException.
        for (int i = 0; i < newFunctionIds.length; i++) {
            if (i > 0) strFunctionIds.append(",");
            strFunctionIds.append(newFunctionIds[i]);
        }
        setBoundFunctionIds(strFunctionIds.toString());
    }

    /**
     * 设置新的绑定功能id
     *
     * @param newFunctionIds 以逗号分隔的功能id
     */
    public static void setBoundFunctionIds(String newFunctionIds) {
        putString("key_bound_function_ids", newFunctionIds);
    }

    /**
     * 上次获取咨询的请求时间
     */
    public static long getLastNewsRequestTime() {
        // Returns 0 until a request time has been stored.
        return getLong("key_last_news_request_time", 0L);
    }

    /**
     * set request news time.
     */
    public static void setLastNewsRequestTime(long time) {
        putLong("key_last_news_request_time", time);
    }

    /**
     * get lastWeather Request time
     */
    public static long getLastWeatherRequestTime() {
        return getLong("key_last_weather_request_time", 0L);
    }

    /**
     * set weather request time
     */
    public static void setLastWeatherRequestTime(long time) {
        putLong("key_last_weather_request_time", time);
    }

    /**
     * Get Companion Time, in ms
     */
    public static long getCompanionTimeMs() {
        // Read by CompanionTimer when it is created and written by its save and stop methods; 0
        // until the first save.
        return getLong("key_pet_companion_time_ms", 0L);
    }

    /**
     * Set Companion Time, in ms
     */
    public static void setCompanionTimeMs(long companionTime) {
        putLong("key_pet_companion_time_ms", companionTime);
    }

    /**
     * 获取宠物昵称
     *
     * @return 宠物昵称，默认为本地化的默认名称
     */
    public static String getPetName() {
        // Returns the stored name whenever the key exists, otherwise the resource default resolved
        // at class initialization.
        return getString("key_pet_name", defaultPetName);
    }

    /**
     * 设置宠物昵称
     *
     * @param name 宠物昵称
     */
    public static void setPetName(String name) {
        // Android treats putString with a null value as a removal, so setPetName(null) brings back
        // the default name on the next read.
        putString("key_pet_name", name);
    }

    public static void setHomeFeedbackFirstClicked() {
        putBoolean("key_home_feedback_first_click", true);
    }

    /**
     * home_feedback_first_click 判断用户是否点击过首页反馈按钮
     *
     * @return true/false
     */
    public static boolean isHomeFeedbackFirstClicked() {
        return getBoolean("key_home_feedback_first_click", false);
    }

    public static void setHomeFeedbackPromptShown() {
        putBoolean("key_home_feedback_prompt_shown", true);
    }

    /**
     * 首页反馈提示是否已显示
     *
     * @return true/false
     */
    public static boolean isHomeFeedbackPromptShown() {
        return getBoolean("key_home_feedback_prompt_shown", false);
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        // apply updates the in-memory map immediately and writes to disk asynchronously, so a
        // failed write is not reported to the caller.
        editor.apply();
    }

    public static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
