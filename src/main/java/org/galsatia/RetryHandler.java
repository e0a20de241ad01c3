package org.galsatia;

/**
 * Called before Requester sends a request again after a failure.
 */
public interface RetryHandler {
    void prepareRetry();
}
