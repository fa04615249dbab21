package com.garletec.nuri;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The Class ProgressCancelListener.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
		/**
		 * Instantiates a new progress cancel listener.
		 *
		 * @param progressThread the progress thread
		 */
		ProgressCancelListener(ProgressThread progressThread) {
			// On cancel, helper's context is finished. It must be an Activity, or the cast throws.
			thread = progressThread;
		}

		/** The thread. */
		final ProgressThread thread;

		/*
		 * (non-Javadoc)
		 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
		 */
		public final void onCancel(DialogInterface dialogInterface) {
			((Activity) thread.helper.context).finish();
		}
	}
