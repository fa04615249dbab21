/*
 * Plays the hero's death: ten shrinking, rotating copies of the hero image cycle at the hero's
 * last centre while "GAME OVER.!" is drawn, then StartActivity is launched. GameLoop puts it in
 * its explosion list, and each draw call advances the animation through update, which also blocks
 * the drawing thread for 40 ms.
 */
package com.garletec.nuri.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import com.garletec.nuri.R;

public final class DeadHero extends Explosion
{
	public DeadHero()
	{
		super();
	}

	public DeadHero(Entity hero)
	{
		super();
		this.width = hero.width;
		this.height = hero.height;

		// Frame i is a square of side width - width*i/10, so a 100 px hero gives 100, 90, ... 10.
		// Frame 0 must hold the decoded image before the loop, because every frame is scaled from
		// it.
		this.frames = new Bitmap[10];
		this.frames[0] = BitmapFactory.decodeResource(
				MyGameView.context.getResources(), R.drawable.hero);
		// The matrix is shared across the loop, so rotations add up: frame 2 is turned 0+90+180 =
		// 270 degrees.
		Matrix m  = new Matrix();
		for (int i = 0; i < this.frames.length; i++)
		{
			this.frames[i] = Bitmap.createScaledBitmap(this.frames[0],
					this.width - (this.width * i / this.frames.length),
					this.width - (this.width * i / this.frames.length), true);
			m.postRotate ( i*90, hero.centerX, hero.centerY);
			this.frames[i]  = Bitmap.createBitmap(this.frames[i], 0, 0, this.frames[i] .getWidth(), this.frames[i] .getHeight(), m, true); 
		}
		this.currentFrame = this.frames[0];

		this.centerX = hero.centerX;
		this.centerY = hero.centerY;
		this.drawX = hero.centerX - this.currentFrame.getWidth() / 2;
		this.drawY = hero.centerY - this.currentFrame.getHeight() / 2;
	}

	@Override
	public final void update()
	{
		this.frameTicks++;
		// The sleep runs on whichever thread calls draw, which slows the whole game frame while
		// the hero is dying.
		SystemClock.sleep(40L);
		
		// frameIndex still holds the previous tick's value here. Frame 9 is first shown at tick
		// 27, so the ending runs on the next update.
		if (this.frameIndex >= this.frames.length -1) // Dead Animation 을 후 끝내기
		{
			// GameLoop removes and recycles this object once alive is false. The cast below
			// requires MyGameView.context to be an Activity.
			this.alive = false;
			
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			// 시작 화면으로 돌아간다.
			final Intent intent = new Intent( MyGameView.context, StartActivity.class);
			MyGameView.context.startActivity(intent);
			((Activity) MyGameView.context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			
		}	
		// Each frame stays up for three ticks and the index wraps modulo 10.
		this.frameIndex = ((this.frameTicks / 3) % this.frames.length);
		this.currentFrame = this.frames[this.frameIndex];
		this.drawX = (this.centerX - this.currentFrame.getWidth() / 2);
		this.drawY = (this.centerY - this.currentFrame.getHeight() / 2);
	}

	@Override
	public final void draw(Canvas canvas)
	{
		canvas.drawBitmap(this.currentFrame, this.drawX, this.drawY, null);
		
		// 글씨 그림 메시지
		Paint p= new Paint();
		p.setColor(Color.RED);
		// The text size is 10% of the screen width plus 20. At a width of 1080 that is 128.
		p.setTextSize( 100 * MyGameView.screenWidth / 1000 + 20);

		// The baseline is 100*width/1000*7. A width of 1080 gives 108*7 = 756.
		canvas.drawText("GAME OVER.!", 80, 100 * MyGameView.screenWidth / 1000 * 7, p);
		
		this.update();
	}
}
