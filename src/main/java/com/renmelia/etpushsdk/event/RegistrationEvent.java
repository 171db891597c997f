package com.renmelia.etpushsdk.event;

/**
 * A registration was sent to the push server.
 */
public class RegistrationEvent
{
}
