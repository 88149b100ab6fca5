/*
 * Holds constants shared across the app, here the push sender id.
 */
package com.fenvolin.android.util;

public class Config {
	/**
	 * The GCM sender id the app registers for push messages with.
	 */
	public static final String SENDER_ID = "417206251823";
}
