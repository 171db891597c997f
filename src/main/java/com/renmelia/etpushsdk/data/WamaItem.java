package com.renmelia.etpushsdk.data;

/**
 * An item of a WAMA (web and mobile analytics) event.
 */
public class WamaItem {
}
