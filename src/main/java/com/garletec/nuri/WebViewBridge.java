package com.garletec.nuri;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.garletec.nuri.game.StartActivity;

import java.io.File;

/**
 * The Class WebViewBridge.
 */
public final class WebViewBridge {

	/** The activity. */
	final WebViewACT activity;

	/**
	 * Instantiates a new web view bridge.
	 *
	 * @param main the main
	 */
	public WebViewBridge(final WebViewACT main) {
		activity = main;
	}

	// 전화걸기
	/**
	 * 전화걸기
	 *
	 * @param phoneNumber the phone number
	 */
	public final void phonecall(String phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		activity.startActivity(intent);
	}

	// MGAME 바로가기
	/**
	 * Mgame.
	 *
	 * @param str the str
	 */
	public final void mgame(String str) {
		Intent intent = new Intent(activity, StartActivity.class);
		// REORDER_TO_FRONT brings an existing StartActivity forward instead of creating a new one,
		// and this activity then finishes.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		activity.finish();
	}

	// WALKIE TALKIE 바로가기
	/**
	 * Walkie.
	 *
	 * @param str the str
	 */
	public final void walkie(String str) {
		Intent intent = new Intent(activity, SettingACT.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		activity.finish();
	}

	// 이미지 선택.
	/**
	 * Open.
	 *
	 * @param menuNo the menu no
	 * @param tag the tag
	 * @param postNo the post no
	 * @param replyNo the reply no
	 * @param state the state
	 * @return the uri
	 */
	public final Uri open(String menuNo, String tag, String postNo, String replyNo, String state) {

		// 이미지 업로드 컨트롤 태그에서 인수로 준 값을 멤버 변수에 저장한다.
		activity.menuNoParam = menuNo;
		// These are kept on the activity so they outlive this call.
		activity.tagParam = tag;
		activity.postNoParam = postNo;
		activity.replyNoParam = replyNo;
		activity.stateParam = state;

		// 갤러리에서 사진을 가져온다.
		if (activity.sdkInt == 19) {
			// The gallery picker opens only when sdkInt is exactly 19, with request code 2.
			// Otherwise the parameters are just stored.
			Intent mediaChooser = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mediaChooser.setType("image/*");
			mediaChooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(mediaChooser, 2);
		}
		// Always returns null.
		return null;
	}

	// 이미지 선택 (토큰 없이)
	/**
	 * Open.
	 *
	 * @param menuNo the menu no
	 * @param tag the tag
	 * @param postNo the post no
	 * @param state the state
	 * @return the uri
	 */
	public final Uri open(String menuNo, String tag, String postNo, String state) {

		// 이미지 업로드 컨트롤 태그에서 인수로 준 값을 멤버 변수에 저장한다.
		activity.menuNoParam = menuNo;
		// This overload leaves replyNoParam unchanged.
		activity.tagParam = tag;
		activity.postNoParam = postNo;
		activity.stateParam = state;

		// 갤러리에서 사진을 가져온다.
		if (activity.sdkInt == 19) {
			Intent mediaChooser = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			mediaChooser.setType("image/*");
			mediaChooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivityForResult(mediaChooser, 2);
		}
		return null;
	}

	// 파일 저장하기(폐지)
	/**
	 * Send.
	 *
	 * @param imgName the img name
	 * @return the file
	 */
	public final File send(String imgName) {
		// Always returns null.
		return null;
	}

	// 앱 공유하기
	/**
	 * Shareapp.
	 *
	 * @param str the str
	 */
	public final void shareapp(String str) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " 어플을 사용해보세요. " + str);
		shareIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(R.string.app_name));
		shareIntent.setType("text/plain"); // 이미지 전송은 "image/*"
		// createChooser shows the app picker every time instead of using a default.
		activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.app_name) + " 공유"));
	}

	/**
	 * Actfinish.
	 */
	public final void actFinish(){

		activity.finish();
	}
}
