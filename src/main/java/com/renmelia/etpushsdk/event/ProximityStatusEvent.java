package com.renmelia.etpushsdk.event;

/**
 * An event carrying the proximity watching status.
 */
public class ProximityStatusEvent
{

	/**
	 * Fixed at construction with no setter. A changed status needs a new event.
	 */
	private boolean isWatchingProximity;

	/**
	 * Construct a ProximityStatusEvent with the provided isWatchingProximity status.
	 * @param isWatchingProximity true if watching proximity, otherwise false
	 */
	public ProximityStatusEvent(boolean isWatchingProximity)
	{
		this.isWatchingProximity = isWatchingProximity;
	}

	/**
	 * Get the isWatchingProximity status.
	 * @return true if watching proximity, otherwise false
	 */
	public boolean isWatchingProximity()
	{
		return isWatchingProximity;
	}
}
