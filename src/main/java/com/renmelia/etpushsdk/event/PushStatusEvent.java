package com.renmelia.etpushsdk.event;

/**
 * Carries the push enabled flag fixed at construction; a change needs a new event.
 */
public class PushStatusEvent
{

	private boolean isPushEnabled;

	/**
	 * Construct a PushStatusEvent with the provided enabled status.
	 * @param isPushEnabled true if enabled, otherwise false
	 */
	public PushStatusEvent(boolean isPushEnabled)
	{
		this.isPushEnabled = isPushEnabled;
	}

	/**
	 * Get the push enabled status.
	 * @return true if push is enabled, otherwise false
	 */
	public boolean isPushEnabled()
	{
		return isPushEnabled;
	}
}
