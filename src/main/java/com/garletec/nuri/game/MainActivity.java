package com.garletec.nuri.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.garletec.nuri.R;

/**
 * Game screen: the game view with the countdown overlay over it.
 */
public class MainActivity extends Activity {
	/**
	 * The loop thread posts to the main thread through handler; uiView is the countdown overlay.
	 */
	static Handler handler;
	static View uiView;
	MyGameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		setContentView(R.layout.game);
		gameView = (MyGameView) findViewById(R.id.game_view);
		uiView = findViewById(R.id.ui_view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.resume();
	}
}
