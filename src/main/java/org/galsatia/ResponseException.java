/*
 * Checked exception with only a message; Requester reports HTTP error statuses with it.
 */
package org.galsatia;

public class ResponseException extends Exception {

    public ResponseException(String message) {
        super(message);
    }
}
