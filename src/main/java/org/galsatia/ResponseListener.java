/*
 * Receives either a parsed Result or the exception of a failed call.
 */
package org.galsatia;

public interface ResponseListener<T> {
    void onResult(Result<T> result);

    void onFailure(Exception e);
}
