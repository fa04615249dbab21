package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.garletec.nuri.R;

import java.util.Random;

/**
 * Scaled background image and its scroll settings.
 */
public final class Background {
	Bitmap image;
	Rect srcRect, dstRect; 
	int scrollSpeed;
	int scrollOffset = 0;
	int width, height;
	int midY, bottomY;
  
	public Background() { 
		Random rnd = new Random(System.currentTimeMillis());
		rnd.nextInt(6);
		
		// Width is 110% of the screen width minus 500, e.g. 1080 gives 688. createScaledBitmap
		// needs it positive, so a screen narrower than 456 keeps the whole 110%.
		width = (MyGameView.screenWidth*1100/1000)-500;
		if (width <= 0) {
			width = MyGameView.screenWidth*1100/1000;
		}
		height = MyGameView.screenHeight*2; 
		image = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.back0); 
		image = Bitmap.createScaledBitmap(image, width, height, true);
		
		// The per-mille factor shrinks as height grows: 480 gives 1, 800 gives 1, 1920 gives 1.
		if (MyGameView.screenHeight < 500) {
			scrollSpeed = MyGameView.screenHeight*3/1000;
		} else if (MyGameView.screenHeight >= 500 && MyGameView.screenHeight < 1000) {
			scrollSpeed = MyGameView.screenHeight*2/1000;
		} else if (MyGameView.screenHeight >= 1000 ) {
			scrollSpeed = MyGameView.screenHeight*1/1000;
		}
		
		midY = height/2;
		bottomY = height;  
        // srcRect is the lower half of the double-height image.
        srcRect = new Rect(0, midY, width, bottomY);
        dstRect = new Rect(0, 0, MyGameView.screenWidth*1100/1000, MyGameView.screenHeight*1100/1000);
	}
  
}
