package com.garletec.nuri;

import android.webkit.DownloadListener;

/**
 * The Class FileDownloadListener.
 */
final class FileDownloadListener implements DownloadListener {

	/** The activity. */
	final WebViewACT activity;

	/**
	 * Instantiates a new file download listener.
	 *
	 * @param activity the activity
	 */
	FileDownloadListener(WebViewACT activity) {
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see android.webkit.DownloadListener#onDownloadStart(java.lang.String, java.lang.String, java.lang.String, java.lang.String, long)
	 */
	@Override
	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// A download link is handed to the browser.
		activity.openBrowser(url);
	}
}
