/*
 * Carries the outcome of setup: a ready flag and an optional exception. The one-argument
 * constructor passes a null exception, so getException returns null when none was given.
 */
package com.renmelia.etpushsdk.event;

/**
 * The SDK's configuration has finished: ready, or failed with its exception.
 */
public class ReadyAimFireInitCompletedEvent
{

	private boolean isReadyAimFireReady;

	private Exception exception;

	public ReadyAimFireInitCompletedEvent( boolean isReadyAimFireReady )
	{
		this( isReadyAimFireReady, null );
	}

	public ReadyAimFireInitCompletedEvent( boolean isReadyAimFireReady, Exception exception )
	{
		this.isReadyAimFireReady = isReadyAimFireReady;
		this.exception = exception;
	}

	public boolean isReadyAimFireReady()
	{
		return isReadyAimFireReady;
	}

	public Exception getException()
	{
		return exception;
	}
}
