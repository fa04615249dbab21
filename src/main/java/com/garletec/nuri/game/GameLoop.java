/*
 * Runs the game on its own thread, drawing every frame into the SurfaceHolder's canvas. It scrolls
 * and swaps the stage background, reloads the score file and, once the -200 frame intro is over,
 * resolves collisions. It then draws or removes enemies, explosions, missiles and the hero, moves
 * and animates them, spawns more by stage, and draws the buttons and scores. Screen size, context,
 * score, sounds and paint are shared with MyGameView. stopLoop and setPaused wake the thread from
 * its pause wait.
 */
package com.garletec.nuri.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.garletec.nuri.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/* 스레드 클래스 
 * 게임에 쓰여 질 변수, 객체선언
 * */

final class GameLoop extends Thread {
	final MyGameView gameView;
	/**
	 * Negative values are the intro countdown: no gameplay runs and UiVisibilityTask keeps uiView
	 * visible. Gameplay starts at 0.
	 */
	int frameCounter = -200; // 첫 화면. 게임시간조절.
	boolean running = true;
	public boolean paused = false;
	SurfaceHolder holder;
	Context context;

	// Sprites

	ArrayList<Entity> heroes;
	/**
	 * These raw lists hold Missile objects. enemies holds Sprite subclasses, and explosions holds
	 * Explosion or DeadHero.
	 */
	ArrayList missiles;
	Background scrollBackground;
	ArrayList enemies;

	// random enemy sprites
	Random random;

	// ui
	ControlButtons ui;
	ArrayList explosions;

	public GameLoop(MyGameView view, SurfaceHolder holder, Context context) {
		this.gameView = view;
		this.holder = holder;
		this.context = context;

		// 핸드폰의 사이즈 알아내는 행동
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The static screen size must be set before the Paddle, Missile and Background below are
		// built, because their sizes come from it.
		MyGameView.screenWidth = display.getWidth();
		MyGameView.screenHeight = display.getHeight();

		// 플레이어 기본 객체생성
		this.heroes = new ArrayList<>();
		// Missiles are always fired from heroes.get(0).
		this.heroes.add(new Paddle((byte) 0));
		this.missiles = new ArrayList();
		this.missiles.add(new Missile(heroes.get(0)));

		// ui 컨트롤용 객체생성
		this.scrollBackground = new Background();
		this.enemies = new ArrayList();
		this.enemies.add(new Meteor((byte) 0));
		this.enemies.add(new Bubble(9999));
		this.enemies.add(new Enemy((byte) 0));
		this.random = new Random(System.currentTimeMillis());

		// The bottom 15% of the screen is split into three touch zones with 10 px gaps. On
		// 1080x1920 the top is at 1632, and the zones span 0-350, 370-710 and 730-1080.
		view.leftButton = new Rect(0,
				(MyGameView.screenHeight * 850 / 1000), MyGameView.screenWidth / 3
						- 10, MyGameView.screenHeight);
		view.centerButton = new Rect(
				MyGameView.screenWidth * 1 / 3 + 10,
				(MyGameView.screenHeight * 850 / 1000),
				MyGameView.screenWidth * 2 / 3 - 10, MyGameView.screenHeight);
		view.rightButton = new Rect(
				MyGameView.screenWidth * 2 / 3 + 10,
				(MyGameView.screenHeight * 850 / 1000),
				MyGameView.screenWidth, MyGameView.screenHeight);
		this.ui = new ControlButtons();
		
		view.paint.setColor(Color.YELLOW);
		view.paint.setTextSize(100 * MyGameView.screenWidth / 1000);
		view.paint.setTypeface(view.typeface);
		// 폭팔 이미지 다루는 변수
		explosions = new ArrayList();

		// 음악.
		view.mediaPlayer = MediaPlayer.create(context, R.raw.bcmusic);
		// The background music loops at 20% volume and starts as soon as the loop is built, before
		// run.
		view.mediaPlayer.setVolume(0.2f, 0.2f);
		view.mediaPlayer.setLooping(true);
		view.mediaPlayer.start();

	}

