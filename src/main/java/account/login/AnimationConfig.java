/*
 * Turns a JSON animation description into three things: animator resources, a state table keyed by
 * numeric code, and animators tied to system events. Parser.parse is the entry point: it reads the
 * top-level fields, builds the object and runs parseConfig. parseConfig reads animators first,
 * because states and events refer to them by their "ani" id. A missing required field at the top
 * level or in the animators array makes parse return null, while a bad state or event entry is
 * skipped on its own. Readers then look up an AnimatorState by state code, package name, network
 * type, call state or fixed event.
 */
package account.login;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.ArrayMap;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnimationConfig {
    /**
     * ani_path and ref_size are required top-level fields. hide_edge_rest_res becomes an empty
     * string when absent, because it is read with optString.
     */
    private final String aniPath;
    private final int refSize;
    private final String hideEdgeRestRes;

    /**
     * Keyed by the codes from Parser.toStateCode; only state names it knows are stored.
     */
    private final SparseArray<AnimatorState> states;
    /**
     * These five maps are keyed by a string from each event entry: pkg_name for the three app
     * maps, type for network changes and state for phone calls. The six single fields below hold
     * events that need no key.
     */
    private final ArrayMap<String, AnimatorState> topAppChangeMap;
    private final ArrayMap<String, AnimatorState> appInstallMap;
    private final ArrayMap<String, AnimatorState> appUninstallMap;
    private final ArrayMap<String, AnimatorState> networkChangeMap;
    private final ArrayMap<String, AnimatorState> phoneCallMap;
    private AnimatorState flashLightOn;
    private AnimatorState bluetoothClose;
    private AnimatorState headsetConnect;
    private AnimatorState headsetDisconnect;
    private AnimatorState notificationAdd;
    private AnimatorState notificationRemove;

    public AnimationConfig(String aniPath, int refSize, String hideEdgeRestRes) {
        this.aniPath = aniPath;
        this.refSize = refSize;
        this.hideEdgeRestRes = hideEdgeRestRes;
        states = new SparseArray<>(8);
        topAppChangeMap = new ArrayMap<>();
        appInstallMap = new ArrayMap<>();
        appUninstallMap = new ArrayMap<>();
        networkChangeMap = new ArrayMap<>();
        phoneCallMap = new ArrayMap<>();
    }

    public final String getAniPath() {
        return aniPath;
    }

    public final int getRefSize() {
        return refSize;
    }

    public final String getHideEdgeRestRes() {
        return hideEdgeRestRes;
    }

    /**
     * Returns the live array, so a caller's changes show up in this config.
     */
    public final SparseArray<AnimatorState> getStates() {
        return states;
    }

    /**
     * Returns null when no event entry named this package, or when that entry was skipped.
     */
    public final AnimatorState getTopAppChange(String pkgName) {
        return topAppChangeMap.get(pkgName);
    }

    public final AnimatorState getAppInstall(String pkgName) {
        return appInstallMap.get(pkgName);
    }

    public final AnimatorState getAppUninstall(String pkgName) {
        return appUninstallMap.get(pkgName);
    }

    public final AnimatorState getNetworkChange(String type) {
        return networkChangeMap.get(type);
    }

    public final AnimatorState getPhoneCall(String type) {
        return phoneCallMap.get(type);
    }

    public final AnimatorState getFlashLightOn() {
        return flashLightOn;
    }

    public final AnimatorState getBluetoothClose() {
        return bluetoothClose;
    }

    public final AnimatorState getHeadsetConnect() {
        return headsetConnect;
    }

    public final AnimatorState getHeadsetDisconnect() {
        return headsetDisconnect;
    }

    public final AnimatorState getNotificationAdd() {
        return notificationAdd;
    }

    public final AnimatorState getNotificationRemove() {
        return notificationRemove;
    }

    /**
     * Private, so only Parser.parse reaches it, right after construction. It fills the collections
     * in three passes: animators, then states, then events.
     */
    private final void parseConfig(JSONObject jo) throws JSONException {
        // A local table from animator id to resource, used only while parsing. A state or event
        // that refers to an id not present here is dropped.
        SparseArray<AnimatorResource> animatorResMap = new SparseArray<>();
        //parse animators
        JSONArray animatorJsonArray = jo.getJSONArray("animators");
        int count = animatorJsonArray.length();
        for (int i = 0; i < count; i++) {
            // Any exception in this loop propagates, so one animator lacking id or path makes
            // parse return null for the whole config.
            JSONObject animatorJo = animatorJsonArray.getJSONObject(i);
            int aniId = animatorJo.getInt("id");
            String aniResPath = animatorJo.getString("path");

            Point jsonSize = null;
            // optJSONObject gives null when the object is absent or is not an object, so size and
            // pivot may stay null.
            JSONObject sizeJo = animatorJo.optJSONObject("size");
            if (sizeJo != null) {
                jsonSize = AnimationConfig.parser.parsePoint(sizeJo);
            }

            PointF jsonPivot = null;
            JSONObject pivotJo = animatorJo.optJSONObject("pivot");
            if (pivotJo != null) {
                jsonPivot = AnimationConfig.parser.parsePointF(pivotJo);
            }
            // fix_dir is false when absent. A duplicate id replaces the earlier resource.
            boolean jsonFixDir = animatorJo.optBoolean("fix_dir");
            animatorResMap.put(aniId, new AnimatorResource(aniResPath, jsonSize, jsonPivot, jsonFixDir));
        }

        //parse states
        states.clear();
        // A missing states array throws out of parseConfig, so parse returns null.
        JSONArray stateJsonArray = jo.getJSONArray("states");
        count = stateJsonArray.length();
        for (int i = 0; i < count; i++) {
            // Each state entry is parsed in its own try block, so a malformed entry is skipped and
            // the rest still load.
            try {
                JSONObject stateJo = stateJsonArray.getJSONObject(i);
                String stateName = stateJo.getString("state");
                // An unknown state name maps to -1 and is skipped by the check below. For example,
                // "moving" gives 11 and is stored under that code.
                int stateCode = AnimationConfig.parser.toStateCode(stateName);
                if (stateCode >= 0) {
                    AnimatorResource animator = animatorResMap.get(stateJo.getInt("ani"));
                    if (animator != null) {
                        // optInt gives 0 when duration is absent. A later entry with the same
                        // state code replaces an earlier one.
                        int duration = stateJo.optInt("duration");

                        states.put(stateCode, new AnimatorState(animator, duration));
                    }
                }
            } catch (Exception e) {
            }
        }

        //parse events
        topAppChangeMap.clear();
        // The collections are emptied first so the result holds only this JSON's events.
        appInstallMap.clear();
        appUninstallMap.clear();
        networkChangeMap.clear();
        phoneCallMap.clear();
        // Resets the six single-event fields, so an event type absent from the JSON reads back as
        // null.
        flashLightOn = bluetoothClose = headsetConnect = headsetDisconnect
                = notificationAdd = notificationRemove = null;

        // As with states, a missing events array makes parse return null, while each entry below
        // is skipped alone on error.
        JSONArray eventJsonArray = jo.getJSONArray("events");
        count = eventJsonArray.length();
        for (int i = 0; i < count; i++) {
            try {
                JSONObject eventJo = eventJsonArray.getJSONObject(i);
                String event = eventJo.getString("event");
                AnimatorResource animator = animatorResMap.get(eventJo.getInt("ani"));
                if (animator != null) {
                    int duration = eventJo.optInt("duration");
                    // Each event entry gets its own AnimatorState even when several share an
                    // animator, so entries never share the active flag.
                    AnimatorState state = new AnimatorState(animator, duration);

                    if (event != null) {
                        // An unknown event name falls through with nothing stored. For keyed
                        // events a repeated key keeps the last entry, and a missing pkg_name, type
                        // or state throws and skips only that entry. For single events the last
                        // entry of that name wins.
                        switch (event) {
                            case "top_app_change":
                                String pkgName = eventJo.getString("pkg_name");
                                topAppChangeMap.put(pkgName, state);
                                break;
                            case "app_install":
                                pkgName = eventJo.getString("pkg_name");
                                appInstallMap.put(pkgName, state);
                                break;
                            case "app_uninstall":
                                pkgName = eventJo.getString("pkg_name");
                                appUninstallMap.put(pkgName, state);
                                break;
                            case "network_change":
                                String type = eventJo.getString("type");
                                networkChangeMap.put(type, state);
                                break;
                            case "phone_call":
                                String newState = eventJo.getString("state");
                                phoneCallMap.put(newState, state);
                                break;
                            case "flash_light_on":
                                flashLightOn = state;
                                break;
                            case "bluetooth_close":
                                bluetoothClose = state;
                                break;
                            case "headset_connect":
                                headsetConnect = state;
                                break;
                            case "headset_disconnect":
                                headsetDisconnect = state;
                                break;
                            case "notification_add":
                                notificationAdd = state;
                                break;
                            case "notification_remove":
                                notificationRemove = state;
                                break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * A shared stateless instance; the constructor is private, so this is the only Parser.
     */
    public static final Parser parser = new Parser();

    public static final class Parser {
        /**
         * Returns null on any exception, including invalid JSON or a missing ani_path, ref_size,
         * animators, states or events, so callers must handle null.
         */
        public final AnimationConfig parse(String jsonFile) {
            try {
                JSONObject jo = new JSONObject(jsonFile);
                String aniPath = jo.getString("ani_path");
                int refSize = jo.getInt("ref_size");
                String hideEdgeRes = jo.optString("hide_edge_rest_res");
                AnimationConfig config = new AnimationConfig(aniPath, refSize, hideEdgeRes);
                config.parseConfig(jo);
                return config;
            } catch (Exception e) {
                return null;
            }
        }


        /**
         * getInt throws when x or y is missing, and inside the animators loop that fails the whole
         * parse.
         */
        private Point parsePoint(JSONObject jo) throws JSONException {
            return new Point(jo.getInt("x"), jo.getInt("y"));
        }

        /**
         * Coordinates are read as doubles and narrowed to float, so fractional pivots such as 0.5
         * are kept.
         */
        private PointF parsePointF(JSONObject jo) throws JSONException {
            return new PointF((float) jo.getDouble("x"),
                    (float) jo.getDouble("y"));
        }

        /**
         * The only mapping from state names to codes. Any unmatched name, including one with
         * different letter case, gives -1.
         */
        public int toStateCode(String stateName) {
            switch (stateName) {
                case "hello":
                    return 1;
                case "dragging":
                    return 2;
                case "moving":
                    return 11;
                case "stay_edge":
                    return 21;
                case "hiding":
                    return 31;
                case "hide_edge":
                    return 41;
                case "show_menu":
                    return 101;
                default:
                    return -1;
            }
        }

        private Parser() {
        }
    }

    /**
     * Immutable data for one entry of the animators array: its file path, an optional size and
     * pivot (null when absent) and the fix_dir flag.
     */
    public static final class AnimatorResource {
        private final String path;
        private final Point size;
        private final PointF pivot;
        private final boolean fixDir;

        public final String getPath() {
            return path;
        }

        public final Point getSize() {
            return size;
        }

        public final PointF getPivot() {
            return pivot;
        }

        public final boolean getFixDir() {
            return fixDir;
        }

        public AnimatorResource(String path, Point size, PointF pivot, boolean fixDir) {
            this.path = path;
            this.size = size;
            this.pivot = pivot;
            this.fixDir = fixDir;
        }
    }

    /**
     * Pairs an animator with a duration, which is 0 when unspecified. active is the only mutable
     * field: it stays false until setActive is called and is left for users of the config to set.
     */
    public static final class AnimatorState {
        private final AnimatorResource animator;
        private final int duration;
        private boolean active;

        public final AnimatorResource getAnimator() {
            return animator;
        }

        public final int getDuration() {
            return duration;
        }

        public final void setActive(boolean active) {
            this.active = active;
        }

        public final boolean getActive() {
            return active;
        }

        public AnimatorState(AnimatorResource animator, int duration) {
            this.animator = animator;
            this.duration = duration;
        }
    }
}
