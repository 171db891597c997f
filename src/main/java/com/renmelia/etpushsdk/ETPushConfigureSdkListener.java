package com.renmelia.etpushsdk;

public interface ETPushConfigureSdkListener {

    void onETPushConfigurationSuccess(ETPush etPush, ETRequestStatus eTRequestStatus);

    void onETPushConfigurationFailed(ETException e);
}
