/*
 * A single-method sink for tagged log messages.
 */
package org.galsatia;

public interface LoggerHook {
    void log(String tag, String message);
}
