/*
 * Hands GCM intents straight to GCMIntentService and checks what follows: the vibration or sound
 * chosen by ringer mode and the NotifiMsg setting, the notification and its click intent, the link
 * stored for the web screen, and the registration id that later start URLs carry. Each message
 * text is a title and a link split by "|", URL-encoded into the msg extra.
 */
package com.garletec.nuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages and push registration through the GCM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds and creates the service, then runs handleIntent on this thread, so its effects can be
	 * checked as soon as deliver returns.
	 */
	static void deliver(Intent intent) {
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	static Intent message(String text) throws Exception {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", URLEncoder.encode(text, "UTF-8"));
	}

	@Test
	public void messageIsStoredNotifiedAndOpened() throws Exception {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// In vibrate mode the alert is a vibration, which the shadow vibrator then reports as 1000
		// ms.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		String link = "http://webapp.example/app/cafe/board_view.jsp?write_no=102";
		deliver(message("새 글|" + link));
		assertEquals(1000, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 1 holds the message; its content intent opens WebViewACT with the link
		// in gcm_url.
		Notification notice = shadowOf(manager).getNotification(1);
		Intent click = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(WebViewACT.class.getName(), click.getComponent().getClassName());
		assertEquals(link, click.getStringExtra("gcm_url"));

		WebViewACT web = Robolectric.buildActivity(WebViewACT.class, click).setup().get();
		// No registration id is stored yet, so the loaded link ends with an empty regist_id.
		assertEquals(link + "&regist_id=", shadowOf(web.webView).getLastLoadedUrl());

		String next = "http://webapp.example/app/cafe/board_view.jsp?write_no=103";
		deliver(message("또 새 글|" + next));
		// A second message reuses id 1, replacing the first notice, and its click now carries the
		// new link.
		assertEquals(next, shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent().getStringExtra("gcm_url"));
	}

	@Test
	public void ringerModeAndSettingChooseTheAlert() throws Exception {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		deliver(message("소리|http://webapp.example/a.jsp?x=1"));
		// In normal mode nothing vibrates, yet one notification is still posted.
		assertEquals(0, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(1, shadowOf(manager).size());

		manager.cancelAll();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("NotifiMsg", false).commit();
		deliver(message("조용히|http://webapp.example/b.jsp?x=2"));
		// With NotifiMsg off no notification is posted, but the link is still stored for the next
		// web screen.
		assertEquals(0, shadowOf(manager).size());
		assertEquals("http://webapp.example/b.jsp?x=2", new GcmDatabase(context).queryUrl("", "").url);
	}

	@Test
	public void registrationIdIsStoredAndSentOnNextStart() {
		WebViewACT first = Robolectric.setupActivity(WebViewACT.class);
		assertTrue(shadowOf(first.webView).getLastLoadedUrl().endsWith("&regist_id="));
		// The first start found no registration id and started a service; handing that intent to
		// GCMIntentService stores an id that begins with the sender prefix.
		deliver(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		String id = com.google.android.gcm.GCMRegistrar.getRegistrationId(context);
		assertTrue(id, id.startsWith("YOUR_GCM_SENDER_ID:"));

		WebViewACT next = Robolectric.setupActivity(WebViewACT.class);
		assertTrue(shadowOf(next.webView).getLastLoadedUrl().endsWith("&regist_id=" + id));
	}
}
