/*
 * Handles GCM push messages. Each message is URL-decoded and split into a title and a link, and
 * the link is saved through GcmDatabase. When the "NotifiMsg" preference is on (default true), it
 * vibrates or plays a sound according to the ringer mode. It then posts a notification that opens
 * WebViewACT with the link as the "gcm_url" extra. Registration and unregistration only log.
 */
package com.garletec.nuri;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.net.URLDecoder;

public class GCMIntentService extends GCMBaseIntentService {
	private boolean notifyEnabled = false;
	private Vibrator vibrator = null;
	private AudioManager audioManager = null;
	private String msg;
	private String title ;
	private String link = "";
	GcmDatabase gcmDatabase = null;
	GcmEntry message = null;
	
	
	
	@Override
	protected final void onMessage(Context context, Intent intent) {
		notifyEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("NotifiMsg", true);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		try {
			msg = intent.getStringExtra("msg");
			// If the "msg" extra is missing, decode throws, and the catch at the end drops the
			// message, so nothing is stored.
			msg = URLDecoder.decode(msg,"UTF-8");
			System.out.println(msg+"::");
			// The message has the form "title|link".
			String [] temp = msg.split("\\|"); 
			title = temp[0];
			// Without a "|" the split yields one element, so this line throws and the message is
			// dropped the same way.
			link = temp[1];
			System.out.println(title+"::");
			System.out.println(link+"::");
			gcmDatabase = new GcmDatabase(context);
			message = new GcmEntry();
			message.url = link;
			System.out.println(message.url+"::");
			// The link is stored before any notification work, so WebViewACT can read it on its
			// next start even when notifications are off.
			gcmDatabase.insertUrl(message);			
			
			
			if (this.notifyEnabled) {
				switch (audioManager.getRingerMode()) {
				case AudioManager.RINGER_MODE_SILENT:
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					vibrator.vibrate(1000);
					break;
				case AudioManager.RINGER_MODE_NORMAL:
					SoundPool pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
								
					// load is asynchronous, so play returns 0 until loading ends. The loop retries
					// every 10 ms and gives up after 1000 tries, about 10 seconds.
					int id = pool.load(context, R.raw.gcm_sound, 1);
					// Retry until the sound has finished loading and starts playing.
					for(int i = 0;
					pool.play(id, 1f, 1f, 1, 0, 1f) == 0 && i < 1000;
					++i) {
					SystemClock.sleep(10);
					}
					break;
				}
				
				final NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				final long n = System.currentTimeMillis();
				// The ticker shows the whole decoded message, link included. The local title below
				// shadows the field and holds the app name instead.
				final Notification notice = new Notification(R.drawable.icon, msg, n);

				final String title = context.getString(R.string.app_name);
				final Intent clickIntent = new Intent(context, WebViewACT.class);
				System.out.println(message.url+"::::::::::::");
				clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				clickIntent.putExtra("gcm_url", message.url.toString());
				
				// FLAG_UPDATE_CURRENT puts this message's link into a pending intent left by an
				// earlier one.
				PendingIntent intent2 =
					PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);


				notice.setLatestEventInfo(context, title, msg, intent2);
				notice.flags = Notification.FLAG_AUTO_CANCEL;

				// The fixed id 1 makes each new notification replace the previous one.
				systemService.notify(1, notice);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		
	}

	@Override
	protected final void onRegistered(String deviceRegistrationID) {
		Log.e("키를 등록합니다.(GCM INTENTSERVICE)", deviceRegistrationID);
	}

	@Override
	protected final void onUnregistered() {
		Log.e("키를 제거합니다.(GCM INTENTSERVICE)", "제거되었습니다.");
	}
}
