/*
 * Deprecated callback interface that receives a ReadyAimFireInitCompletedEvent through one method.
 */
package com.renmelia.etpushsdk.event;

/**
 * Listener for the ReadyAimFireInitCompletedEvent.
 */
@Deprecated
public interface ReadyAimFireInitCompletedEventListener
{
	void onEvent( ReadyAimFireInitCompletedEvent event );
}
