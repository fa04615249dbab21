package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Base of everything that moves on the game screen: its frames, size, position and life.
 */
public abstract class Entity {
	Bitmap image;
	Bitmap[] frames;
	int frameIndex;
	int frameTicks;
	int frameCounter;
	int width, height;
	int centerX, centerY;
	int drawX, drawY;
	int speed;
	int damage;
	int life;
	int points;
	int missileCount;

	public abstract void move();

	public abstract void update();

	public abstract void draw(Canvas canvas);
}
