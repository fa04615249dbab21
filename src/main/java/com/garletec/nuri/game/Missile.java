/*
 * Makes a projectile at the shooter's top edge that cycles three images and climbs by speed on
 * every third tick. It dies near the top of the screen. GameLoop calls move and then update each
 * frame, and it frees the bitmaps once life reaches 0.
 */
package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.garletec.nuri.R;

public final class Missile extends Entity
{

	public Missile()
	{
		super();
	}

	public Missile(Entity shooter)
	{
		super();

		// 'missile' 정의
		this.damage = 1;
		// The 30 px size applies to the bitmaps. The width is later reassigned to 5% of screen
		// width, so a 1080 px screen gives a 54 px collision width.
		this.width = 30;
		this.height = 30;

		this.frames = new Bitmap[3];
		for (int i = 0; i < this.frames.length; i++)
		{
			this.frames[i] = BitmapFactory.decodeResource(
					MyGameView.context.getResources(), R.drawable.missile0 + i);
			this.frames[i] = Bitmap.createScaledBitmap(this.frames[i],
					this.width, this.height, true);
		}
		this.image = this.frames[0];

		this.centerX = shooter.centerX;
		// The missile starts centred on the shooter's top edge.
		this.centerY = shooter.drawY;

		this.drawX = this.centerX - this.width / 2;
		this.drawY = this.centerY - this.height / 2;
		this.life = 1;
		// Speed and width are both 5% of screen width per step, by integer division.
		this.speed = this.width = 50 * MyGameView.screenWidth / 1000;
	}

	@Override
	public final void update()
	{
		this.frameCounter++;
		if (this.frameCounter >= 10000)
			this.frameCounter = 0;
		// Each image is held for two ticks, giving the sequence 0,0,1,1,2,2.
		this.frameIndex = ((this.frameCounter / 2) % this.frames.length);
		this.image = this.frames[this.frameIndex];
	}

	@Override
	public final void draw(Canvas canvas)
	{
		canvas.drawBitmap(this.image, this.drawX, this.drawY, null);
	}

	@Override
	public final void move()
	{
		// A step happens only on ticks divisible by 3. Because update advances frameCounter after
		// move, the missile climbs on one tick in three.
		if (this.frameCounter % 3 == 0)
		{
			this.centerY = (this.centerY - this.speed);

			// A life of 0 makes GameLoop recycle and remove the missile.
			if (this.centerY <= this.height / 2)
			{
				this.life = 0;
			}
		}
		this.drawY = (this.centerY - this.height / 2);
	}
}
