package com.garletec.nuri;

import android.app.Activity;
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


}
