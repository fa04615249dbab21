/*
 * Screen for editing a profile made of a room name and a nickname, kept as one "room,nickname"
 * line in a text file on external storage. onCreate loads the file through loadSettings, which
 * sets status to 1 when the file is missing, unreadable or has no comma. In that case the
 * directory and an empty file are created and the room field is prefilled. When a profile exists,
 * the screen closes at once unless the starting intent carries setting_flag 1. onClick requires
 * both fields and writes them back through saveBytes.
 */
package com.garletec.nuri;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SettingACT extends Activity implements OnClickListener {

	private EditText roomEdit;
	private EditText nicknameEdit;
	private Button sendButton;

	File profileFile = null;
	private String root_path = Environment.getExternalStorageDirectory().getAbsolutePath();
	private String dir_path = root_path + "/sdcard/meditest/";
	private String file_name = "user_profile.txt";

	int status = 0;
	int setting_flag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		roomEdit = (EditText) findViewById(R.id.et_room);
		nicknameEdit = (EditText) findViewById(R.id.et_nikname);
		sendButton = (Button) findViewById(R.id.btn_send);
		sendButton.setOnClickListener(this);

		try {
			profileFile = new File(dir_path + file_name);
			loadSettings(profileFile);

			if (status == 1) {
				File file = new File(dir_path);
				if (!file.exists()) {
					file.mkdirs();
				}
				createFileIfMissing(file, dir_path + file_name);

				roomEdit.setText(getString(R.string.app_user_id));
			} else {

				try {
					// getExtras returns null when the intent has no extras. The empty catch then
					// leaves setting_flag at 0, so the screen finishes.
					setting_flag = getIntent().getExtras().getInt("setting_flag");
				} catch (Exception e) {
				}

				if (setting_flag != 1) {
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when parent is not a directory; otherwise returns the File whether or not
	 * creating it succeeded.
	 */
	private static File createFileIfMissing(File parent, String fileName) {

		File file = null;
		boolean result = false;
		if (parent.isDirectory()) {
			file = new File(fileName);
			if (!file.exists()) {
				Log.i("SettingACT", "!file.exists");
				try {
					result = file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Log.i("SettingACT", "파일생성 여부 = " + result);
				}
			} else {
				Log.i("SettingACT", "file.exists");
			}

		}
		return file;
	}

	private void loadSettings(File f) {

		FileInputStream in = null;
		if (f != null && f.exists() == true) {
			try {
				in = new FileInputStream(f);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				String line = "";

				StringBuilder sb = new StringBuilder();

				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				line = new String(sb);

				// The profile is stored as "room,nickname".
				if (line.contains(",")) {
					// Only the first two parts are used, so a nickname containing a comma is cut
					// at it. "room," with an empty nickname splits into one element, so user[1]
					// throws and the catch sets status to 1.
					String[] user = line.split(",");
					roomEdit.setText(user[0]);

					nicknameEdit.setText(user[1]);

				} else {
					status = 1;
				}

				if (in != null) {
					in.close();
					in = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				status = 1;
			}
		} else {
			status = 1;
		}
	}

	private static boolean saveBytes(File file, byte[] bytes) {

		boolean result = false;

		// The file must already exist; otherwise nothing is written and false is returned. An
		// existing file's content is fully replaced.
		if (file != null && file.exists() == true && bytes != null) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				try {
					fos.write(bytes);
					fos.flush();
					fos.close();
					result = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			if (roomEdit.getText().toString().length() > 0) {
				if (nicknameEdit.getText().toString().length() > 0) {

					String profile = roomEdit.getText().toString() + ","
							+ nicknameEdit.getText().toString();
					byte[] bytes = profile.getBytes();
					// The result is not checked, so the screen finishes even when the write fails.
					// getBytes and the reader both use the platform default charset.
					saveBytes(profileFile, bytes);
					finish();
				} else {
					Toast.makeText(this, "닉네임을 입력해주십시오.!!!", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "방 이름을 입력해주십시오.!!!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
