/*
 * Lets an account screen forward to another component after login. When the screen was started
 * with the "<package>.njord.account.login" action and carries a ComponentName extra, it starts
 * that component with the optional data bundle and reports true.
 */
package account.login;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class LoginJumpActivity extends BaseAccountActivity {
    protected ComponentName jumpComponent;

    protected boolean handleLoginJump() {
        // Built from the running package, so with package "a.b" the expected action is
        // "a.b.njord.account.login".
        String action = getPackageName().concat(".njord.account.login");
        if (!TextUtils.equals(getIntent().getAction(), action)) {
            return false;
        }

        jumpComponent = (ComponentName) getIntent().getParcelableExtra("key_jump_comp");
        if (jumpComponent == null) {
            return false;
        }

        Intent intent = new Intent();
        intent.setComponent(jumpComponent);
        Bundle dataBundle = getIntent().getBundleExtra("key_jump_data");
        if (dataBundle != null) {
            intent.putExtras(dataBundle);
        }
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the top instead of
        // stacking a new one above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        RequestHelper.startActivity(LoginJumpActivity.this, intent);
        return true;
    }


}