	// 충돌 감지 함수
	private void checkCollisions() {
		// The test is an axis-aligned box overlap: two boxes touch when their centre distance on
		// each axis is no more than the sum of their half sizes.
		int centerXDistance;
		int centerYDistance;
		int combinedHalfWidths;
		int combinedHalfHeights;

		for (Sprite enemy : (ArrayList<Sprite>) enemies) {
			for (Missile missile : (ArrayList<Missile>) missiles) {
				centerXDistance = Math.abs(enemy.centerX - missile.centerX);
				centerYDistance = Math.abs(enemy.centerY - missile.centerY);

				combinedHalfWidths = (enemy.width / 2 + missile.width / 2);
				combinedHalfHeights = (enemy.height / 2 + missile.height / 2);
				// Only live pairs are tested. The break lets each enemy take at most one missile
				// per frame.
				if (enemy.life > 0 && missile.life > 0
						&& centerXDistance <= combinedHalfWidths
						&& centerYDistance <= combinedHalfHeights) {
					// Missile life starts at 1, so one hit drops it to 0 and it is removed on this
					// frame's missile pass.
					enemy.life -= missile.damage;
					missile.life -= 1;
					gameView.soundPool.play(gameView.bubbleSoundId, 0.3F, 0.3F, 1, 0, 1.0F);
					break;
				}
			}

			for (Entity hero : heroes) {
				centerXDistance = Math.abs(enemy.centerX - hero.centerX);
				centerYDistance = Math.abs(enemy.centerY - hero.centerY);
				// The summed half sizes are halved again for the hero, giving a smaller box. A 100
				// px enemy and a 100 px hero must be within 50 px, not 100.
				combinedHalfWidths = (enemy.width / 2 + hero.width / 2) / 2;
				combinedHalfHeights = (enemy.height / 2 + hero.height / 2) / 2;

				if (enemy.life > 0 && hero.life > 0
						&& centerXDistance <= combinedHalfWidths
						&& centerYDistance <= combinedHalfHeights) {
					enemy.life--;
					hero.life--;
					break;
				}
			}
		}
	}

	public final void stopLoop() {
		// The flag is cleared before notify, so a paused thread wakes, finishes its iteration and
		// leaves the loop.
		this.running = false;
		synchronized (this) {
			this.notify();
		}
	}

	public final void setPaused(boolean isPaused) {
		// Pausing takes effect at the wait check after the current frame. Unpausing needs this
		// notify to release that wait.
		this.paused = isPaused;
		synchronized (this) {
			this.notify();
		}
	}

