/*
 * Builds WebViewACT through Robolectric and checks it through its shadows: the URL loaded from
 * extras or a stored push link, the title bar buttons and back key, how its WebViewClient routes
 * non-web schemes, the JavaScript interface named android, and the chrome client's progress,
 * alert, file chooser, download and full-screen video handling.
 */
package com.garletec.nuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.garletec.nuri.game.StartActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web screen: its pages, title bar, links, JavaScript bridge and chrome client. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	/**
	 * Creates, starts and resumes the screen with the given intent, so its first page load has
	 * happened on return.
	 */
	static WebViewACT open(Intent intent) {
		return Robolectric.buildActivity(WebViewACT.class, intent).setup().get();
	}

	static String url(WebViewACT web) {
		return shadowOf(web.webView).getLastLoadedUrl();
	}

	/**
	 * Takes the next started intent off the shadow's queue, or null if there is none, so each call
	 * sees a new one.
	 */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void loadsBoardViewOrStoredPushUrl() {
		// The board_view extras open that post's page, with menu_no then write_no after the two
		// app flags.
		WebViewACT board = open(new Intent().putExtra("type", "board_view").putExtra("write_no", "102").putExtra("menu_no", "3"));
		assertTrue(url(board), url(board).startsWith("http://webapp.example/app/cafe/board_view.jsp?app_bool=Y&userapp=Y&menu_no=3&write_no=102&"));

		GcmEntry push = new GcmEntry();
		push.url = "http://webapp.example/app/cafe/board_view.jsp?write_no=101";
		// With no extras, a stored push link wins over the home page and gets an empty regist_id
		// appended.
		new GcmDatabase(board).insertUrl(push);
		WebViewACT pushed = open(new Intent());
		assertEquals(push.url + "&regist_id=", url(pushed));
		// Once loaded, the stored entry reads back as "1", and a later plain open goes to
		// index.jsp.
		assertEquals("1", new GcmDatabase(board).queryUrl("", "").url);
		pushed.findViewById(R.id.btn_home).performClick();
		assertTrue(url(pushed).contains("/index.jsp?"));
		assertTrue(url(open(new Intent())).contains("/index.jsp?"));
	}

	@Test
	public void titleBarAndMenu() {
		WebViewACT web = open(new Intent());
		web.findViewById(R.id.btn_share).performClick();
		// The share button starts a chooser; the wrapped intent's text carries the store link for
		// this package.
		Intent share = next(web).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.garletec.nuri"));
		web.webView.loadUrl("http://webapp.example/app/cafe/list.jsp");
		web.findViewById(R.id.btn_home).performClick();
		assertTrue(url(web).startsWith("http://webapp.example/app/cafe/index.jsp?"));
		shadowOf(web.webView).setCanGoBack(true);
		// Back goes back in history while the WebView can, and finishes the screen once it cannot.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadowOf(web.webView).getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadowOf(web.webView).setCanGoBack(false);
		web.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(web.isFinishing());

		WebViewACT walkie = open(new Intent());
		walkie.findViewById(R.id.inc_walkie).performClick();
		assertEquals(SettingACT.class.getName(), next(walkie).getComponent().getClassName());
		assertTrue(walkie.isFinishing());
		WebViewACT menu = open(new Intent());
		// Menu item 2 finishes the screen like the close button.
		shadowOf(menu).clickMenuItem(2);
		assertTrue(menu.isFinishing());
		WebViewACT close = open(new Intent());
		close.findViewById(R.id.btn_close).performClick();
		assertTrue(close.isFinishing());
	}

	@Test
	public void linksOpenTheirApps() {
		WebViewACT web = open(new Intent());
		UrlHandlerClient client = (UrlHandlerClient) shadowOf(web.webView).getWebViewClient();
		// sms, tel and mailto links return true and start the matching intent; the sms body is
		// percent-decoded into sms_body.
		assertTrue(client.shouldOverrideUrlLoading(web.webView, "sms:0101234?body=%EC%95%88%EB%85%95"));
		Intent sms = next(web);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("안녕", sms.getStringExtra("sms_body"));
		assertTrue(client.shouldOverrideUrlLoading(web.webView, "tel:0101234"));
		assertEquals(Intent.ACTION_DIAL, next(web).getAction());
		assertTrue(client.shouldOverrideUrlLoading(web.webView, "mailto:cafe@webapp.example"));
		assertEquals(Uri.parse("mailto:cafe@webapp.example"), next(web).getData());
		// While no launcher activity is known for its package, the custom-scheme link returns
		// false and starts nothing.
		assertFalse(client.shouldOverrideUrlLoading(web.webView, "kakaolink://send?msg=hi"));
		assertNull(next(web));

		ResolveInfo kakao = new ResolveInfo();
		kakao.activityInfo = new ActivityInfo();
		kakao.activityInfo.packageName = "com.kakao.talk";
		kakao.activityInfo.name = "com.kakao.talk.Main";
		// Once that package has a launcher activity, the same link still returns false but starts
		// an intent with the link as its data.
		shadowOf(web.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kakao.talk"), kakao);
		assertFalse(client.shouldOverrideUrlLoading(web.webView, "kakaolink://send?msg=hi"));
		assertEquals(Uri.parse("kakaolink://send?msg=hi"), next(web).getData());
		// Ordinary http links return false, leaving the WebView to load them, and start nothing.
		assertFalse(client.shouldOverrideUrlLoading(web.webView, "http://webapp.example/app/cafe/list.jsp"));
		assertNull(next(web));
	}

	@Test
	public void javaScriptBridge() {
		WebViewACT web = open(new Intent());
		WebViewBridge bridge = (WebViewBridge) shadowOf(web.webView).getJavascriptInterface("android");
		bridge.open("3", "BOARD", "102", "9", "&page=1");
		// The four-argument open has no reply number, so replyNoParam keeps 9 from the previous
		// call while the post number becomes empty.
		bridge.open("4", "WORD", "", "&page=2");
		assertEquals("4 WORD  9 &page=2", web.menuNoParam + " " + web.tagParam + " " + web.postNoParam + " " + web.replyNoParam + " " + web.stateParam);
		// With the default sdkInt no picker starts; at 19 open starts one with request code 2.
		assertNull(shadowOf(web).getNextStartedActivityForResult());
		web.sdkInt = 19;
		bridge.open("3", "BOARD", "102", "9", "&page=1");
		assertEquals(2, shadowOf(web).getNextStartedActivityForResult().requestCode);

		bridge.phonecall("0101234");
		assertEquals(Uri.parse("tel:0101234"), next(web).getData());
		bridge.shareapp("http://webapp.example/nuricafe.app");
		Intent share = next(web).getParcelableExtra(Intent.EXTRA_INTENT);
		// shareapp puts a fixed sentence before the given link as the shared text.
		assertEquals("누리카페 어플을 사용해보세요. http://webapp.example/nuricafe.app", share.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(bridge.send("a.jpg"));

		// mgame opens the game's StartActivity and finishes this screen; walkie opens SettingACT
		// and actFinish finishes.
		bridge.mgame("");
		assertEquals(StartActivity.class.getName(), next(web).getComponent().getClassName());
		assertTrue(web.isFinishing());
		WebViewACT walkie = open(new Intent());
		((WebViewBridge) shadowOf(walkie.webView).getJavascriptInterface("android")).walkie("");
		assertEquals(SettingACT.class.getName(), next(walkie).getComponent().getClassName());
		WebViewACT done = open(new Intent());
		((WebViewBridge) shadowOf(done.webView).getJavascriptInterface("android")).actFinish();
		assertTrue(done.isFinishing());
	}

	@Test
	public void fileChooserGetsPickedImageOrNull() {
		WebViewACT web = open(new Intent());
		WebViewChromeClient chrome = (WebViewChromeClient) shadowOf(web.webView).getWebChromeClient();
		List<Uri> picked = new ArrayList<>();
		Uri image = Uri.parse("content://media/external/images/media/7");
		// openFileChooser keeps the callback, which here adds to the list, and starts a picker
		// under web.requestCode.
		chrome.openFileChooser(picked::add, "image/*", "");
		IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(web.requestCode, picker.requestCode);
		shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
		chrome.openFileChooser(picked::add, "image/*", "");
		// A cancelled pick with no data still calls the callback, with null.
		shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(image, picked.get(0));
		assertNull(picked.get(1));
	}

	@Test
	public void chromeClientShowsProgressAlertVideoAndDownloads() {
		WebViewACT web = open(new Intent());
		WebViewChromeClient chrome = (WebViewChromeClient) shadowOf(web.webView).getWebChromeClient();
		// Page progress is copied to the horizontal progress bar.
		chrome.onProgressChanged(web.webView, 40);
		assertEquals(40, ((ProgressBar) web.findViewById(R.id.progress_horizontal)).getProgress());

		boolean[] confirmed = { false };
		// onJsAlert returns true and shows its own dialog; the JsResult is confirmed when that
		// dialog's button is clicked.
		assertTrue(chrome.onJsAlert(web.webView, "", "저장했습니다", new JsResult(result -> confirmed[0] = result.getResult())));
		// Button -1 is the positive button; idling the main looper runs the click's work before
		// the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);

		// A download is handed on as a view intent for the file's URL.
		shadowOf(web.webView).getDownloadListener().onDownloadStart("http://webapp.example/file/a.pdf", "", "", "application/pdf", 10);
		Intent browser = next(web);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://webapp.example/file/a.pdf"), browser.getData());

		FrameLayout frame = new FrameLayout(web);
		VideoView video = new VideoView(web);
		frame.addView(video);
		video.setFocusableInTouchMode(true);
		video.requestFocus();
		// The focused VideoView is moved from the given frame into the screen's content view and
		// started, and its completion finishes the screen.
		chrome.onShowCustomView(frame, null);
		assertSame(web.findViewById(android.R.id.content), video.getParent());
		assertTrue(video.isPlaying());
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(web.isFinishing());
	}
}
