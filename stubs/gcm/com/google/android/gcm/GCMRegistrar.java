/*
 * STAND-IN: the GCM client library and its push service can't be had here. This small
 * replacement keeps the names the app calls: the device and manifest checks, the stored
 * registration id, and a registration that issues an id and delivers it to the app's
 * GCMIntentService as the push service would.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {
	static final String REGISTRATION = "com.google.android.gcm.REGISTRATION";
	static final String REGISTRATION_ID = "registration_id";
	static final String UNREGISTERED = "unregistered";

	static SharedPreferences store(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	static Intent serviceIntent(Context context) {
		return new Intent().setClassName(context, context.getPackageName() + ".GCMIntentService");
	}

	/** Device check: push messages need API level 8 or later. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of " + Build.VERSION.SDK_INT + ")");
		}
	}

	/** Manifest check: the app must declare its GCMIntentService. */
	public static void checkManifest(Context context) {
		if (context.getPackageManager().resolveService(serviceIntent(context), 0) == null) {
			throw new IllegalStateException("No service " + context.getPackageName() + ".GCMIntentService in the manifest");
		}
	}

	/** The stored registration id, or "" before registration. */
	public static String getRegistrationId(Context context) {
		return store(context).getString(REGISTRATION_ID, "");
	}

	/** Issues a registration id for this app and sender and hands it to the app's service. */
	public static void register(Context context, String senderId) {
		String id = senderId + ":" + context.getPackageName() + ":" + UUID.randomUUID();
		context.startService(serviceIntent(context).setAction(REGISTRATION).putExtra(REGISTRATION_ID, id));
	}
}
