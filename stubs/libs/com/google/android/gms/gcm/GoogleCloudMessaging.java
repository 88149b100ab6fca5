/*
 * Stand-in for Google Play services' cloud messaging client. It reads a message's type and hands
 * out a registration id made from the app's package and the sender id; with Play services missing
 * it refuses, as the real client does.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new object on every call, while the library hands out one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The intent's message type; a plain message where none is given. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}

	/**
	 * Skips the library's refusal on the main thread and its network round trip.
	 */
	public String register(String... senderIds) throws IOException {
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		String source = context.getPackageName() + ":" + String.join(",", senderIds);
		return Base64.encodeToString(source.getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
	}
}
