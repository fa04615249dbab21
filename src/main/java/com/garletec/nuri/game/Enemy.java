package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.garletec.nuri.R;

import java.util.Random;

/**
 * Enemy with a fixed 100 px size that alternates with its mirror image. It has 5 lives and a life
 * bar.
 */
public final class Enemy extends Sprite {

	public Enemy(){
		super();
	}

	public Enemy(byte b) {
		super();

		// Fixed pixels, not scaled to the screen like the other sprites.
		width = 100;
		height = 100;

		frames = new Bitmap[2];
		frames[0] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.enemy2);
		frames[0] = Bitmap.createScaledBitmap(frames[0], width, height, true);

		// frames[1] is the horizontal mirror of frames[0], so switching frames every second tick
		// flips the enemy.
		Matrix flipHorizontalMatrix = new Matrix();
		flipHorizontalMatrix.postScale(-1, 1);
		frames[1] = Bitmap.createBitmap(frames[0], 0, 0, width, height, flipHorizontalMatrix, true);

		image = frames[0];

		Random rnd = new Random(System.currentTimeMillis());
		centerX = rnd.nextInt(MyGameView.screenWidth + 1);
		centerY = -this.height/2;
		drawX = centerX - width/2;
		drawY = centerY - height/2;
		// 3% of the screen width, e.g. 32 on a 1080 px screen.
		speed = MyGameView.screenWidth*30/1000; 
		life = 5;

		lifeBar = new LifeBar(this);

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
		
		// livesLost counts lives lost from frameCount. Lives above frameCount would give a negative
		// index.
		lifeBar.livesLost = lifeBar.frameCount - lifeBar.enemy.life;
		lifeBar.currentFrame = lifeBar.frames[lifeBar.livesLost];
	}

	@Override
	public final void draw(Canvas canvas) {
		// The bar is drawn first, so the enemy covers it where the two overlap.
		canvas.drawBitmap(lifeBar.background, lifeBar.leftX, lifeBar.topY, null);
		canvas.drawBitmap(lifeBar.currentFrame, lifeBar.leftX, lifeBar.topY, null);
		
		canvas.drawBitmap(image, drawX, drawY, null);
	}

	@Override
	public final void move() {
		if (frameTicks % 3 == 0) {

			centerY += this.speed;
			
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

		// 적 LifeBar 위치 세팅
		lifeBar.barX = lifeBar.enemy.centerX;
		// The bar is centred on the enemy's x. Its bottom edge lands on the sprite's top edge
		// (topY = drawY - barHeight). This runs on every call, even on ticks when the enemy does
		// not move.
		lifeBar.barY = lifeBar.enemy.drawY - lifeBar.barHeight/2;
		lifeBar.leftX = lifeBar.barX - lifeBar.barWidth/2;
		lifeBar.topY = lifeBar.barY - lifeBar.barHeight/2;
	} 
}
