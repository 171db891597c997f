package com.renmelia.etpushsdk.event;

/**
 * Listener for silent push received events.
 */
public interface SilentPushReceivedEventListener
{
	/**
	 * Single callback; the payload Bundle is read from the event passed in.
	 */
	void onEvent( PushReceivedEvent event );
}
