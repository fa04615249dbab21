package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.garletec.nuri.R;

import java.util.Random;

/**
 * Falling bubble with three animation frames, 5 lives and 300 points.
 */
public final class Bubble extends Sprite {
  
	public Bubble() { 
		super();  
	}

	public Bubble(int stage) {
		super();
		width = MyGameView.screenWidth*300/1000;
		height = MyGameView.screenWidth*300/1000;
		
		frames = new Bitmap[3];
		for (int x = 0; x < frames.length; x++) {
			// frame drawables have consecutive resource ids
			frames[x] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.bubble0 + x);
			frames[x] = Bitmap.createScaledBitmap(frames[x], width, height, true);
		}
		
		this.image = frames[0];
  
		Random rnd = new Random(System.currentTimeMillis());
		centerX = rnd.nextInt(MyGameView.screenWidth + 1);
		// Starting at centerY -height/2 puts drawY at -height, fully above the top edge.
		centerY = -this.height/2;
		drawX = centerX - width/2;
		drawY = centerY - height/2;
		life = 5; 
		
		// Speed is 15% of the width minus 100 for stage 0 and 9999, rising by 20 per step up to
		// stage 5. A 1080 px screen gives 62 to 162. Any other stage leaves speed unset here.
		if (stage == 0) {
			speed = (MyGameView.screenWidth*150/1000)-100;
		}
		else if (stage == 1) {
			speed = (MyGameView.screenWidth*150/1000)-80;
		}
		else if (stage == 2) {
			speed = (MyGameView.screenWidth*150/1000)-60;
		}
		else if (stage == 3) {
			speed = (MyGameView.screenWidth*150/1000)-40;
		}
		else if (stage == 4) {
			speed = (MyGameView.screenWidth*150/1000)-20;
		}
		else if (stage == 5) {
			speed = (MyGameView.screenWidth*150/1000);
		}
		else if (stage == 9999) {
			speed = (MyGameView.screenWidth*150/1000)-100;
		}
		
		points = 300;
	}
  
	@Override
	public final void animate() {
		// frameTicks wraps at 10000 to stay bounded. The frame advances on every second tick.
		frameTicks++;
		if(frameTicks >= 10000) {
			frameTicks = 0;
		}
		if (frameTicks % 2 == 0) {
			frameIndex++;
			if (frameIndex >= frames.length) {
				frameIndex = 0;
			}
		}
		
		this.image = frames[frameIndex];
	}
  
	@Override
	public final void draw(Canvas canvas) {
		canvas.drawBitmap(this.image, this.drawX, this.drawY, null);
	}

	@Override
	public final void move() {
		// Moves only on every third tick, so it depends on animate advancing frameTicks.
		if (frameTicks % 3 == 0)
		{
			centerY += this.speed;
			
			// Once fully below the bottom edge, the bubble comes back above the top at a new
			// random x.
			if (centerY >= MyGameView.screenHeight + this.height/2)
			{
				Random rnd = new Random(System.currentTimeMillis());
				centerX = rnd.nextInt(MyGameView.screenWidth + 1);
				drawX = centerX - width/2;
				centerY = -this.height/2;
			}
			
			drawY = centerY - height/2;
		}
	}
}
