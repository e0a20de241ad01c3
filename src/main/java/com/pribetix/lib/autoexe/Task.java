package com.pribetix.lib.autoexe;

import account.login.AppContextHolder;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One rule of a permission file: the page to open (its intent) for a feature on a ROM. Named apart
 * from account.login.Task, which is something else.
 */
public class Task {
    public String name;
    public int type;
    public IntentSpec intent;

    /**
     * The intent as the rule file writes it; "${package}" in data and extras stands for this app.
     */
    public static class IntentSpec {
        public String action;
        public String data;
        public String packageName;
        public String className;
        public final Map<String, String> extras = new LinkedHashMap<>();

        public Intent toIntent() {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }
            if (!TextUtils.isEmpty(data)) {
                intent.setData(Uri.parse(fill(data)));
            }
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
                intent.setClassName(packageName, className);
            } else if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), fill(extra.getValue()));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        private static String fill(String value) {
            return value.replace("${package}", AppContextHolder.getContext().getPackageName());
        }
    }
}
