/*
 * Stand-in for the com.nox app-update SDK (not served). The update server stands in a local file,
 * files/update.json, an object with the update on offer (versionCode, versionName, downloadUrl,
 * summary): a() reads it and keeps it (none without the file), b(ctx) returns what a() kept, and
 * a(ctx) opens that update's download URL.
 */
package com.nox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import account.login.AppContextHolder;

public class h {

    public static final String UPDATE_FILE = "update.json";

    /** An available update. */
    public static final class Info {
        public int versionCode;
        public String versionName = "";
        public String downloadUrl = "";
        public String summary = "";
    }

    private static Info update;

    public static void a() {
        File file = new File(AppContextHolder.getContext().getFilesDir(), UPDATE_FILE);
        update = null;
        try {
            if (file.exists()) {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                Info offer = new Info();
                offer.versionCode = json.getInt("versionCode");
                offer.versionName = json.optString("versionName");
                offer.downloadUrl = json.optString("downloadUrl");
                offer.summary = json.optString("summary");
                update = offer;
            }
        } catch (Exception e) {
        }
    }

    public static Info b(Context context) {
        return update;
    }

    public static void a(Context context) {
        if (update != null && !update.downloadUrl.isEmpty()) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.downloadUrl))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
