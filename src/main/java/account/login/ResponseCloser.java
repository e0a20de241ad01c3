/*
 * Closes an OkHttp response, doing nothing for null and swallowing any exception from close.
 */
package account.login;

import okhttp3.Response;

public class ResponseCloser {

    public static void close(Response response) {
        if (response == null) {
            return;
        }
        try {
            response.close();
        } catch (Exception ignored) {
        }
    }
}
