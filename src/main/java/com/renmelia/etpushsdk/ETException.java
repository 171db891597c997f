/*
 * Checked exception thrown by the SDK, carrying only a message.
 */
package com.renmelia.etpushsdk;

public class ETException extends Exception {

    public ETException(String message) {
        super(message);
    }
}
