/*
 * Bridges configuration callbacks onto the EventBus: success posts a completed event with true,
 * and failure posts one with false carrying the ETException.
 */
package com.renmelia.etpushsdk;

import com.renmelia.etpushsdk.event.ReadyAimFireInitCompletedEvent;
import com.renmelia.etpushsdk.util.EventBus;

final class ReadyAimFireInitListener implements ETPushConfigureSdkListener {
    @Override
    public void onETPushConfigurationSuccess(ETPush etPush, ETRequestStatus requestStatus) {
        EventBus.getInstance().post(new ReadyAimFireInitCompletedEvent(true));
    }

    @Override
    public void onETPushConfigurationFailed(ETException e) {
        EventBus.getInstance().post(new ReadyAimFireInitCompletedEvent(false, e));
    }
}
