/*
 * Routes links the web view is about to load: sms, tel and mailto URLs go to other apps through
 * intents, and returning true stops the web view loading them. Other URLs return false and load in
 * place; a URL starting "kakaolink" is also passed to the activity's openBrowser when the checked
 * package has a launch intent.
 */
package com.garletec.nuri;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The Class UrlHandlerClient.
 */
 final class UrlHandlerClient extends WebViewClient {

	/** The activity. */
	final WebViewACT activity;



	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("sms:")) {
			final Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			String decoded = "";
			try {
				// Decoding first means "sms:1?body=hi%20there" yields the body "hi there".
				decoded = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// "sms:123?body=hi" puts "hi" in sms_body; with no body, the text after "sms:" goes in.
			int body = decoded.indexOf("body=");
			sendIntent.putExtra("sms_body", body < 0 ? decoded.substring(4) : decoded.substring(body + 5));
			activity.startActivity(sendIntent);
			return true;
		} else if (url.startsWith("tel:")) {
			// ACTION_DIAL only fills in the dialer; the user places the call.
			final Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			activity.startActivity(dialIntent);
			return true;
		} else if (url.startsWith("mailto:")) {
			Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			activity.startActivity(mail);
			return true;
		}
		else if(activity.getPackageManager().getLaunchIntentForPackage("com.kakao.talk") != null){
			if("kakaolink".equals(url.substring(0, 9))){
				activity.openBrowser(url);
			}
		}

		// Reached for every other URL, kakaolink ones included, so the web view loads them itself.
		return false;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
	}


	/**
	 * Instantiates a new url handler client.
	 *
	 * @param activity the activity
	 */
	UrlHandlerClient(WebViewACT activity) {
		this.activity = activity;
	}
}
