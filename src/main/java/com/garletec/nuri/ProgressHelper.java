package com.garletec.nuri;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * The Class ProgressHelper.
 */
public final class ProgressHelper {

	/** The context. */
	Context context;

	/**
	 * Instantiates a new progress helper.
	 *
	 * @param context the context
	 */
	public ProgressHelper(Context context) {
		this.context = context;
	}

	/** The handler. */
	private Handler handler = new DismissHandler(this);

	/**
	 * Creates the dialog.
	 *
	 * @param text the text
	 * @return the dialog
	 */
	protected final Dialog createDialog(String text) {
		ProgressDialog dlg = new ProgressDialog(context);

		dlg.setMessage(text);
		// A cancelable dialog lets Back cancel it, which ProgressCancelListener turns into
		// finishing the activity.
		dlg.setCancelable(true);

		return dlg;
	}

	/** The progress dialog. */
	volatile ProgressDialog progressDialog;

	/** Whether a dismissal was asked for. */
	volatile boolean dismissed;

	/**
	 * Dismiss.
	 */
	public final void dismiss() {
		// An empty message; its arrival alone makes DismissHandler dismiss progressDialog.
		Message m = handler.obtainMessage();
		handler.sendMessage(m);
	}
}
