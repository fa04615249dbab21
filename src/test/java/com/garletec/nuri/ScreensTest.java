/*
 * Drives SettingACT through its profile file on external storage, and WebImageACT through the URL
 * it loads. The first SettingACT creates the file and fills the room field with a default; send
 * checks the nickname, then the room, and only with both filled writes the profile and finishes.
 * Later launches finish at once unless setting_flag is 1, which shows the saved values.
 */
package com.garletec.nuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The walkie-talkie profile and the chat image viewer. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	@Test
	public void profileIsCreatedCheckedSavedAndShown() throws Exception {
		SettingACT first = Robolectric.setupActivity(SettingACT.class);
		File profile = new File(Environment.getExternalStorageDirectory(), "sdcard/meditest/user_profile.txt");
		assertTrue(profile.exists());
		EditText room = first.findViewById(R.id.et_room);
		EditText nickname = first.findViewById(R.id.et_nikname);
		assertEquals("nuricafe", room.getText().toString());
		first.findViewById(R.id.btn_send).performClick();
		// The nickname is checked first, so an empty one is reported even though a room is filled
		// in.
		assertEquals("닉네임을 입력해주십시오.!!!", ShadowToast.getTextOfLatestToast());
		room.setText("");
		nickname.setText("별");
		first.findViewById(R.id.btn_send).performClick();
		// With the nickname set, an empty room is now the error, and the screen stays open.
		assertEquals("방 이름을 입력해주십시오.!!!", ShadowToast.getTextOfLatestToast());
		assertFalse(first.isFinishing());
		room.setText("방1");
		first.findViewById(R.id.btn_send).performClick();
		assertEquals("방1,별", Files.readString(profile.toPath()));
		assertTrue(first.isFinishing());

		assertTrue(Robolectric.setupActivity(SettingACT.class).isFinishing());
		SettingACT shown = Robolectric.buildActivity(SettingACT.class, new Intent().putExtra("setting_flag", 1)).setup().get();
		assertFalse(shown.isFinishing());
		assertEquals("방1", ((EditText) shown.findViewById(R.id.et_room)).getText().toString());
		assertEquals("별", ((EditText) shown.findViewById(R.id.et_nikname)).getText().toString());
	}

	@Test
	public void chatImageIsLoadedFromItsMonthFolder() {
		WebImageACT viewer = Robolectric.buildActivity(WebImageACT.class, new Intent().putExtra("filename", "name-20261216123.jpg")).setup().get();
		// The folder is the six digits right after the dash in the file name, under chat/file, and
		// the full name follows it.
		assertEquals("http://webapp.example/chat/file/202612/name-20261216123.jpg",
				shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
