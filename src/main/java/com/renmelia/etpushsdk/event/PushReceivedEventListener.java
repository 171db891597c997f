package com.renmelia.etpushsdk.event;

/**
 * Listener for the PushReceivedEvent.
 */
public interface PushReceivedEventListener
{
	/**
	 * Receives a PushReceivedEvent whose payload Bundle can be read or replaced.
	 */
	void onEvent( PushReceivedEvent event );
}
