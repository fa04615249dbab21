package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.garletec.nuri.R;

import java.util.Random;

/**
 * Small falling sprite with one life and 100 points.
 */
public final class Meteor extends Sprite {
	public Meteor() {
		super();
	}

	public Meteor(byte bType) { 

		Random rnd = new Random(System.currentTimeMillis());
		// 6% of the screen width, e.g. 64 on a 1080 px screen.
		width = MyGameView.screenWidth*60/1000;
		height = MyGameView.screenWidth*60/1000;
		  
		frames = new Bitmap[3];
		for (int x = 0; x < frames.length; x++) {
			// frame drawables have consecutive resource ids
			frames[x] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.meteor0 + x);
			frames[x] = Bitmap.createScaledBitmap(frames[x], width, height, true);
		}
		image = frames[0];
		centerX = rnd.nextInt(MyGameView.screenWidth + 1);
		centerY = -this.height/2;
		drawX = centerX - width/2;
		drawY = centerY - height/2;
		// Speed is random in [width/4, width/2]. A width of 64 gives 16 to 32.
		speed = rnd.nextInt((width/2 - width/4) + 1) + width/4;
		life = 1;
		points = 100;
	}

	@Override
	public final void animate() {
		frameTicks++;
		
		if (frameTicks >= 10000) {
			frameTicks = 0;
		}
		if (frameTicks % 2 == 0) {
			frameIndex++;
			if (frameIndex >= frames.length) {
				frameIndex = 0;
			}
			image = frames[frameIndex];
		}
	}

	@Override
	public final void draw(Canvas canvas) {
		canvas.drawBitmap(image, drawX, drawY, null);
	}

	@Override
	public final void move() {
		if (frameTicks % 3 == 0) {
			centerY += this.speed;
			// Both tests read the same centerY before the reset, so a meteor past the bottom
			// always gets a new x and goes back above the top.
			if (centerY >= MyGameView.screenHeight + this.height/2) {
				Random rnd = new Random(System.currentTimeMillis());
				centerX = rnd.nextInt(MyGameView.screenWidth + 1);
			}
			if (centerY >= MyGameView.screenHeight + this.height/2) {
				centerY = -this.height/2;
			}
			drawY = centerY - height/2;
			drawX = centerX - width/2;
		}
	}
}
