package com.garletec.nuri;

import android.content.Intent;

import java.util.TimerTask;

/**
 * The Class IntroTimerTask.
 */
final class IntroTimerTask extends TimerTask {

		/**
		 * Instantiates a new intro timer task.
		 *
		 * @param introActivity the intro activity
		 */
		IntroTimerTask(IntroActivity introActivity) {
			this.activity = introActivity;
		}

		/** The activity. */
		final IntroActivity activity;

		/*
		 * (non-Javadoc)
		 * @see java.util.TimerTask#run()
		 */
		public final void run() {

			// Runs on the Timer's thread. The intro is finished so that Back does not return to
			// it.
			Intent intent = new Intent().setClass(activity, WebViewACT.class);

			activity.finish();
			activity.startActivity(intent);

		}
	}
