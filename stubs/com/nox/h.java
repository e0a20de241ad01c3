/*
 * Stand-in for the com.nox app-update SDK (not served): reports no update unless one is given with
 * setUpdate; a(ctx) opens the given update's download URL.
 */
package com.nox;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class h {

    /** An available update. */
    public static final class Info {
        public int versionCode;
        public String versionName = "";
        public String downloadUrl = "";
        public String summary = "";
    }

    private static Info update;

    public static void setUpdate(Info info) {
        update = info;
    }

    public static void a() {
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
