/*
 * Contract for turning a feature key into a launchable Intent, failing with checked exceptions.
 */
package com.pribetix.lib.autoexe;

import android.content.Intent;

public interface IntentProvider {
    Intent getIntent(String feature) throws IntentException;

    class IntentException extends Exception {
        public IntentException(String message) {
            super(message);
        }

        /**
         * Package-private, so only same-package code can wrap an underlying failure as the cause.
         */
        IntentException(Throwable cause) {
            super(cause);
        }
    }

    class UnsupportedDeviceException extends IntentException {
        public UnsupportedDeviceException() {
            super("Not support the device");
        }
    }
}
