package com.garletec.nuri;

import android.os.Handler;
import android.os.Message;

/**
 * The Class DismissHandler.
 */
final class DismissHandler extends Handler {
	/**
	 * Instantiates a new dismiss handler.
	 *
	 * @param progressHelper the progress helper
	 */
	DismissHandler(ProgressHelper progressHelper) {
		this.helper = progressHelper;
	}

	/** The helper. */
	final ProgressHelper helper;

	/*
	 * (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	public final void handleMessage(Message msg) {
		// progressDialog is set by ProgressThread. A message handled before that leaves the
		// dismissal to ProgressThread, once its dialog is shown.
		helper.dismissed = true;
		if (helper.progressDialog != null) {
			helper.progressDialog.dismiss();
		}
	}
}
