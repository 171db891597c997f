package com.renmelia.etpushsdk;

/**
 * A value given to the SDK breaks one of its rules.
 */
public class ETPreconditionException extends ETException {

    /**
     * Extends ETException, so a catch of ETException also takes these.
     */
    public ETPreconditionException(String message) {
        super(message);
    }
}
