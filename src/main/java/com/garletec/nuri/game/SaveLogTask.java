/*
 * Sends the activity's mode and phone number, URL-encoded as form fields, to a logging endpoint on
 * an AsyncTask background thread. The response is compared but not used, failures are only
 * printed, and null is returned.
 */
package com.garletec.nuri.game;

import android.os.AsyncTask;

import com.garletec.net.HttpPoster;

import java.net.URLEncoder;

public final class SaveLogTask extends AsyncTask {
	final StartActivity activity;
	
	public SaveLogTask(StartActivity activity) {
		this.activity = activity;
	}	
	
	
	
	private Void postLog()
	{
		
		try {
			final String responseXML = HttpPoster.post( "http://log.example/app/mg/xml_log_result.jsp","type=log_insert&log_type=" + URLEncoder.encode(String.valueOf(activity.mode), "UTF-8") + "&smart_no=" + URLEncoder.encode(String.valueOf(activity.phoneNumber), "UTF-8"));
			responseXML.equals("OK");
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		 return postLog();
	}

}
