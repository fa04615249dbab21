/*
 * Broadcast receiver that, on any broadcast, gets the vibrator service and starts a
 * WidgetListLoader on a new thread, passing itself and the context. onReceive sets none of the
 * string fields, so they keep their initial values unless something else changes them.
 */
package com.garletec.nuri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

public class BackgroundReceive extends BroadcastReceiver {
	String feedUrl = "http://webapp.example/app/cafe/xml_result.jsp";
	private Vibrator vibrator = null;
	String userName = "";
	String phoneNumber = "";
	String companyNo = "";
	String comSeq = "";
	String marketTel = "";
	String appId = "";
	String email = "";
	String writeNo = "";
	String menuNo = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		try {
			new Thread(new WidgetListLoader(this, context)).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
