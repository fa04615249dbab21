/*
 * Uploads the image at the activity's mImageCaptureUri and then opens the matching web form with
 * the uploaded file name. onPreExecute builds and starts the progress display. doInBackground
 * posts the file on a worker thread and leaves the server reply in activity.lastUrl.
 * onPostExecute, back on the UI thread, turns that reply into a file_nm parameter, picks the page
 * from tagParam, deletes the local image and dismisses the progress. All state is read from and
 * written to the WebViewACT passed in, so its fields must be set before the task is executed.
 */
package com.garletec.nuri;

import android.os.AsyncTask;

import java.io.File;

final class UploadTask extends AsyncTask {

	/**
	 * Shared with the activity: the task reads its request fields and progressHelper from it and
	 * writes lastUrl back into it.
	 */
	final WebViewACT activity;
	UploadTask(WebViewACT webViewAct) {
		this.activity = webViewAct;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The return value is always null; the upload result travels through activity.lastUrl
		// instead.
		return uploadFile();
	}

	/**
	 * The upload target carries comSeq as s_seq and tagParam as menu_gubun, and comSeq is also
	 * passed on its own to FileUploader.
	 */
	private Void uploadFile() {
		try {
			if(activity.sdkVersion < 16) {
				// below API 16 the path is passed without its first four characters
				activity.lastUrl = FileUploader
						.uploadFile(
								"http://cafe.example/app/cafe/smart_upload.jsp?s_seq="
										+ activity.comSeq + "&menu_gubun="
										+ activity.tagParam,
								activity.mImageCaptureUri.getPath().substring(
										4, activity.mImageCaptureUri.getPath()
												.length()), activity.comSeq);
			} else {
				// From API 16 on, the captured image's path is sent unchanged.
				activity.lastUrl = FileUploader.uploadFile(
						"http://cafe.example/app/cafe/smart_upload.jsp?s_seq="
								+ activity.comSeq + "&menu_gubun="
								+ activity.tagParam,
						activity.mImageCaptureUri.getPath(), activity.comSeq);

			}
		} catch (Exception e) {
			e.printStackTrace();
			// a failed upload leaves no file name, not an earlier upload's
			activity.lastUrl = "";
		}
		return null;
	}

