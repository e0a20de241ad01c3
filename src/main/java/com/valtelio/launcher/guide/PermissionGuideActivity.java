/*
 * Shows the guide view for one permission type as a full activity instead of an overlay window.
 * The Starter puts the type in the "type" extra and parseIntent reads it back. onCreate then asks
 * the shared PermissionGuideManager for the matching view, and finishes at once if the type or the
 * view is missing. A tap anywhere on the view closes it.
 */
package com.valtelio.launcher.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valtelio.common.basic.BaseActivity;
import com.valtelio.launcher.business.home.PermissionType;

import java.io.Serializable;

public final class PermissionGuideActivity extends BaseActivity implements View.OnClickListener {

    public static final Starter starter = new Starter();
    private PermissionType permissionType;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field must already be set by parseIntent at this point; a missing extra, or one that
        // is not a PermissionType, leaves it null and ends the activity.
        PermissionType permissionType = this.permissionType;
        if (permissionType == null) {
            finish();
        }

        if (permissionType == null) {
            return;
        }

        View views = PermissionGuideManager.provider.get().createGuideView(permissionType);
        if (views == null) {
            finish();
        }

        if (views == null) {
            return;
        }

        setContentView(views);
        views.setOnClickListener(this);
    }

    @Override public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        Serializable serializable = intent != null ? intent.getSerializableExtra("type") : null;
        // Any other Serializable under "type" is treated the same as no extra at all.
        permissionType = serializable instanceof PermissionType ? (PermissionType)serializable : null;
    }

    @Override public void onClick(View v) {
        finish();
    }

    public static final class Starter {
        private Starter() {}

        public final void start(Context ctx, PermissionType permissionType) {
            Intent intent = new Intent();
            intent.setClass(ctx, PermissionGuideActivity.class);
            intent.putExtra("type", permissionType);
            // NO_HISTORY drops the guide once the user leaves it, and EXCLUDE_FROM_RECENTS keeps
            // it out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }

    }

}
