package com.pribetix.lib.autoexe;

import account.login.SystemPropertyReader;

import android.os.Build;
import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Matches this device against roms.json: {"roms": [{"version": n, "props": {"name": "regex"},
 * "min_sdk": n}]}. The first entry whose every condition holds wins; an entry without conditions
 * matches any device.
 */
public class AutoStartRules {

    /**
     * The version (rule directory) of the first matching entry, or -1 when none matches.
     */
    public int parseVersion(JSONObject romsJson) {
        JSONArray roms = romsJson == null ? null : romsJson.optJSONArray("roms");
        if (roms == null) {
            return -1;
        }
        for (int i = 0; i < roms.length(); i++) {
            JSONObject rom = roms.optJSONObject(i);
            if (rom != null && rom.has("version") && matches(rom)) {
                return rom.optInt("version", -1);
            }
        }
        return -1;
    }

    private boolean matches(JSONObject rom) {
        if (Build.VERSION.SDK_INT < rom.optInt("min_sdk", 0)) {
            return false;
        }
        JSONObject props = rom.optJSONObject("props");
        if (props != null) {
            Iterator<String> names = props.keys();
            while (names.hasNext()) {
                String name = names.next();
                String value = SystemPropertyReader.getProperty(name, null);
                if (TextUtils.isEmpty(value) || !value.matches(props.optString(name))) {
                    return false;
                }
            }
        }
        return true;
    }
}
