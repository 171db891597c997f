/*
 * Wraps a received push's Bundle payload. The constructor and setter store the reference as given.
 */
package com.renmelia.etpushsdk.event;

import android.os.Bundle;

public class PushReceivedEvent
{

	private Bundle payload;

	public PushReceivedEvent( Bundle payload )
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
