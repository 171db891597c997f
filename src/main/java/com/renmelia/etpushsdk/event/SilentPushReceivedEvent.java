/*
 * Carries a silent push's Bundle payload. The constructor and setter store the reference given,
 * and the getter returns it.
 */
package com.renmelia.etpushsdk.event;

import android.os.Bundle;

public class SilentPushReceivedEvent
{

	private Bundle payload;

	public SilentPushReceivedEvent( Bundle payload )
	{
		this.payload = payload;
	}

	public Bundle getPayload()
	{
		return payload;
	}

	public void setPayload( Bundle payload )
	{
		this.payload = payload;
	}
}
