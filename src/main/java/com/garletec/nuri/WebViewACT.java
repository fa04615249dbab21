/*
 * Main screen: a WebView that loads the app's web pages and returns picked files to them. onCreate
 * reads the intent extras, fetches any stored push link from GcmDatabase, and registers with GCM
 * when no registration id exists. It then calls setupWebView, which loads either that push link or
 * the index or board_view page with query parameters from the extras, resources and device. The
 * home button reruns setupWebView, and the back key walks the WebView history before leaving.
 * onActivityResult either copies a picked image for an UploadTask (API 19) or passes the picked
 * Uri to filePathCallback.
 */
package com.garletec.nuri;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Browser;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebViewACT extends BaseActivity implements OnClickListener {

	WebView webView;

	Uri mImageCaptureUri;
	
	final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	private ProgressDialog progressDialog = null;
	protected ProgressHelper progressHelper;
	String pageName = "index.jsp";
	String pageParam = "";
	String gcmUrl = "";
	String serverUrl = "";
	String menuNoParam = "";
	String tagParam = "";
	String postNoParam = "";
	String replyNoParam = "";
	String stateParam = "";

	int requestCode = 1;
	int resultCode = 1;

	/**
	 * The picked Uri is delivered once and the callback is then cleared, so later results for the
	 * same request are ignored.
	 */
	ValueCallback filePathCallback = null;

	protected String lastUrl = "";
	String registId = "";

	private String pushFlag = "0";

	int sdkInt = android.os.Build.VERSION.SDK_INT;

	GcmDatabase gcmDatabase = null;
	GcmEntry gcmEntry = null;

	/**
	 * Returns false when src cannot be opened or the copy fails; once opened, the input is closed
	 * in every case.
	 */
	private static boolean copyFile(File src, File dst) {
		boolean bRet = false;
		try {
			InputStream in = new FileInputStream(src);
			try {
				bRet = copyStream(in, dst);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		return bRet;
	}

	private static boolean copyStream(InputStream input, File dst) {
		boolean bRet = false;
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[4096];
				int len;
				// Copies in 4 KB chunks until read returns -1. dst is overwritten, and a partial
				// file can remain if a write fails.
				while ((len = input.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
			bRet = true;
		} catch (IOException e) {
			return false;
		}
		return bRet;
	}

	private void setupWebView() {
		// setupTitle must run first so that the four buttons exist before listeners are set on
		// them.
		setupTitle(getString(R.string.app_name));
		closeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		walkieButton.setOnClickListener(this);
		userId = getString(R.string.app_user_id);
		companyNo = getString(R.string.app_company_no);
		comSeq = getString(R.string.app_com_seq);
		marketUrl = getString(R.string.app_market_url);

		
		webView = (WebView) findViewById(R.id.webview);
		webView.requestFocus();
		ProgressBar progressHorizontal = (ProgressBar) findViewById(R.id.progress_horizontal);
		webView.setWebViewClient(new UrlHandlerClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultFontSize(16);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// This next one will allow zoom to work
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setHorizontalScrollbarOverlay(true);
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebChromeClient(new WebViewChromeClient(this, this, progressHorizontal));
		webView.setDownloadListener(new FileDownloadListener(this));
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.addJavascriptInterface(new WebViewBridge(this), "android");

		String h_url = "";
		// length() > 1 treats both an empty url and the one-character marker "1" as no pending
		// push link.
		if (serverUrl.length() > 1) {
			// The stored link must already contain a query string, since regist_id is appended
			// with "&".
			webView.loadUrl(serverUrl + "&regist_id=" + registId);

			// Mark the stored push URL as consumed, so home loads the home page.
			gcmEntry.url = "1";
			gcmDatabase.updateUrl(gcmEntry);
			serverUrl = "";

		} else {
			// menuNo and writeNo come from the intent extras. A null phone number is appended as
			// the text "null".
			h_url = "http://webapp.example/app/cafe/" + pageName + "?app_bool=Y&userapp=Y"
					+ "&menu_no=" + menuNo + "&write_no=" + writeNo + "&user_id=" + userId
					+ "&app_company_no=" + companyNo + "&app_com_seq=" + comSeq
					+ "&app_market_tel=" + marketTel + "&smart_no=" + getPhoneNumber()
					+ "&regist_id=" + registId;
			webView.loadUrl(h_url);
		}

	}

	public final void openBrowser(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
		startActivity(intent);
	}

	@SuppressWarnings("unused")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Uri result = null;
		File imagefile = null;

		// On API 19, result code 2 is turned into a file copy plus an upload; every other version
		// uses the callback path instead.
		if (sdkInt == 19) {
			if (requestCode == 2 && intent != null) {
				mImageCaptureUri = intent.getData();
				String path = "";
				String f_name = "";
				try {

					String[] proj = { MediaStore.Images.Media.DATA };
					Uri imageUri = mImageCaptureUri;
					Cursor cursor = null;
					imageUri = (imageUri != null ? imageUri
							: MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					// With no data Uri, the query falls back to all external images sorted newest
					// first, so the latest image is taken.
					cursor = getContentResolver().query(imageUri, proj, null, null,
							"date_modified desc");
					if ((cursor != null) && (cursor.getCount() > 0)) {
						int index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(index);
						if (cursor != null) {
							cursor.close();
						}
			
						imagefile = new File(path);
						
						
					} else if (cursor != null) {
						cursor.close();
					}

					// Copy the picked image to a temporary file on external storage.
					f_name = "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
					mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), f_name));

					copyFile(imagefile, new File(mImageCaptureUri.getPath()));
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				Log.w("WebViewACT", "mImageCaptureUri = " + mImageCaptureUri);

				new UploadTask(WebViewACT.this).execute();
			}
		} else {

			// A missing intent or a non-OK result still calls the callback, with null, so the
			// pending request is always answered.
			if (requestCode == this.requestCode && filePathCallback != null) {
				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}
				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (handleClick(v)) {
			return;
		} else if (v.getId() == R.id.btn_home) {
			// Only the page resets to index.jsp; menuNo and writeNo from the intent still go into
			// the URL.
			pageName = "index.jsp";
			setupWebView();
		} else if (v.getId() == R.id.inc_walkie) {
			Intent it = new Intent(this, SettingACT.class);
			it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(it);
			// REORDER_TO_FRONT brings an existing SettingACT forward instead of creating another
			// one, and this screen finishes.
			finish();
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		Intent intent = getIntent();
		if (intent.getStringExtra("type") != null)
			type = intent.getStringExtra("type").trim();
		if (intent.getStringExtra("write_no") != null)
			writeNo = intent.getStringExtra("write_no").trim();
		if (intent.getStringExtra("vesti_no") != null)
			vestiNo = intent.getStringExtra("vesti_no").trim();
		if (intent.getStringExtra("menu_no") != null)
			menuNo = intent.getStringExtra("menu_no").trim();
		// The link loaded at start comes from the database query below, not from gcmUrl.
		if (intent.getStringExtra("gcm_url") != null)
			gcmUrl = intent.getStringExtra("gcm_url").trim();

		if (type.equals("board_view"))
			pageName = "board_view.jsp";
		else
			pageName = "index.jsp";

		gcmDatabase = new GcmDatabase(this);
		gcmEntry = new GcmEntry();

		try {
			// If the query throws, the empty GcmEntry created above stays in place.
			gcmEntry = gcmDatabase.queryUrl("", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		serverUrl = gcmEntry.url;
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String id = GCMRegistrar.getRegistrationId(this);
		
		// With no stored id, registration starts and registId stays empty in the URLs built during
		// this launch.
		if(id.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}
		else {
			Log.e("id",id);
			registId = id;
		}

		// This must follow the registration check so that registId is known when the URL is built.
		setupWebView();

		if (sdkInt >= 11) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back walks the WebView history first, and the method returns true either way, so the
			// key is consumed.
			if (webView.canGoBack())
				webView.goBack();
			else
				super.onBackPressed();

			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
