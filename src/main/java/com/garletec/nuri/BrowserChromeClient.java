/*
 * Connects a WebView's page events to the hosting activity: load progress drives the given
 * progress bar, JavaScript alerts become native dialogs, and a full-screen video is taken out of
 * the web content and played in the activity itself.
 */
package com.garletec.nuri;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class BrowserChromeClient extends WebChromeClient {
    ProgressBar progressBar;
    Activity activity;
    
    public BrowserChromeClient(Activity activity, ProgressBar bar) {
        this.activity = activity;
        this.progressBar = bar;
    }   
    
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    	progressBar.setProgress( newProgress );

    }

	@Override
	public void onHideCustomView() {
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		super.onShowCustomView(view, callback);

		// a focused VideoView is moved into the activity and played full screen
		if (view instanceof FrameLayout) {
			FrameLayout frame = (FrameLayout) view;
			if (frame.getFocusedChild() instanceof VideoView) {
				VideoView video = (VideoView) frame.getFocusedChild();
				frame.removeView(video);
				// The video replaces the activity's whole layout, and the listeners set next end
				// the activity once playback stops.
				activity.setContentView(video);
				video.setOnCompletionListener(new VideoCompletionListener(this));
				video.setOnErrorListener(new VideoErrorListener(this));
				video.start();
			}
		}
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// The dialog cannot be cancelled, so the page's script waits until the button confirms the
		// result through JsConfirmListener.
		new AlertDialog.Builder(activity)
		.setTitle("Dialog")
		.setMessage(message)
		.setPositiveButton("ok",
				new JsConfirmListener(this,result))
				.setCancelable(false)
				.create()
				.show();
				
		// Returning true tells the WebView the alert is handled here, so it shows none of its own.
		return true;
	}
	
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		
		return super.onJsConfirm(view, url, message, result);
		
	}
}
