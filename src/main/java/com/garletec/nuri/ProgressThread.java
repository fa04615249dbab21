package com.garletec.nuri;

import android.app.ProgressDialog;
import android.os.Looper;

/**
 * The Class ProgressThread.
 */
final class ProgressThread extends Thread {
		/**
		 * Instantiates a new progress thread.
		 *
		 * @param progressHelper the progress helper
		 * @param text the text
		 */
		ProgressThread(ProgressHelper progressHelper, String text) {
			this.helper = progressHelper;
			this.message = text;
		}

		/** The text. */
		private final String message;
		
		/** The helper. */
		final ProgressHelper helper;

		/*
		 * (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		public final void run() {
			// The dialog is built on this thread, which needs its own Looper. loop() blocks until
			// that looper quits.
			Looper.prepare();
			helper.progressDialog = (ProgressDialog) helper.createDialog(message);

			helper.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
			helper.progressDialog.show();
			if (helper.dismissed) {
				helper.progressDialog.dismiss();
			}

			Looper.loop();
		}
	}
