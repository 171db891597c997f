package com.renmelia.etpushsdk;

public class ETPush {
}
