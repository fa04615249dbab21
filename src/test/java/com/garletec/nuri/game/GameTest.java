/*
 * Drives the game under Robolectric on a fixed-size virtual screen and checks the start screen's
 * scores, buttons and logged events, then play itself: countdown, scrolling, firing, hits, hero
 * movement, pausing, surface loss and recovery, game over, score saving, hit-box distances and
 * stage changes. Each playing test first calls play(), which pauses the activity and gives the
 * loop a holder that draws into an in-memory bitmap, so the loop thread draws and then waits.
 * step() then advances it frame by frame. The test and the loop thread share the loop's lists and
 * counters, so tests change them only while the thread waits.
 */
package com.garletec.nuri.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.garletec.nuri.Cafe;
import com.garletec.nuri.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The game: start screen, play and game over, and the rules they rest on. The test plays the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameTest {
	/**
	 * The score file holds "best,rounds" text: the start screen creates it, and tests seed it and
	 * read it back.
	 */
	final File scoreFile = new File(Environment.getExternalStorageDirectory(), "sdcard/marinegame/score.txt");
	File cafe;
	TelephonyManager telephony;
	ActivityController<MainActivity> game;
	MyGameView view;
	GameLoop loop;

	@Before
	public void phone() throws Exception {
		// The returned directory is where log() looks for log.txt.
		cafe = Cafe.start();
		telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// Log lines are expected to carry 01012345678, the national form of this line number.
		shadowOf(telephony).setLine1Number("+821012345678");
		// Registers a 1000 ms duration and no preparation delay for the background music resource,
		// so the shadow media player can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.garletec.nuri/" + R.raw.bcmusic),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void stopLoop() throws Exception {
		// loop stays null in tests that never call play(), such as the start-screen test.
		if (loop != null) {
			loop.stopLoop();
			// The join is bounded, so a loop that never stops cannot hang the run.
			loop.join(2000);
		}
	}

	/**
	 * Polls up to 5000 times with 1 ms sleeps, about five seconds or more, and returns quietly on
	 * timeout, so the assertion after it reports the failure.
	 */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 5000 && !condition.call(); i++) {
			Thread.sleep(1);
		}
	}

	/** Opens the game screen paused and brings its surface up: the loop draws one frame and waits. */
	void play() throws Exception {
		// setup() runs the activity up to resumed, and pause() then leaves the loop paused.
		game = Robolectric.buildActivity(MainActivity.class).setup().pause();
		view = game.get().gameView;
		loop = view.gameThread;
		Bitmap screen = Bitmap.createBitmap(MyGameView.screenWidth, MyGameView.screenHeight, Bitmap.Config.ARGB_8888);
		// lockCanvas gives a canvas over the bitmap, so the loop's frames are drawn somewhere
		// real.
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};
		// View and loop must share one holder, or they would lock different surfaces.
		view.surfaceHolder = loop.holder = holder;
		// Calls every registered callback, as the platform does when a surface appears, which
		// starts the loop.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		await(() -> loop.getState() == Thread.State.WAITING);
	}

	/** Lets the paused loop draw n more frames, one at a time. */
	void step(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Records the counter first, then waits for it to change and for the thread to block
			// again. Each pass therefore waits out one frame before the next release.
			int frame = loop.frameCounter;
			loop.setPaused(true);
			await(() -> loop.frameCounter != frame && loop.getState() == Thread.State.WAITING);
		}
	}

	/**
	 * Sends down then up at the same point, as a tap.
	 */
	void touch(int x, int y) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	Meteor meteorAt(int x, int y) {
		Meteor meteor = new Meteor((byte) 0);
		meteor.centerX = x;
		meteor.centerY = y;
		// Adding directly to enemies is only done while the loop is waiting.
		loop.enemies.add(meteor);
		return meteor;
	}

	static String shown(StartActivity start) {
		return ((TextView) start.findViewById(R.id.tv_file)).getText().toString();
	}

	String log() throws Exception {
		File log = new File(cafe, "log.txt");
		// An empty string until the first log line is written.
		return log.exists() ? Files.readString(log.toPath()) : "";
	}

	@Test
	public void startScreenShowsScoresLogsAndHandlesButtons() throws Exception {
		// With no score file yet, the screen shows 0 and 0 and creates the file.
		StartActivity first = Robolectric.setupActivity(StartActivity.class);
		assertEquals("최고:0, 횟수:0", shown(first));
		assertTrue(scoreFile.exists());
		Cafe.await(() -> log().contains("\tlogin\t01012345678"));
		// The field before "login" must be log_insert.
		assertTrue(log().contains("log_insert\tlogin\t01012345678"));

		Files.writeString(scoreFile.toPath(), "120,4");
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		assertEquals("최고:120, 횟수:4", shown(start));
		// Both buttons start a chooser, and the wrapped share intent's text must end with the link
		// line.
		for (int id : new int[] { R.id.bt_party, R.id.btn_share }) {
			start.findViewById(id).performClick();
			Intent share = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n인터넷 바로가기 http://apps.example/nuricafe.app"));
		}
		// This button only shows a toast and keeps the screen open.
		start.findViewById(R.id.bt_jumsu).performClick();
		assertEquals("준비중입니다.!!!", ShadowToast.getTextOfLatestToast());
		assertFalse(start.isFinishing());
		// The play button starts the game, finishes the start screen and logs a start event.
		start.findViewById(R.id.button1).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
		Cafe.await(() -> log().contains("\tstart\t01012345678"));
		assertTrue(log().contains("log_insert\tstart\t01012345678"));
		for (int id : new int[] { R.id.button2, R.id.btn_close }) {
			StartActivity leaving = Robolectric.setupActivity(StartActivity.class);
			leaving.findViewById(id).performClick();
			assertTrue(leaving.isFinishing());
		}

		// Neither a missing nor a short phone number keeps the saved scores from showing.
		for (String number : new String[] { null, "1234" }) {
			shadowOf(telephony).setLine1Number(number);
			assertEquals("최고:120, 횟수:4", shown(Robolectric.setupActivity(StartActivity.class)));
		}
	}

	@Test
	public void playCountsDownScrollsFiresMovesAndPauses() throws Exception {
		play();
		assertTrue(view.mediaPlayer.isPlaying());
		// Runs the UI updates the loop posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, MainActivity.uiView.getVisibility());
		int missiles = loop.missiles.size();
		step(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, MainActivity.uiView.getVisibility());
		// midY below half the height shows that the background has scrolled.
		assertTrue(loop.scrollBackground.midY < loop.scrollBackground.height / 2);
		// Exactly one missile was fired over the 200 frames.
		assertEquals(missiles + 1, loop.missiles.size());

		// Assumes at least three enemies after the countdown.
		Sprite enemy = (Sprite) loop.enemies.get(2);
		int y = enemy.centerY;
		step(3);
		assertTrue(enemy.centerY > y);
		// The life bar sits directly above the sprite: its top is drawY minus its height.
		assertEquals(enemy.drawY - enemy.lifeBar.barHeight, enemy.lifeBar.topY);

		Missile missile = (Missile) loop.missiles.get(0);
		loop.enemies.clear();
		// A meteor on a missile's centre is destroyed in one frame, giving 100 points and one
		// explosion.
		Meteor meteor = meteorAt(missile.centerX, missile.centerY);
		step(1);
		assertFalse(loop.enemies.contains(meteor));
		assertEquals(100, view.score);
		assertEquals(1, loop.explosions.size());

		Entity hero = loop.heroes.get(0);
		int x = hero.centerX;
		touch(100, 1800);
		// On the 1080-pixel-wide screen (360dp at xxhdpi), a tap at x 100 sets speed 54, and
		// centerX then falls, so positive speed moves left. A tap at 540 stops the hero, and one
		// at 1000 gives -54.
		assertEquals(54, hero.speed);
		step(3);
		assertTrue(hero.centerX < x);
		touch(540, 1800);
		assertEquals(0, hero.speed);
		touch(1000, 1800);
		assertEquals(-54, hero.speed);
		// Tapping the hero itself clears every enemy and sets missileCount to 0.
		touch(hero.centerX, hero.centerY);
		assertTrue(loop.enemies.isEmpty());
		assertEquals(0, hero.missileCount);

		// Resumed, the loop runs freely. After pause, once it waits, 100 ms pass without a frame.
		game.resume();
		int frame = loop.frameCounter;
		await(() -> loop.frameCounter != frame);
		assertNotEquals(frame, loop.frameCounter);
		game.pause();
		await(() -> loop.getState() == Thread.State.WAITING);
		int paused = loop.frameCounter;
		Thread.sleep(100);
		assertEquals(paused, loop.frameCounter);

		SoundPool sounds = view.soundPool;
		// Losing the surface ends the thread and releases the player to END.
		view.surfaceDestroyed(view.surfaceHolder);
		loop.join(2000);
		assertFalse(loop.isAlive());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(view.mediaPlayer).getState());

		// A new surface starts a new thread, so loop is re-read here so that stopLoop stops it.
		// Music restarts with a new SoundPool.
		view.surfaceCreated(view.surfaceHolder);
		loop = view.gameThread;
		assertTrue(loop.isAlive());
		assertTrue(view.mediaPlayer.isPlaying());
		assertNotSame(sounds, view.soundPool);
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void narrowScreenStillGetsItsBackground() throws Exception {
		play();
		// At 320dp mdpi the screen is 320 pixels wide, yet the background image is 352 wide.
		assertEquals(352, loop.scrollBackground.image.getWidth());
	}

	/** Plays past the countdown with the score file holding before, then drops a meteor on the hero. */
	Entity loseRound(String before) throws Exception {
		// The parent folder may not exist before any start screen has run.
		scoreFile.getParentFile().mkdirs();
		Files.writeString(scoreFile.toPath(), before);
		play();
		step(200);
		Entity hero = loop.heroes.get(0);
		loop.enemies.clear();
		meteorAt(hero.centerX, hero.centerY);
		step(1);
		return hero;
	}

	@Test
	public void enemyTouchingHeroEndsGameAndSavesScore() throws Exception {
		assertEquals(0, loseRound("150,2").life);
		assertTrue(loop.heroes.isEmpty());
		// Best 150 stays and the round count goes from 2 to 3.
		assertEquals("150,3", Files.readString(scoreFile.toPath()));
		Intent back = null;
		// The game-over screen may take up to 40 frames to start the start screen. That intent
		// then shows the updated numbers.
		for (int i = 0; i < 40 && back == null; i++) {
			step(1);
			back = shadowOf(game.get()).getNextStartedActivity();
		}
		assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("최고:150, 횟수:3", shown(Robolectric.buildActivity(StartActivity.class, back).setup().get()));
	}

	@Test
	public void scoreFileKeepsBestAndCountsRounds() throws Exception {
		loseRound("50,2");
		// The round's 100 points beat 50, so they become the best.
		assertEquals("100,3", Files.readString(scoreFile.toPath()));

		// A file without the comma part shows as 0 and 0.
		Files.writeString(scoreFile.toPath(), "1200");
		MyGameView.loadScore(view, scoreFile);
		assertEquals(0, view.highScore + view.roundCount);
		assertEquals("최고:0, 횟수:0", shown(Robolectric.setupActivity(StartActivity.class)));
	}

	@Test
	public void missileAndHeroHitBoxes() throws Exception {
		play();
		step(200);
		Entity hero = loop.heroes.get(0);
		loop.enemies.clear();
		loop.missiles.clear();
		Missile missile = new Missile(hero);
		missile.centerX = 200;
		missile.centerY = 800;
		loop.missiles.add(missile);
		// Each pair tests the edge of a hit box. The first frame expects no hit at 60 pixels from
		// the missile and 71 from the hero, and the second expects hits at 59 and 70.
		Meteor shot = meteorAt(missile.centerX + 60, 800);
		Meteor falling = meteorAt(hero.centerX + 71, hero.centerY);
		step(1);
		assertEquals(1, shot.life + missile.life - hero.life);
		shot.centerX = missile.centerX + 59;
		shot.centerY = missile.centerY;
		falling.centerX = hero.centerX + 70;
		falling.centerY = hero.centerY;
		step(1);
		assertEquals(0, shot.life + missile.life + hero.life);
	}

	@Test
	public void stageChangeSwapsBackgroundMissileIntervalAndSpawns() throws Exception {
		play();
		step(200);
		Background background = loop.scrollBackground;
		// midY at one step past the edge makes the next frame's scroll wrap, changing stage. The
		// image is checked against the resource it was decoded from.
		background.midY = 1 + background.scrollSpeed;
		step(1);
		assertEquals(1, view.stage);
		assertEquals(R.drawable.back1, shadowOf(shadowOf(background.image).getCreatedFromBitmap()).getCreatedFromResId());
		// With scrollOffset 5, the same wrap returns to stage 0 and back0.
		background.scrollOffset = 5;
		background.midY = 1 + background.scrollSpeed;
		step(1);
		assertEquals(0, view.stage);
		assertEquals(R.drawable.back0, shadowOf(shadowOf(background.image).getCreatedFromBitmap()).getCreatedFromResId());

		// With scrollOffset 3, a missile is fired only on frames whose counter, read before the
		// step, is a multiple of 8. For example, frames 8 and 16 fire once each.
		background.scrollOffset = 3;
		loop.missiles.clear();
		for (int i = 0; i < 16; i++) {
			int frame = loop.frameCounter;
			int fired = loop.missiles.size();
			step(1);
			assertEquals(frame % 8 == 0 ? fired + 1 : fired, loop.missiles.size());
		}

		background.scrollOffset = 5;
		// At a counter that is a multiple of 5, with scrollOffset 5, one frame spawns 13 enemies
		// into the emptied list.
		while (loop.frameCounter % 5 != 0) {
			step(1);
		}
		loop.enemies.clear();
		step(1);
		assertEquals(13, loop.enemies.size());
	}
}
