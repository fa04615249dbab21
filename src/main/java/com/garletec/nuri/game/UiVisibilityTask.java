/*
 * Runs on the main thread through MainActivity.handler. It shows uiView while the loop's counter
 * is at or below -2 and hides it otherwise.
 */
package com.garletec.nuri.game;

import android.view.View;

final class UiVisibilityTask implements Runnable {
	final GameLoop loop;

	UiVisibilityTask(GameLoop loop) {
		super();
		this.loop = loop;
	}

	@Override
	public final void run() {
		if (this.loop.frameCounter <= -2) {
			MainActivity.uiView.setVisibility(View.VISIBLE);
		} else {
			MainActivity.uiView.setVisibility(View.GONE);
		}
	}
}
