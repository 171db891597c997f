package com.renmelia.etpushsdk.event;

/**
 * The push server answered a request with an error.
 */
public class ServerErrorEvent
{
}
