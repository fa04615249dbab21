/*
 * STAND-IN: the GCM client library can't be had here. This base service hands what the
 * stand-in push service (class a) delivers to the app: a registration id, stored first, to
 * a(String); an unregistration to a(); any other intent, a message, to a(Context, Intent).
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void a(Context context, Intent intent);

	protected abstract void a(String registrationId);

	protected abstract void a();

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (!a.REGISTRATION.equals(intent.getAction())) {
			a(this, intent);
		} else if (intent.hasExtra(a.UNREGISTERED)) {
			a.store(this).edit().remove(a.REGISTRATION_ID).commit();
			a();
		} else {
			String id = intent.getStringExtra(a.REGISTRATION_ID);
			a.store(this).edit().putString(a.REGISTRATION_ID, id).commit();
			a(id);
		}
	}
}
