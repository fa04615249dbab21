package com.garletec.nuri.game;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garletec.nuri.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Surface view that owns the game loop thread, the sound players and the touch controls.
 */
public class MyGameView extends SurfaceView implements SurfaceHolder.Callback {  
	/**
	 * Sprites read these static fields in their constructors, so they must hold the real screen
	 * size before any sprite is created.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static Context context;
	
	// 점수 파일("최고,횟수")을 읽어 highScore, roundCount 에 넣는다
	static void loadScore(MyGameView gameView, File targetFile) {
		if (targetFile != null && targetFile.exists()) {
			try {
				FileInputStream fIn = new FileInputStream(targetFile);
				BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
				String aDataRow = "";
				String aBuffer = "";

				// Lines are joined with no separator, then split on commas: "1200,7" gives
				// highScore 1200 and roundCount 7. With no comma, both become 0. A non-number throws
				// and only prints the stack trace. If only the second part is bad, highScore is
				// already updated.
				while ((aDataRow = myReader.readLine()) != null) {
					aBuffer += aDataRow;
				}
				if (aBuffer.contains(",")) {
					String[] array = aBuffer.split(",");
					gameView.highScore = Integer.parseInt(array[0]);
					gameView.roundCount = Integer.parseInt(array[1]);
				} else {
					gameView.highScore = 0;
					gameView.roundCount = 0;
				}

				fIn.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes only to a file that already exists and replaces its contents. The result is true
	 * only once the data is written and the file closed.
	 */
	static boolean writeBytes(File targetFile, byte[] data) {
		boolean result = false;
		if (targetFile != null && targetFile.exists()) {
			if (data != null) {
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(targetFile);
					try {
						fos.write(data);
						fos.flush();
						fos.close();
						result = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
     }
	
	GameLoop gameThread;
	SurfaceHolder surfaceHolder;
	Paint paint;
	Typeface typeface;

	SoundPool soundPool;
	int bubbleSoundId;
	int pangSoundId;
	MediaPlayer mediaPlayer;
	Vibrator vibrator;
	
	int touchDownX, touchDownY, touchUpX, touchUpY;
	int stage = 1;

	 
	public MyGameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		
		MyGameView.context = context;
		paint = new Paint();
		gameThread = new GameLoop(this, surfaceHolder, context);

		typeface = Typeface.createFromAsset(context.getAssets(), "font/BKANT.TTF"); 
 
		// At most 9 sounds play at once, on the music stream.
		soundPool = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
		bubbleSoundId = soundPool.load(context, R.raw.bubblepang, 1);
		pangSoundId = soundPool.load(context, R.raw.pang, 1);
		
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		setFocusable(true);
	}
	
	Rect leftButton, centerButton, rightButton, targetRect;
	File scoreFile = null;
	String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/sdcard/marinegame/";
	String scoreFileName = "score.txt";
	long highScore = 0;   
	long roundCount = 0;
	long score = 0;

	
	/**
	 * Runs when the surface is destroyed. The loop is stopped before the sound players are
	 * released.
	 */
	public final void release() {
		gameThread.stopLoop();
		mediaPlayer.stop();
		mediaPlayer.release();
		soundPool.release();
	}

	/**
	 * Only flips the paused flag; the thread object is kept.
	 */
	public final void resume() {
		gameThread.setPaused(false);
	}
		
	public final void pause() {
		gameThread.setPaused(true); 
	}

	 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// With no hero, targetRect keeps its last value. Every check below tests isEmpty first, so
		// the stale rectangle is not used then. The hero list is read under the holder lock, as
		// the loop changes it there.
		synchronized (surfaceHolder) {
			if (! gameThread.heroes.isEmpty()) {
				targetRect = new Rect(
								     gameThread.heroes.get(0).drawX,
									 gameThread.heroes.get(0).drawY,
									 gameThread.heroes.get(0).drawX + gameThread.heroes.get(0).width,
									 gameThread.heroes.get(0).drawY + gameThread.heroes.get(0).height
									);
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
			
			// leftButton, centerButton and rightButton must be non-null before the first touch.
			if (leftButton.contains(touchDownX, touchDownY)) {
				gameThread.ui.leftPressed = true;
				vibrator.vibrate(20);
			}
			if (centerButton.contains(touchDownX, touchDownY)) {
				gameThread.ui.centerPressed = true;
				vibrator.vibrate(20);
			}
			if (rightButton.contains(touchDownX, touchDownY)) {
				gameThread.ui.rightPressed = true;
				vibrator.vibrate(20);
			}
  
		}
		// A release clears every pressed flag. A button acts only if the press and the release
		// both fall inside it, so sliding off a button cancels it.
		if (event.getAction() == MotionEvent.ACTION_UP) { 
			touchUpX = (int) event.getX();
			touchUpY = (int) event.getY();
			
			gameThread.ui.leftPressed = false;
			gameThread.ui.centerPressed = false;
			gameThread.ui.rightPressed = false;
			
			// The hero and enemy lists are changed under the holder lock.
			synchronized (surfaceHolder) {
				if (!gameThread.heroes.isEmpty()
					&& (	leftButton.contains(touchDownX, touchDownY)
							&& leftButton.contains(touchUpX, touchUpY)))
				{
					// The speed is 5% of the screen width, e.g. 54 on a 1080 px screen. Left gets
					// the positive sign.
					gameThread.heroes.get(0).speed = screenWidth*50/1000;
				}
				
				if (!gameThread.heroes.isEmpty()
					&& (	rightButton.contains(touchDownX, touchDownY)
							&& rightButton.contains(touchUpX, touchUpY)))
				{
					gameThread.heroes.get(0).speed = -screenWidth*50/1000;
				}
				
				if (!gameThread.heroes.isEmpty() 
					&& (	centerButton.contains(touchDownX, touchDownY)
							&& centerButton.contains(touchUpX, touchUpY)))
				{
					gameThread.heroes.get(0).speed = 0;
				}
				
				// Tapping the hero itself uses one missile and clears every enemy. With no
				// missiles left, nothing happens.
				if (!gameThread.heroes.isEmpty()
					&& (	targetRect.contains(touchDownX, touchDownY)
							&& targetRect.contains(touchUpX, touchUpY)) 
					&& gameThread.heroes.get(0).missileCount > 0)
				{
					gameThread.enemies.clear();
					gameThread.heroes.get(0).missileCount--;
				}
			}
		}
		
		postInvalidate();
		return true;
	}
 
	/**
	 * Thread.start throws if this thread was already started, e.g. when the surface is created
	 * again. In that case a fresh loop, which makes a new music player, is built and started,
	 * and the sound pool that release() freed is made again.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			gameThread.start();
		}
		catch(Exception e) {
			soundPool = new SoundPool(9, AudioManager.STREAM_MUSIC, 0);
			bubbleSoundId = soundPool.load(context, R.raw.bubblepang, 1);
			pangSoundId = soundPool.load(context, R.raw.pang, 1);
			gameThread = new GameLoop(this, surfaceHolder, MyGameView.context);
			gameThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		release();
	}
	
}
