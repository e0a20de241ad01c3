/*
 * Base for the account screens. onCreate applies the AccountCore locale, locks portrait
 * orientation, optionally adds full-screen window flags and records the "_page_from" extra.
 * setContentView(int) then runs the initViews, initListeners and initData hooks in that order. One
 * loading dialog is reused until dismissLoading clears it.
 */
package account.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import org.n.account.core.AccountCore;

public abstract class BaseAccountActivity extends FragmentActivity {
    protected LoadingDialog loadingDialog;
    protected String pageFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtil.applyLocale(getResources(), AccountCore.getLocale());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (shouldUseFullScreen()) {
            // 全屏/透明状态栏相关的窗口标志
            int flags;
            // The flag value differs by SDK level, with one set from KITKAT upward and another
            // below it.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                flags = 67178240;
            } else {
                flags = 69376;
            }
            getWindow().addFlags(flags);
        }
        readPageFrom(getIntent());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Only this overload runs the hooks, so subclasses that set content another way must call
        // them themselves.
        super.setContentView(layoutResID);
        initViews();
        initListeners();
        initData();
    }

    protected void readPageFrom(Intent intent) {
        // Stays null when the launching intent has no "_page_from" extra.
        pageFrom = intent.getStringExtra("_page_from");
    }

    protected boolean shouldUseFullScreen() {
        return AccountCore.isFullScreen();
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    public void dismissLoading() {
        // Clearing the field makes the next show call create a new dialog.
        DialogHelper.dismiss(loadingDialog);
        loadingDialog = null;
    }

    public void showLoading(String message) {
        showLoadingDialog(message, false);
    }

    /**
     * Reuses the current dialog if one exists, updating its message and cancelability on every
     * call.
     */
    public void showLoadingDialog(String msg, boolean allowDismiss) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, true);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(allowDismiss);
        if (allowDismiss) {
            loadingDialog.setOnKeyListener(null);
        } else {
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // When dismissal is not allowed, the back key's release is consumed so the
                    // dialog stays up.
                    return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
                }
            });
        }
        DialogHelper.show(loadingDialog);
    }

    @Override
    public void onBackPressed() {
        // Finishes the screen directly instead of going through the default back handling.
        finish();
    }
}
