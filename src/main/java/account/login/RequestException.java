package account.login;

import java.io.IOException;

/**
 * The request could not be built or sent (HttpClient reports it as httpStatus -16).
 */
public class RequestException extends IOException {
    public RequestException(String message) {
        super(message);
    }
}
