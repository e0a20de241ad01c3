package org.galsatia;

import java.io.IOException;

/**
 * Thrown inside Requester once the request has been cancelled.
 */
public class CancelledException extends IOException {
    public CancelledException() {
        super("Request cancelled");
    }
}
