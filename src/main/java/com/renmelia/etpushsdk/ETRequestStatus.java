package com.renmelia.etpushsdk;

/**
 * The status of a request to the SDK, handed to its listeners.
 */
public class ETRequestStatus {
}
