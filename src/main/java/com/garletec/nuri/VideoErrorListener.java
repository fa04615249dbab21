/*
 * Reports playback errors as unhandled, so MediaPlayer then calls the completion listener, which
 * finishes the activity.
 */
package com.garletec.nuri;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener{
	
	final BrowserChromeClient chromeClient;
	VideoErrorListener(BrowserChromeClient chromeClient) {
		this.chromeClient = chromeClient;
	}
	
	@Override
	public final boolean onError(final MediaPlayer mp, int what, int extra) {
		return false;
	}

}
