package com.renmelia.etpushsdk.event;

/**
 * Listener for the RegistrationEvent.
 */
public interface RegistrationEventListener
{
	/**
	 * Implementations receive the RegistrationEvent instance passed in by the caller.
	 */
	void onEvent( RegistrationEvent event );
}
