package account.login;

import java.util.List;

import okhttp3.ConnectionSpec;

public class ProtocolUtil {

    /**
     * A client must be able to speak plain HTTP or TLS; one with no connection spec cannot.
     */
    public static void enforceSpecs(List<ConnectionSpec> specs) {
        if (specs == null || specs.isEmpty()) {
            throw new IllegalStateException("no connection spec");
        }
    }
}
