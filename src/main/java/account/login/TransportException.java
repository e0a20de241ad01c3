package account.login;

import java.io.IOException;

/**
 * The connection failed while transferring (HttpClient reports it as httpStatus -17).
 */
public class TransportException extends IOException {
    public TransportException(String message) {
        super(message);
    }
}