	@Override
	protected final void onCancelled() {
		// On cancellation AsyncTask skips onPostExecute, so the progress is closed here, no page
		// is loaded and the captured image file is not deleted.
		activity.progressHelper.dismiss();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// the server reply is cleaned of every "Y" before it is used as the file name
		activity.lastUrl = activity.lastUrl.replaceAll("Y", "");
		// tagParam selects the page: BOARD and its reply variants use the board pages with
		// write_no, WORD and its variants use the vestige pages with vesti_no, and any other value
		// loads nothing but still runs the cleanup at the end.
		if ("BOARD".equals(activity.tagParam)) {
			// A non-empty post number opens an existing post with crud=U; an empty one opens a new
			// post with crud=C and an empty write_no.
			if (activity.postNoParam.length() > 0) {
				// stateParam is appended straight after the trimmed file name with no separator,
				// so any further parameter it carries needs its own leading '&'.
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/board_edit.jsp?app_bool=Y&userapp=Y&crud=U"
								+ "&menu_no=" + activity.menuNoParam
								+ "&write_no=" + activity.postNoParam
								+ "&user_id=" + activity.userId
								+ "&app_company_no=" + activity.companyNo
								+ "&app_com_seq=" + activity.comSeq
								+ "&app_market_tel=" + activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id=" + activity.registId
								+ "&menu_gubun=" + activity.tagParam
								+ "&file_nm=" + activity.lastUrl.trim()
								+ activity.stateParam);
			} else {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/board_edit.jsp?app_bool=Y&userapp=Y&crud=C"
								+ "&menu_no=" + activity.menuNoParam
								+ "&write_no=" + activity.postNoParam
								+ "&user_id=" + activity.userId
								+ "&app_company_no=" + activity.companyNo
								+ "&app_com_seq=" + activity.comSeq
								+ "&app_market_tel=" + activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id=" + activity.registId
								+ "&menu_gubun=" + activity.tagParam
								+ "&file_nm=" + activity.lastUrl.trim()
								+ activity.stateParam);
			}
		} else if ("BOARD_REPLY".equals(activity.tagParam)) {
			// The reply page is sent menu_gubun=BOARD, not the BOARD_REPLY tag itself, and still
			// chooses U or C by the post number.
			if (activity.postNoParam.length() > 0) {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/board_view.jsp?app_bool=Y&userapp=Y&crud=U"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&write_no="
								+ activity.postNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=BOARD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);
			} else {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/board_view.jsp?app_bool=Y&userapp=Y&crud=C"
								+ "&menu_no=" + activity.menuNoParam
								+ "&write_no=" + activity.postNoParam
								+ "&user_id=" + activity.userId
								+ "&app_company_no=" + activity.companyNo
								+ "&app_com_seq=" + activity.comSeq
								+ "&app_market_tel=" + activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id=" + activity.registId
								+ "&menu_gubun=BOARD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);
			}

		} else if ("BOARD_REPLY_EDIT".equals(activity.tagParam)) {
			// Reply edits add reply_no but, as above, still choose U or C by the post number
			// rather than the reply number.
			if (activity.postNoParam.length() > 0) {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=U"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&write_no="
								+ activity.postNoParam
								+ "&reply_no="
								+ activity.replyNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=BOARD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);

			} else {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/board_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&write_no="
								+ activity.postNoParam
								+ "&reply_no="
								+ activity.replyNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=BOARD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);

			}
		} else if ("BOARD_REPLY_COMMENT".equals(activity.tagParam)) {
			// Comments follow the same rule as reply edits, only on the board_comment page.
			if (activity.postNoParam.length() > 0) {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/board_comment.jsp?app_bool=Y&userapp=Y&crud=U"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&write_no="
								+ activity.postNoParam
								+ "&reply_no="
								+ activity.replyNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=BOARD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);

			} else {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/board_comment.jsp?app_bool=Y&userapp=Y&crud=C"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&write_no="
								+ activity.postNoParam
								+ "&reply_no="
								+ activity.replyNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=BOARD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);

			}
		} else if ("WORD".equals(activity.tagParam)) {
			// Here the post number goes out as vesti_no, and menu_gubun carries tagParam, which is
			// WORD in this branch.
			if (activity.postNoParam.length() > 0) {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/vestige_edit.jsp?app_bool=Y&userapp=Y&crud=U"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&vesti_no="
								+ activity.postNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun="
								+ activity.tagParam
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);
			} else {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/vestige_edit.jsp?app_bool=Y&userapp=Y&crud=C"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&vesti_no="
								+ activity.postNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun="
								+ activity.tagParam
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);
			}
		} else if ("WORD_REPLY".equals(activity.tagParam)) {
			// The WORD reply page sends menu_gubun=WORD and chooses U or C by postNoParam, as the
			// board reply does.
			if (activity.postNoParam.length() > 0) {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/vestige_view.jsp?app_bool=Y&userapp=Y&crud=U"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&vesti_no="
								+ activity.postNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=WORD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);

			} else {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/vestige_view.jsp?app_bool=Y&userapp=Y&crud=C"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&vesti_no="
								+ activity.postNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=WORD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);
			}

		} else if ("WORD_REPLY_EDIT".equals(activity.tagParam)) {

			// Unlike the board variants, the WORD reply edit and comment pages choose crud=U only
			// when replyNoParam is non-empty; for example post 12 with an empty reply number goes
			// out as crud=C, vesti_no=12 and an empty reply_no.
			if (activity.replyNoParam.length() > 0) {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/vestige_edit_reply.jsp?app_bool=Y&userapp=Y&crud=U"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&vesti_no="
								+ activity.postNoParam
								+ "&reply_no="
								+ activity.replyNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=WORD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);

			} else {
				// With no reply number the same page opens as a new reply, still under the given
				// vesti_no.
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/vestige_edit_reply.jsp?app_bool=Y&userapp=Y&crud=C"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&vesti_no="
								+ activity.postNoParam
								+ "&reply_no="
								+ activity.replyNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=WORD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);
			}
		} else if ("WORD_REPLY_COMMENT".equals(activity.tagParam)) {
			// Same reply-number rule as the WORD reply edit above.
			if (activity.replyNoParam.length() > 0) {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/vestige_comment.jsp?app_bool=Y&userapp=Y&crud=U"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&vesti_no="
								+ activity.postNoParam
								+ "&reply_no="
								+ activity.replyNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=WORD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);
			} else {
				activity.webView
						.loadUrl("http://cafe.example/app/cafe/vestige_comment.jsp?app_bool=Y&userapp=Y&crud=C"
								+ "&menu_no="
								+ activity.menuNoParam
								+ "&vesti_no="
								+ activity.postNoParam
								+ "&reply_no="
								+ activity.replyNoParam
								+ "&user_id="
								+ activity.userId
								+ "&app_company_no="
								+ activity.companyNo
								+ "&app_com_seq="
								+ activity.comSeq
								+ "&app_market_tel="
								+ activity.marketTel
								+ "&smart_no="
								+ activity.getPhoneNumber()
								+ "&regist_id="
								+ activity.registId
								+ "&menu_gubun=WORD"
								+ "&file_nm=" + activity.lastUrl.trim() + activity.stateParam);
			}
		}

		// The captured image is deleted after every run that reaches onPostExecute, including a
		// failed upload whose file_nm is empty.
		File tempFile = new File(activity.mImageCaptureUri.getPath());
		if (tempFile.exists()) {
			tempFile.delete();
		}
		
		// Closes the helper created in onPreExecute; each new task replaces
		// activity.progressHelper with a fresh one.
		activity.progressHelper.dismiss();

	}

	@Override
	protected final void onPreExecute() {
		// The helper is stored on the activity so that onPostExecute and onCancelled close this
		// same instance.
		activity.progressHelper = new ProgressHelper(activity);
		try {
			// A failure to start the progress display is only printed, and the upload still
			// proceeds.
			new ProgressThread(activity.progressHelper, activity.getString(R.string.upload_msg)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
