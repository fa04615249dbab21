/*
 * Splash screen that shows the intro layout and schedules an IntroTimerTask, given this activity,
 * to run once on a Timer thread one second later.
 */
package com.garletec.nuri;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Timer;

public class IntroActivity extends Activity {
	ImageView imageView;
	int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.intro);
		imageView = (ImageView) findViewById(R.id.intro);
		
		final IntroTimerTask timerTask = new IntroTimerTask(this);
		Timer mTimer = new Timer();
		mTimer.schedule(timerTask, 1000);
		
	}

	
}
