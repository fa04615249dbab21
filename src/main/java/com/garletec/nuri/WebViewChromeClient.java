package com.garletec.nuri;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;

/**
 * The Class WebViewChromeClient.
 */
final class WebViewChromeClient extends BrowserChromeClient {

	final WebViewACT activity2;

	/**
	 * Instantiates a new web view chrome client.
	 *
	 * @param activity3 the web view activity
	 * @param activity2 the activity
	 * @param pb the progress bar
	 */
	WebViewChromeClient(WebViewACT activity3,Activity activity2, ProgressBar pb) {
		// The base class gets activity2 and the progress bar. The field activity2 holds activity3,
		// the WebViewACT.
		super(activity2,pb);
		this.activity2 = activity3;
	}

	/**
	 * The web view's file chooser: keeps the callback on the activity and opens an image picker,
	 * whose result onActivityResult hands back.
	 *
	 * @param uploadMsg the callback
	 * @param acceptType the accept type
	 * @param capture the capture
	 */
	public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		activity2.filePathCallback = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		activity2.startActivityForResult(Intent.createChooser(intent, "File Chooser"), activity2.requestCode);
	}


}
