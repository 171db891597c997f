package com.belvovex.app.salesforce;

public class ActivityPermissionDelegate {

    /**
     * Handles the result of a permission request made by this delegate.
     *
     * @return true if the request was this delegate's and has been handled
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Always false: this delegate makes no permission requests, so no result is ever its own.
        return false;
    }
}
