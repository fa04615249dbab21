/*
 * Dialog button handler that confirms the pending JavaScript alert result, so the page's script
 * continues once the button is pressed.
 */
package com.garletec.nuri;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmListener implements DialogInterface.OnClickListener{
	
	final BrowserChromeClient chromeClient;
	private final JsResult result;
	JsConfirmListener(BrowserChromeClient chromeClient,JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
	
}
