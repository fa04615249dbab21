/*
 * Ends the hosting activity when the full-screen video started by BrowserChromeClient finishes
 * playing.
 */
package com.garletec.nuri;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final BrowserChromeClient chromeClient;
	VideoCompletionListener(BrowserChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}
	
	@Override
	public final void onCompletion(final MediaPlayer mp) {
		chromeClient.activity.finish();
	}

}
