/*
 * Covers image upload from the bridge's open call to the edit page. One test picks a MediaStore
 * image, lets UploadTask send it to the local cafe server and waits for the edit page; one drives
 * onPostExecute directly for each tag; one calls FileUploader alone; one checks ProgressHelper
 * when dismiss comes before the dialog exists.
 */
package com.garletec.nuri;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Image upload: the picked image goes to smart_upload.jsp and the tag's edit page is loaded. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	final byte[] photo = "picked photo bytes".getBytes();

	@Test
	public void pickedImageIsUploadedAndEditPageLoaded() throws Exception {
		// Cafe.start points the HTTP proxy at the local server, so requests to the cafe host reach
		// it and uploads land in its upload folder.
		File cafe = Cafe.start();
		WebViewACT web = Robolectric.setupActivity(WebViewACT.class);
		// At SDK level 19 the bridge's open call starts an image picker for a result; with the
		// default level, as the bridge test shows, nothing is started.
		web.sdkInt = 19;
		((WebViewBridge) shadowOf(web.webView).getJavascriptInterface("android")).open("3", "BOARD", "", "", "&page=1");
		IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();

		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// The resolver gives the row a DATA path; the photo bytes are written there so the picked
		// Uri resolves to a real file.
		Uri picked = web.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		try (Cursor stored = web.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			stored.moveToFirst();
			File image = new File(stored.getString(0));
			image.getParentFile().mkdirs();
			Files.write(image.toPath(), photo);
		}
		shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Cafe.await(() -> WebViewTest.url(web).contains("board_edit.jsp") && !web.progressHelper.progressDialog.isShowing());

		String url = WebViewTest.url(web);
		assertTrue(url, url.startsWith("http://cafe.example/app/cafe/board_edit.jsp?app_bool=Y&userapp=Y&crud=C&menu_no=3&write_no=&user_id=nuricafe&"));
		// The stored name lies between "&file_nm=", 9 characters long, and "&page=1", the state
		// string passed to open.
		String name = url.substring(url.indexOf("&file_nm=") + 9, url.indexOf("&page=1"));
		assertArrayEquals(photo, Files.readAllBytes(new File(cafe, "upload/" + name).toPath()));
		assertFalse(new File(web.mImageCaptureUri.getPath()).exists());
		assertFalse(web.progressHelper.progressDialog.isShowing());
	}

	@Test
	public void dismissalAskedBeforeTheDialogIsMadeStillDismissesIt() throws Exception {
		WebViewACT web = Robolectric.setupActivity(WebViewACT.class);
		ProgressHelper helper = new ProgressHelper(web);
		// dismiss runs before ProgressThread has made the dialog, yet the dialog must still be
		// shown and then end up dismissed.
		helper.dismiss();
		// Posting the start to the main looper delays it until Cafe.await idles the looper, after
		// dismiss.
		new Handler(Looper.getMainLooper()).post(new ProgressThread(helper, "upload")::start);
		Cafe.await(() -> helper.progressDialog != null && shadowOf(helper.progressDialog).hasBeenDismissed() && !helper.progressDialog.isShowing());
		assertTrue(ShadowDialog.getShownDialogs().contains(helper.progressDialog));
		assertFalse(helper.progressDialog.isShowing());
	}

	@Test
	public void eachTagLoadsItsPage() throws Exception {
		WebViewACT web = Robolectric.setupActivity(WebViewACT.class);
		// Each row is tag, post number, reply number and the expected page prefix. crud does not
		// follow the post number alone: WORD_REPLY_EDIT with post 5 expects C while
		// WORD_REPLY_COMMENT with none expects U. Only the REPLY_EDIT and REPLY_COMMENT tags add
		// reply_no, and WORD tags use vesti_no.
		String[][] cases = {
			{ "BOARD", "5", "", "board_edit.jsp?app_bool=Y&userapp=Y&crud=U&menu_no=3&write_no=5&" },
			{ "BOARD", "", "", "board_edit.jsp?app_bool=Y&userapp=Y&crud=C&menu_no=3&write_no=&" },
			{ "BOARD_REPLY", "5", "", "board_view.jsp?app_bool=Y&userapp=Y&crud=U&menu_no=3&write_no=5&" },
			{ "BOARD_REPLY_EDIT", "", "8", "board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C&menu_no=3&write_no=&reply_no=8&" },
			{ "BOARD_REPLY_COMMENT", "5", "8", "board_comment.jsp?app_bool=Y&userapp=Y&crud=U&menu_no=3&write_no=5&reply_no=8&" },
			{ "WORD", "", "", "vestige_edit.jsp?app_bool=Y&userapp=Y&crud=C&menu_no=3&vesti_no=&" },
			{ "WORD_REPLY", "5", "", "vestige_view.jsp?app_bool=Y&userapp=Y&crud=U&menu_no=3&vesti_no=5&" },
			{ "WORD_REPLY_EDIT", "5", "", "vestige_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C&menu_no=3&vesti_no=5&reply_no=&" },
			{ "WORD_REPLY_COMMENT", "", "8", "vestige_comment.jsp?app_bool=Y&userapp=Y&crud=U&menu_no=3&vesti_no=&reply_no=8&" },
		};
		for (String[] c : cases) {
			File temp = new File(web.getCacheDir(), "tmp_1.jpg");
			Files.write(temp.toPath(), photo);
			web.mImageCaptureUri = Uri.fromFile(temp);
			// Every field onPostExecute reads is set by hand, as doInBackground is not run here.
			web.progressHelper = new ProgressHelper(web);
			web.progressHelper.progressDialog = new ProgressDialog(web);
			web.menuNoParam = "3";
			web.tagParam = c[0];
			web.postNoParam = c[1];
			web.replyNoParam = c[2];
			web.stateParam = "&page=1";
			// The expected file_nm is 7_1.jpg, without the Y characters on either side of it here.
			web.lastUrl = "Y7_1.jpgY";
			new UploadTask(web).onPostExecute(null);
			String url = WebViewTest.url(web);
			assertTrue(url, url.startsWith("http://cafe.example/app/cafe/" + c[3]));
			// menu_gubun is the tag's first underscore-separated word, so BOARD_REPLY_EDIT sends
			// BOARD.
			assertTrue(url, url.endsWith("&menu_gubun=" + c[0].split("_")[0] + "&file_nm=7_1.jpg&page=1"));
			assertFalse(temp.exists());
		}

		web.mImageCaptureUri = Uri.fromFile(new File(web.getCacheDir(), "missing.jpg"));
		UploadTask failed = new UploadTask(web);
		// doInBackground on a missing file yields no name, and the page still loads with an empty
		// file_nm.
		failed.doInBackground();
		failed.onPostExecute(null);
		assertTrue(WebViewTest.url(web).endsWith("&file_nm=&page=1"));
	}

	@Test
	public void uploaderSendsTheFileUnderTokenAndExtension() throws Exception {
		File cafe = Cafe.start();
		File file = Files.createTempFile(Files.createTempDirectory("app.photos"), "photo", ".jpg").toFile();
		Files.write(file.toPath(), photo);
		// The last argument is the token; the reply is Y, the token, an underscore, digits and the
		// source's extension, and dropping the Y gives the name stored under upload.
		String reply = FileUploader.uploadFile("http://cafe.example/app/cafe/smart_upload.jsp?s_seq=7", file.getPath(), "7");
		assertTrue(reply, reply.matches("Y7_\\d+\\.jpg"));
		assertArrayEquals(photo, Files.readAllBytes(new File(cafe, "upload/" + reply.substring(1)).toPath()));
	}
}
