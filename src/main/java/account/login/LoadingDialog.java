/*
 * A full-window progress dialog that uses the AccountCore dialog style and loading layout and
 * shows a message in its "content" text view.
 */
package account.login;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import org.n.account.core.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, boolean granular) {
        super(context, R.style.AccountCoreDialog);
        setContentView(R.layout.cd_loading_progress);
        // Sets FLAG_ALT_FOCUSABLE_IM so the window's interaction with the input method is
        // reversed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCanceledOnTouchOutside(false);
        // The constructor flag only sets the initial cancelability. BaseAccountActivity resets it
        // on each show.
        setCancelable(granular);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Relies on the loading layout containing a TextView with the id "content".
     */
    public void setMessage(String msg) {
        ((TextView) findViewById(R.id.content)).setText(msg);
    }
}
