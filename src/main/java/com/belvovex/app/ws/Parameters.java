package com.belvovex.app.ws;

public class Parameters {

	// Base URL of the brand's web service; each service appends its method name
	public static String WEBSERVICE_URL = System.getProperty("essen.webservice.url", "http://localhost:8080/");

	// GCM sender id (project number)
	public static String SENDER_ID = "YOUR_SENDER_ID";

	public static boolean ENABLE_NEWS = true;

	public static final boolean EIEMODE_ENABLED_FOR_DEBUG = false;

	// Number of products allowed in a seller's combo promotion
	public static final int MIN_LIMIT_IN_PROMO = 2;
	public static final int MAX_LIMIT_IN_PROMO = 4;
}
