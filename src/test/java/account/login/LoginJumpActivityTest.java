/*
 * Tests LoginJumpActivity through a subclass that exposes handleLoginJump's result. An intent
 * whose action is the package name plus ".njord.account.login" is forwarded to the component in
 * its key_jump_comp extra, with key_jump_data as extras, and other intents are ignored. The tests
 * also check that the loading dialog shows and dismisses its message, and that a session error
 * from AccountErrorHandler clears the stored account and finishes the activity.
 */
package account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginJumpActivityTest {

    /** The account SDK's caller supplies the concrete screen. */
    public static class JumpActivity extends LoginJumpActivity {
        /**
         * Lets the test call handleLoginJump directly and see whether it acted.
         */
        boolean jump() {
            return handleLoginJump();
        }
    }

    private JumpActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume, so it is fully running
        // before the test acts on it.
        return Robolectric.buildActivity(JumpActivity.class, intent).setup().get();
    }

    @Test
    public void handleLoginJumpStartsTheComponentFromTheExtras() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ComponentName target = new ComponentName(pkg, "com.example.Target");
        Bundle data = new Bundle();
        data.putString("from", "login");
        Intent intent = new Intent(pkg + ".njord.account.login")
                .putExtra("key_jump_comp", target).putExtra("key_jump_data", data);
        JumpActivity activity = start(intent);

        assertTrue(activity.jump());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(target, started.getComponent());
        assertEquals("login", started.getStringExtra("from"));
        // CLEAR_TOP on the forwarded intent means an existing instance of the target in the task
        // is reused and the activities above it are cleared.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        JumpActivity other = start(new Intent("other"));
        // A non-matching action makes handleLoginJump return false and start nothing.
        assertTrue(!other.jump());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void loadingDialogShowsItsMessageAndDismisses() {
        JumpActivity activity = start(new Intent());
        activity.showLoading("Signing in");
        LoadingDialog dialog = activity.loadingDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Signing in", ((TextView) dialog.findViewById(org.n.account.core.R.id.content)).getText().toString());
        activity.dismissLoading();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void sessionErrorLogsOutAndClosesTheScreen() throws Exception {
        // An account with psu u1 is stored first, so the logout has something to clear.
        AccountStore.fromResponse(RuntimeEnvironment.getApplication(),
                new JSONObject("{\"data\":{\"psu\":\"u1\",\"status\":4}}"), null, 1);
        JumpActivity activity = start(new Intent());
        // With code 40602 the handler removes the stored account and finishes the activity it was
        // given.
        new AppDeviceInfo.AccountErrorHandler().handleError(activity, 40602, "expired");
        assertNull(AccountStore.getAccount(activity));
        assertTrue(activity.isFinishing());
    }
}
