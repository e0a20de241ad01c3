package account.login;

import android.content.Context;

/**
 * A .prop config bound to one file name; execute() reads the file again.
 */
public class ContextTask extends PrefsReader {

    public ContextTask(Context context, String fileName) {
        super(context, fileName, "UTF-8", false);
    }

    protected void execute() {
        load();
    }
}
