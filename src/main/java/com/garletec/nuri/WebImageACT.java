/*
 * Shows a remote image file, named by the "filename" extra, in a zoomable WebView with JavaScript
 * on and a WebImageBridge exposed to pages as "android". The image URL is built from the file name
 * alone, and onClick does nothing.
 */
package com.garletec.nuri;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

public class WebImageACT extends Activity implements OnClickListener {	
	
	private ProgressDialog progressDialog = null;
	private WebView webView;
	static String fileName = "";
	/**
	 * Both fields are static, so they are shared by every instance and overwritten by each
	 * onCreate.
	 */
	static String[] arrFileName = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_image);

		Bundle bundle = getIntent().getExtras();
		fileName = bundle.getString("filename");
		// The name needs at least one "-", and its second part needs at least six characters;
		// otherwise arrFileName[1] or the substring below throws and onCreate fails.
		arrFileName = fileName.split("-");
			
		webView = (WebView)findViewById(R.id.webview);
        webView.requestFocus();
        findViewById(R.id.progress_horizontal);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultFontSize(16);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // This next one will allow zoom to work
        webView.getSettings().setBuiltInZoomControls(true);
        
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
         
        webView.addJavascriptInterface(
        		new WebImageBridge(this), "android");
   
        String url = "";
        String secondPart=arrFileName[1];

        // The first six characters of the second name part select the folder.
        url = "http://webapp.example/chat/file/" +secondPart.substring(0,6)+ "/" +fileName;
        // Line breaks, "%20" sequences and spaces are removed before loading, so a file name
        // containing spaces is requested without them.
        url = url.trim()
        		.replaceAll("\r\n", "")
        		.replaceAll("\n", "")
        		.replaceAll("%20", "")
        		.replaceAll(" ", "")
        		.replaceAll("<br/>", "\n");
        
        webView.loadUrl(url);
      
	       
	}

	@Override
	public void onClick(View v) {
	}
}
