package com.renmelia.etpushsdk.event;

/**
 * Listener for the ServerErrorEvent.
 */
public interface ServerErrorEventListener
{
	/**
	 * Implementations receive the ServerErrorEvent instance passed in by the caller.
	 */
	void onEvent( ServerErrorEvent event );
}
