package com.garletec.nuri.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.garletec.nuri.R;

/**
 * Player paddle. It starts centred and still, with one life and one missile.
 */
public final class Paddle extends Entity {
  
  public Paddle() {
    super();
  }
  
  public Paddle(byte b) {
    super();
    // Square, 20% of the screen width, e.g. 216 on a 1080 px screen.
    width = MyGameView.screenWidth*200/1000;
    height = MyGameView.screenWidth*200/1000;
    
    frames = new Bitmap[1];
    for (int x = 0; x < frames.length; x++) {
      // frame drawables have consecutive resource ids
      frames[x] = BitmapFactory.decodeResource(MyGameView.context.getResources(), R.drawable.hero + x);
      frames[x] = Bitmap.createScaledBitmap(frames[x], width, height, true);
    } 
     
    image = frames[0];
    
    centerX = (MyGameView.screenWidth) / 2;
    // height*2/2 is just height. On a 1920 px tall screen with a 216 px paddle, centerY = 1728 -
    // 216 = 1512.
    centerY = (MyGameView.screenHeight*900/1000) - this.height*2/2;
    drawX = centerX - width/2;
    drawY = centerY - height/2;
    speed = 0;
    points = 4;
    life = 1;
    missileCount = 1;
  } 
  
  @Override
  public final void update() {
    frameTicks++;
    
    if (frameTicks >= 10000) {
      frameTicks = 0;
    }

    // With a single frame the index is always 0. With more frames it would change every 5 ticks.
    frameIndex = (frameTicks / 5) % frames.length;    
    image = frames[frameIndex];
  }

  @Override
  public final void draw(Canvas canvas) {
    canvas.drawBitmap(image, drawX, drawY, null);
  }
  
  @Override
  public final void move() {
    if (frameTicks % 3 == 0) {
      
      // A positive speed is subtracted, so it moves the paddle left.
      centerX -= speed;
      
      // The paddle is clamped so it stays whole on screen. Touching either edge also sets speed to
      // 0, so it stops there.
      centerX = (centerX <= (this.width/2)) ? (this.width/2) : centerX;
      speed = (centerX <= (this.width/2)) ? 0 : speed;
      
      centerX = (centerX >= MyGameView.screenWidth - (this.width/2)) ? MyGameView.screenWidth - (this.width/2) : centerX; 
      speed = (centerX >= MyGameView.screenWidth - (this.width/2)) ? 0 : speed; 
      
      drawX = centerX - (this.width/2);
    }
  } 
}
