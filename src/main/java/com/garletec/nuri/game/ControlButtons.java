package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garletec.nuri.R;

/**
 * Normal ([0]) and pressed ([1]) images for the three buttons, plus their pressed flags.
 */
public final class ControlButtons {
		/**
		 * MyGameView sets these on touch down and clears all of them on touch up.
		 */
		boolean leftPressed, centerPressed, rightPressed;
		Bitmap[] leftImages = new Bitmap[2];
		Bitmap[] centerImages = new Bitmap[2];
		Bitmap[] rightImages = new Bitmap[2];
		 
		public ControlButtons() { 
			leftImages[0] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.left);
			// Each side button is a third of the width minus 10, and 10% of the height tall. On a
			// 1080x1920 screen that is 350x192.
			leftImages[0] = Bitmap.createScaledBitmap(leftImages[0],
													  MyGameView.screenWidth/3-10,
													  MyGameView.screenHeight*100/1000,
													  true);
			leftImages[1] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.left_press);
			leftImages[1] = Bitmap.createScaledBitmap(leftImages[1],
													  MyGameView.screenWidth/3-10,
													  MyGameView.screenHeight*100/1000,
													  true);
			
			centerImages[0] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.center);
			// The center button is 10 px narrower than the side buttons, e.g. 340 on a 1080 px
			// screen.
			centerImages[0] = Bitmap.createScaledBitmap(centerImages[0],
													  MyGameView.screenWidth/3-20,
													  MyGameView.screenHeight*100/1000,
													  true);
			centerImages[1] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.center_press);
			centerImages[1] = Bitmap.createScaledBitmap(centerImages[1],
													  MyGameView.screenWidth/3-20,
													  MyGameView.screenHeight*100/1000,
													  true);
			
			rightImages[0] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.right);
			rightImages[0] = Bitmap.createScaledBitmap(rightImages[0],
													  MyGameView.screenWidth/3-10,
													  MyGameView.screenHeight*100/1000,
													  true);
			rightImages[1] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.right_press);
			rightImages[1] = Bitmap.createScaledBitmap(rightImages[1],
													  MyGameView.screenWidth/3-10,
													  MyGameView.screenHeight*100/1000,
													  true);
		}
	}
