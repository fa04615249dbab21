/*
 * STAND-IN: the GCM client library can't be had here. This base service hands what the
 * stand-in push service (GCMRegistrar) delivers to the app: a registration id, stored first, to
 * onRegistered; an unregistration to onUnregistered; any other intent, a message, to onMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered();

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (!GCMRegistrar.REGISTRATION.equals(intent.getAction())) {
			onMessage(this, intent);
		} else if (intent.hasExtra(GCMRegistrar.UNREGISTERED)) {
			GCMRegistrar.store(this).edit().remove(GCMRegistrar.REGISTRATION_ID).commit();
			onUnregistered();
		} else {
			String id = intent.getStringExtra(GCMRegistrar.REGISTRATION_ID);
			GCMRegistrar.store(this).edit().putString(GCMRegistrar.REGISTRATION_ID, id).commit();
			onRegistered(id);
		}
	}
}
