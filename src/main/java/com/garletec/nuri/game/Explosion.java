/*
 * Shows a shrinking-to-growing burst at a destroyed sprite's centre: five scaled copies of one
 * image are played from smallest to largest, then alive is cleared. GameLoop calls draw each
 * frame, draw calls update, and GameLoop removes the object once it is no longer alive.
 */
package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.garletec.nuri.R;

public class Explosion
{

	/**
	 * Leaves every field unset for subclasses such as DeadHero to fill.
	 */
	public Explosion()
	{
	}

	// member variables
	Bitmap[] frames;
	int frameIndex;
	Bitmap currentFrame;
	int frameTicks;
	int width;
	int height;
	
	/**
	 * GameLoop checks this flag to decide when to recycle the frames and drop the explosion.
	 */
	boolean alive = true;
	
	int centerX;
	int centerY;
	int drawX;
	int drawY;
	
	
	/** Constructor that takes a sprite as a parameter
	 * @param sprite
	 */
	
	public Explosion(Sprite sprite)
	{
		this.width = sprite.width;
		this.height = sprite.height;
		
		this.frames = new Bitmap[5];
		this.frames[0] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.explosion);
		
		// The loop runs downward so frames[0] still holds the decoded original while the smaller
		// frames are scaled from it. A width of 80 gives 80, 64, 48, 32 and 16.
		for (int i = this.frames.length - 1; i >= 0 ; i--)
		{
			this.frames[i] = Bitmap.createScaledBitmap(this.frames[0], this.width - (this.width * i / this.frames.length),
					this.width - (this.width * i / this.frames.length), true);
		}
	
		// Playback starts at the smallest frame and steps toward index 0, so the burst grows.
		this.frameIndex = this.frames.length - 1;
		this.currentFrame = this.frames[this.frameIndex];
		
		this.centerX = sprite.centerX;
		this.centerY = sprite.centerY;
		
		this.drawX = this.centerX - this.currentFrame.getWidth() / 2;
		this.drawY = this.centerY - this.currentFrame.getHeight() / 2;
		
	}

	public void update()
	{
		this.frameTicks++;
		// The frame steps back every third tick, from 4 down to 0 by tick 12. At tick 15 the index
		// would go below zero, so it stays at 0 and the explosion ends.
		if (this.frameTicks % 3 == 0)
		{
			this.frameIndex--;
			
			if (this.frameIndex < 0)
			{
				this.frameIndex = 0;
				this.alive = false;
			}
			this.currentFrame = this.frames[this.frameIndex];
			this.drawX = this.centerX - this.currentFrame.getWidth() / 2;
			this.drawY = this.centerY - this.currentFrame.getHeight() / 2;
		}
		
		
	}

	
	public void draw(Canvas canvas)
	{
		canvas.drawBitmap(this.currentFrame, this.drawX, this.drawY, null);
		this.update();
	}

}