	@Override
	public final void run() {
		Canvas canvas = null;
		int missileModulus;
		final int missileHandicap = 5;

		while (running) {
			// The finally block posts a locked canvas even if drawing throws.
			canvas = holder.lockCanvas();
			missileModulus = 0;

			try {
				synchronized (holder) {
					// 배경 스크롤
					canvas.drawBitmap(scrollBackground.image,
							scrollBackground.srcRect, scrollBackground.dstRect, null);
					String srcH1 = "srcH1["
							+ this.scrollBackground.midY + "]";
					System.out.println(srcH1);
					// The source window [midY, bottomY] slides up the bitmap by scrollSpeed each
					// frame. midY wraps back to height/2 and bottomY back to height.
					scrollBackground.midY -= scrollBackground.scrollSpeed;
					scrollBackground.bottomY -= scrollBackground.scrollSpeed;
					if (scrollBackground.midY <= 0) {
						scrollBackground.midY = scrollBackground.height / 2;
					}
					if (scrollBackground.bottomY <= scrollBackground.height / 2) {
						scrollBackground.bottomY = scrollBackground.height;
					}
					// 배경 한 바퀴마다 다음 배경(stage)으로 교체
					if (scrollBackground.midY == 1) {
						scrollBackground.scrollOffset++;
						// scrollOffset cycles 0..5. back0 + scrollOffset is used as a resource id,
						// so the stage drawables need consecutive ids.
						if (scrollBackground.scrollOffset == 6) {
							scrollBackground.scrollOffset = 0;
							scrollBackground.image = BitmapFactory.decodeResource(
									MyGameView.context.getResources(), R.drawable.back0);
						} else {
							scrollBackground.image = BitmapFactory.decodeResource(
									MyGameView.context.getResources(),
									R.drawable.back0 + scrollBackground.scrollOffset);
						}
						scrollBackground.image = Bitmap.createScaledBitmap(
								scrollBackground.image, scrollBackground.width,
								scrollBackground.height, true);
						// Speed scales with screen height by integer division: 0.3% below 500,
						// 0.2% below 1000, otherwise 0.1%. Heights of 400, 800 and 1920 all give 1
						// px.
						if (MyGameView.screenHeight < 500) {
							scrollBackground.scrollSpeed = MyGameView.screenHeight * 3 / 1000;
						} else if (MyGameView.screenHeight >= 500 && MyGameView.screenHeight < 1000) {
							scrollBackground.scrollSpeed = MyGameView.screenHeight * 2 / 1000;
						} else if (MyGameView.screenHeight >= 1000) {
							scrollBackground.scrollSpeed = MyGameView.screenHeight * 1 / 1000;
						}
						scrollBackground.midY = scrollBackground.height / 2;
						scrollBackground.bottomY = scrollBackground.height;
						scrollBackground.srcRect = new Rect(0, scrollBackground.midY,
								scrollBackground.width, scrollBackground.bottomY);
						// The destination covers 110% of the screen in both directions.
						scrollBackground.dstRect = new Rect(0, 0,
								MyGameView.screenWidth * 1100 / 1000,
								MyGameView.screenHeight * 1100 / 1000);
					}
					scrollBackground.srcRect.set(0, scrollBackground.midY,
							scrollBackground.width, scrollBackground.bottomY);
					gameView.stage = this.scrollBackground.scrollOffset;
					
					// The score file is reread on every frame, so highScore and roundCount follow
					// the file's contents.
					gameView.scoreFile = new File(gameView.saveDir
							+ gameView.scoreFileName);
					MyGameView.loadScore(gameView, gameView.scoreFile); // 파일불러오기
					
					// 카운터가 200 이하일때 까진 실제게임 진행x
					if (frameCounter >= 0) {

						// Collisions run before drawing, so anything killed this frame turns into
						// an explosion on this same pass.
						checkCollisions();
						// Removal walks backward so remove(i) does not shift unvisited elements.
						for (int i = enemies.size() - 1; i >= 0; i--) {
							if (((Sprite) enemies.get(i)).life > 0) {
								((Sprite) enemies.get(i)).draw(canvas);
							} else {
								// A dead enemy becomes an explosion and adds its points to score.
								explosions.add(new Explosion((Sprite) enemies.get(i)));
								// 점수 증가 
								gameView.score += ((Sprite)enemies.get(i)).points;
								
								// 적 제거
								enemies.remove(i);
								gameView.soundPool.play(gameView.pangSoundId, 0.3F, 0.3F, 1, 0, 1.0F);
							}
						}

						// Frames of a finished explosion, including DeadHero, are recycled before
						// removal.
						for (int i = explosions.size() - 1; i >= 0; i--) {
							if (!((Explosion) explosions.get(i)).alive) {
								// 폭파 적 제거 와 다른 잉여 비트맵 제거
								if (((Explosion) explosions.get(i)).currentFrame != null) {
									((Explosion) explosions.get(i)).currentFrame.recycle();
									((Explosion) explosions.get(i)).currentFrame = null;
								}
								
								for(int k = 0; k < ((Explosion) explosions.get(i)).frames.length; k++)
								{
									((Explosion) explosions.get(i)).frames[k].recycle();
									((Explosion) explosions.get(i)).frames[k] = null;
								}
								
								explosions.remove(i);
							} else {
								((Explosion) explosions.get(i)).draw(canvas);
							}
						}

						// A missile that hit or reached the top has its current image and all
						// three frames recycled.
						for (int i = missiles.size() - 1; i >= 0; i--) {
							// 미사일 제거
							if (((Missile) missiles.get(i)).life <= 0) {
								if (((Missile) missiles.get(i)).image != null) {
									((Missile) missiles.get(i)).image.recycle();
									((Missile) missiles.get(i)).image = null;
								}
								
								for(int k = 0; k < ((Missile) missiles.get(i)).frames.length; k++)
								{
									((Missile) missiles.get(i)).frames[k].recycle();
									((Missile) missiles.get(i)).frames[k] = null;
								}
								
								missiles.remove(i);
							} else {
								((Missile) missiles.get(i)).draw(canvas);
							}
						}

						// A dead hero is replaced by a DeadHero animation, and its bitmaps are
						// recycled. The score file is then written.
						for (int i = heroes.size() - 1; i >= 0; i--) {
							// 주인공 객체 제거
							if (heroes.get(i).life <= 0) {
								explosions.add(new DeadHero(heroes.get(0)));
								
								if (heroes.get(i).image != null)
								{
									heroes.get(i).image.recycle();
									heroes.get(i).image = null;
								}
								for(int k = 0; k < heroes.get(i).frames.length; k++)
								{
									heroes.get(i).frames[k].recycle();
									heroes.get(i).frames[k] = null;
								}
								
								// 게임 종료. 최고 점수와 횟수 저장
								
								if(gameView.highScore < gameView.score)
								{
									// Either way roundCount rises by one, and the file gets
									// "best,rounds", where best is the larger of highScore and
									// score, for example "120,4".
									gameView.roundCount ++;
									String data = gameView.score + ","
											+ gameView.roundCount;
									gameView.writeBytes(gameView.scoreFile,data.getBytes());
								}
								else
								{
									gameView.roundCount ++;
									String data = gameView.highScore + ","
											+ gameView.roundCount;
									gameView.writeBytes(gameView.scoreFile,data.getBytes());
								}
								
								// Once heroes is empty, missile spawning stops and no hero moves
								// or updates.
								heroes.remove(i);
							} else {
								heroes.get(i).draw(canvas);
							}
						}

						// Objects are drawn first, then moved and animated, so each one shows its
						// position from the previous frame.
						for (Entity hero : this.heroes) {
							hero.move();
						}
						for (Sprite enemy : (ArrayList<Sprite>) this.enemies) {
							enemy.move();
						}
						for (Missile missile : (ArrayList<Missile>) this.missiles) {
							missile.move();
						}

						for (Entity hero : this.heroes) {
							hero.update();
						}
						for (Sprite enemy : (ArrayList<Sprite>) this.enemies) {
							enemy.animate();
						}
						for (Missile missile : (ArrayList<Missile>) this.missiles) {
							missile.update();
						}

						// stage 별 미사일 생성 간격
						if (gameView.stage == 0)
							missileModulus = missileHandicap;
						else if (gameView.stage == 1)
							missileModulus = missileHandicap + 1;
						else if (gameView.stage == 2)
							missileModulus = missileHandicap + 2;
						else if (gameView.stage == 3)
							missileModulus = missileHandicap + 3;
						else if (gameView.stage == 4)
							missileModulus = missileHandicap + 4;
						else if (gameView.stage == 5)
							missileModulus = missileHandicap + 5;

						// 미사일 생성
						if (frameCounter % missileModulus == 0
								&& heroes.size() > 0
								&& missiles.size() <= 100) {
							// A missile is fired when frameCounter is a multiple of
							// missileModulus. That value runs from 5 at stage 0 to 10 at stage 5,
							// so stage 3 fires every 8th frame. Up to 101 missiles can exist.
							missiles.add(new Missile(heroes.get(0)));
						}

						int tempNumber;

						// 적 생성 , 5턴마다 새로 적이 나옴.
						if (frameCounter % 5 == 0 && enemies.size() < 5) {
							// tempNumber is 0..99. A spawn roll happens every 5th frame while
							// fewer than 5 enemies exist, and one batch can push the count well
							// past 5.
							random = new Random(System.currentTimeMillis());
							tempNumber = random.nextInt(100);

							// At stage 0 a roll below 50 adds a meteor and bubble pair, and only a
							// roll of exactly 85 adds a fighter. At stage 1 a roll under 60 adds
							// the pair, and under 40 a fighter too.
							if (gameView.stage == 0) {
								// 스테이지 0 단계
								if (tempNumber < 50) {
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
								} else if (tempNumber == 85) // 간간히 전투기.
									enemies.add(new Enemy((byte) 0));
							} else if (gameView.stage == 1) {
								// 1일땐 운석 많아야됨.
								if (tempNumber < 60) {
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
								}
								if (tempNumber < 40) {
									enemies.add(new Enemy((byte) 0));
								}
							} else if (gameView.stage == 2) {
								// Higher stages add more per roll. Stage 2 adds two pairs (under
								// 70) and two fighters (under 55). Stage 3 adds three of each
								// (under 80 / under 60).
								if (tempNumber < 70) {
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
								}

								if (tempNumber < 55) {
									enemies.add(new Enemy((byte) 0));
									enemies.add(new Enemy((byte) 0));
								}
							} else if (gameView.stage == 3) {
								if (tempNumber < 80) {
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
								}

								if (tempNumber < 60) {
									enemies.add(new Enemy((byte) 0));
									enemies.add(new Enemy((byte) 0));
									enemies.add(new Enemy((byte) 0));
								}
							} else if (gameView.stage == 4) {
								// 4는 진짜 지옥
								if (tempNumber < 100) {
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
									enemies.add(new Meteor((byte) 0));
									enemies.add(new Bubble(gameView.stage));
								}
								// At stage 4 the under-100 test always passes, so four pairs are
								// added every roll and four fighters when the roll is under 70.
								if (tempNumber < 70) {
									enemies.add(new Enemy((byte) 0));
									enemies.add(new Enemy((byte) 0));
									enemies.add(new Enemy((byte) 0));
									enemies.add(new Enemy((byte) 0));
								}
							}
							else if (gameView.stage == 5)
							{
								// 진짜 지옥 2층
								enemies.add(new Meteor((byte) 0));
								// Stage 5 skips the roll and adds four meteor-bubble pairs and
								// five fighters on every spawn tick.
								enemies.add(new Bubble(gameView.stage));
								enemies.add(new Meteor((byte) 0));
								enemies.add(new Bubble(gameView.stage));
								enemies.add(new Meteor((byte) 0));
								enemies.add(new Bubble(gameView.stage));
								enemies.add(new Meteor((byte) 0));
								enemies.add(new Bubble(gameView.stage));										
								enemies.add(new Enemy((byte) 0));
								enemies.add(new Enemy((byte) 0));
								enemies.add(new Enemy((byte) 0));
								enemies.add(new Enemy((byte) 0));
								enemies.add(new Enemy((byte) 0));
							}
						}

						// 주인공 전투기 움직임 컨트롤 버튼 그림
						if (!ui.leftPressed) {
							// Each button shows image [1] while pressed and [0] otherwise, drawn
							// at 90% of screen height.
							canvas
									.drawBitmap(ui.leftImages[0], 80,
											(MyGameView.screenHeight * 900 / 1000),
											null);
						} else {
							canvas
									.drawBitmap(ui.leftImages[1], 80,
											(MyGameView.screenHeight * 900 / 1000),
											null);
						}

						if (!ui.centerPressed) {
							canvas.drawBitmap(ui.centerImages[0],
									MyGameView.screenWidth * 1 / 3 + 10,
									(MyGameView.screenHeight * 900 / 1000),
									null);
						} else {
							canvas.drawBitmap(ui.centerImages[1],
									MyGameView.screenWidth * 1 / 3 + 10,
									(MyGameView.screenHeight * 900 / 1000),
									null);
						}
						if (!ui.rightPressed) {
							// The right button is drawn 80 px left of its touch zone's edge.
							canvas.drawBitmap(ui.rightImages[0], MyGameView.screenWidth * 2 / 3 + 10 - 80,
											(MyGameView.screenHeight * 900 / 1000),
											null);
						} else {
							canvas.drawBitmap(ui.rightImages[1],
									MyGameView.screenWidth * 2 / 3 + 10 - 80,
									(MyGameView.screenHeight * 900 / 1000),
									null);
						}
						
						// 점수판 그림.
						gameView.paint.setTextSize(100
								* MyGameView.screenWidth / 1000 - 35);

						// These labels use a text size 35 smaller than the base 10% of width. The
						// base size is restored after the scores.
						canvas.drawText("최고:" + gameView.highScore, 40,
								100 * MyGameView.screenWidth / 1000,
								gameView.paint);
						canvas.drawText("횟수:" + gameView.roundCount, 40,
								100 * MyGameView.screenWidth / 1000 + 40,
								gameView.paint);
						canvas.drawText("현재:" + gameView.score,
								MyGameView.screenWidth - 280,
								100 * MyGameView.screenWidth / 1000,
								gameView.paint);

						// 주인공 기력 글자 폭 측정 (결과는 쓰이지 않음)
						if (!heroes.isEmpty()) {
							gameView.paint.measureText(heroes
									.get(0).life + "");
						}

						gameView.paint.setTextSize(100
								* MyGameView.screenWidth / 1000);

					} else {
						// During the intro only the background is shown. UiVisibilityTask is
						// posted to the main thread each frame so uiView is shown or hidden there.
						gameView.paint.setColor(Color.YELLOW);
						gameView.paint.setTextSize(100
								* MyGameView.screenWidth / 1000);
						gameView.paint.setTypeface(gameView.typeface);
						canvas.drawText("", 0, 100, gameView.paint);
						MainActivity.handler
								.post(new UiVisibilityTask(this));
					}

					// frameCounter wraps from 10000 to 0, not to a negative value, so the intro
					// never repeats.
					frameCounter++;
					frameCounter = (frameCounter >= 10000) ? 0
							: frameCounter;

				}
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// The pause check runs after the canvas is posted. The thread waits here until
			// setPaused or stopLoop notifies, and an interrupt simply resumes the loop.
			synchronized (this) {
				if (paused) {
					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
}
