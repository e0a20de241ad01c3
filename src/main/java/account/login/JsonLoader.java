/*
 * Defines how the ROM list JSON and the per-permission JSON are loaded. Failures are
 * LoadException, a subclass of IOException, so IOException handlers catch them too.
 * RomNotFoundException is a LoadException with a fixed message.
 */
package account.login;

import java.io.IOException;

import org.json.JSONObject;

public interface JsonLoader {
    JSONObject loadRomJson() throws LoadException;
    JSONObject loadPermissionJson(String matchedRomDir, String permId) throws LoadException;

    class LoadException extends IOException {
        public LoadException(String message) {
            super(message);
        }

        public LoadException(Throwable throwable) {
            super(throwable);
        }
    }

    class RomNotFoundException extends LoadException {
        public RomNotFoundException() {
            super("Cannot find matched rom for by rom json");
        }
    }
}
