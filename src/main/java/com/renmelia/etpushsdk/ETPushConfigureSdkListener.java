/*
 * Callback told whether configuring the SDK succeeded, with the instance, or failed.
 */
package com.renmelia.etpushsdk;

public interface ETPushConfigureSdkListener {

    void onETPushConfigurationSuccess(ETPush etPush, ETRequestStatus requestStatus);

    void onETPushConfigurationFailed(ETException e);
}
