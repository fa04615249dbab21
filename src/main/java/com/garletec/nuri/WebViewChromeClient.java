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

	final WebViewACT webViewActivity;

	/**
	 * Instantiates a new web view chrome client.
	 *
	 * @param webViewActivity the web view activity
	 * @param activity the activity
	 * @param pb the progress bar
	 */
	WebViewChromeClient(WebViewACT webViewActivity,Activity activity, ProgressBar pb) {
		// The base class gets activity and the progress bar.
		super(activity,pb);
		this.webViewActivity = webViewActivity;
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
		webViewActivity.filePathCallback = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		webViewActivity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), webViewActivity.requestCode);
	}


}
