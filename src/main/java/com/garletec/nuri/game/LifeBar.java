package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garletec.nuri.R;

/**
 * One bar per enemy, sized to the enemy's width and placed just above it.
 */
public final class LifeBar {
	Bitmap background; // 배경 이미지
	Bitmap[] frames;
	Bitmap currentFrame;
	int frameCount;

	int barWidth;
	int barHeight;
	int barX; // centerX
	int barY; // centerY 그려질 위치
	int leftX;
	int topY; // top

	Sprite enemy; // 적 체력 바임
	int livesLost;

	public LifeBar() {
	}

	public LifeBar(Sprite enemy) {
		this.enemy = enemy;
		this.barWidth = enemy.width;
		this.barHeight = (50 * MyGameView.screenWidth / 1000);// 높이 설장..

		this.barX = enemy.centerX;
		// barY sits half a bar height above the enemy's drawY. leftX and topY hold the left and
		// top edges.
		this.barY = enemy.drawY - barHeight / 2;
		this.leftX = barX - this.barWidth / 2;
		this.topY = barY - this.barHeight / 2;

		background = BitmapFactory.decodeResource(
				MyGameView.context.getResources(), R.drawable.lifebarbackground);
		background = Bitmap.createScaledBitmap(background,
				this.barWidth, this.barHeight, true);

		// Frame i loses i/life of the width, so width 300 with life 3 gives 300, 200 and 100. Life
		// must be at least 1, or frames[0] does not exist.
		frames = new Bitmap[enemy.life];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = BitmapFactory.decodeResource(
					MyGameView.context.getResources(), R.drawable.lifebar);
			frames[i] = Bitmap.createScaledBitmap(frames[0], this.barWidth
					- (this.barWidth * i / enemy.life), this.barHeight, true);
		}
		currentFrame = frames[0];
		frameCount = enemy.life;
	}
}
