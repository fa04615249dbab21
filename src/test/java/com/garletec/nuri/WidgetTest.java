/*
 * Runs WidgetProvider under the widget shadow against the local cafe server. A feed fetch fills
 * BoardDatabase, the widget shows the newest row with its image, its buttons open WebViewACT, and
 * an alarm is set and then cleared on disable. FeedParser and BoardDatabase are also tested alone,
 * including row order and how long contents are cut.
 */
package com.garletec.nuri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widget, the board feed behind it and the board database. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	final Context context = RuntimeEnvironment.getApplication();
	final AppWidgetManager widgets = AppWidgetManager.getInstance(context);

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a full row; only the write number, contents and image URL vary, and the subject is
	 * made from the write number.
	 */
	static BoardPost post(String writeNo, String contents, String imgUrl) {
		BoardPost post = new BoardPost();
		post.writeNo = writeNo;
		post.subject = "글" + writeNo;
		post.writer = "누리";
		post.regDt = "2026-12-16";
		post.menuNm = "3";
		post.replyCnt = "1";
		post.contents = contents;
		post.imgUrl = imgUrl;
		return post;
	}

	@Test
	public void widgetShowsFetchedNewestPostAndRefreshes() throws Exception {
		Cafe.start();
		int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget4x3);
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(context, WidgetProvider.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { id });
		// After the widget is created the feed's two rows arrive in the database; the update is
		// sent only then so it draws from them.
		Cafe.await(() -> new BoardDatabase(context).count() == 2);
		context.sendBroadcast(update);
		shadowOf(Looper.getMainLooper()).idle();

		View view = shadowOf(widgets).getViewFor(id);
		// The image arrives later than the text, so the test polls until the server's
		// 48-pixel-wide bitmap is set.
		Cafe.await(() -> ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv_widget)).getDrawable()).getBitmap().getWidth() == 48);
		// The subject carries the reply count in parentheses, and writer and date are joined by @.
		assertEquals("겨울 메뉴(댓글:0)", text(view, R.id.tv_subject));
		assertEquals("박하늘@2026-12-10", text(view, R.id.tv_reg_dt));
		assertEquals("따뜻한 음료가 새로 나왔습니다.", text(view, R.id.tv_contents));
		assertEquals(48, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.iv_widget)).getDrawable()).getBitmap().getWidth());
		view.findViewById(R.id.btn_con).performClick();
		Intent board = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewACT.class.getName(), board.getComponent().getClassName());
		// The content button opens the shown post as board_view with its write and menu numbers;
		// home opens the screen with no type.
		assertEquals("board_view 102 3", board.getStringExtra("type") + " " + board.getStringExtra("write_no") + " " + board.getStringExtra("menu_no"));
		view.findViewById(R.id.btn_home).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("type"));

		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		long wait = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		// The next refresh is due 240 s after it was scheduled; the 10 s slack covers time spent
		// in the test.
		assertTrue(wait > 230000 && wait <= 240000);
		context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(context, WidgetProvider.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void feedReplacesStoredPosts() throws Exception {
		Cafe.start();
		BoardDatabase db = new BoardDatabase(context);
		db.insertPost(post("1", "old", ""));
		String feed = "http://webapp.example/app/cafe/xml_result.jsp?type=widget_list&nowpage=1&com_seq=7";
		FeedParser.parseFeed(context, feed);
		FeedParser.parseFeed(context, feed);
		// Two parses leave two rows, not four: each parse replaces what was stored, including the
		// hand-made row.
		assertEquals(2, db.count());
		BoardPost older = db.getLatestPost(2);
		assertEquals("101 3 김누리 2026-12-01 2  카페 오픈 안내", older.writeNo + " " + older.menuNm + " " + older.writer + " "
				+ older.regDt + " " + older.replyCnt + " " + older.imgUrl + " " + older.subject);
		// Markup inside contents, such as the br tag, is stored as is.
		assertEquals("누리카페가 문을 열었습니다.<br />많이 찾아 주세요.", older.contents);

		File indented = new File(context.getCacheDir(), "feed.xml");
		Files.writeString(indented.toPath(), "<List>\n\t<Item>\n\t\t<write_no>104</write_no>\n\t\t<subject>들여쓴 글</subject>\n\t</Item>\n</List>\n");
		// A file URL works too, and the whitespace between tags does not end up in any field.
		FeedParser.parseFeed(context, indented.toURI().toString());
		assertEquals("104 들여쓴 글", db.getLatestPost(1).writeNo + " " + db.getLatestPost(1).subject);
	}

	@Test
	public void newestPostIsShownWithContentsCut() {
		BoardDatabase db = new BoardDatabase(context);
		assertEquals(0, db.count());
		assertNull(db.getLatestPost(1));
		String contents = "가".repeat(40) + "<br />" + "나".repeat(60);
		db.insertPost(post("102", "둘째", ""));
		db.insertPost(post("103", contents, ""));
		db.insertPost(post("101", "첫째", ""));
		db.insertPost(post("99", "예전", ""));
		assertEquals(4, db.count());
		// Rows rank by write number as a number, high first: 103, 102, 101, 99, so position 2 is
		// 102; text order would have put 99 first.
		assertEquals("102", db.getLatestPost(2).writeNo);

		View view = shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget4x3));
		assertEquals("글103(댓글:1)", text(view, R.id.tv_subject));
		// The newest row is 103; its br tag becomes a newline and the text keeps 90 characters, 40
		// plus the newline plus 49, followed by two dots.
		assertEquals("가".repeat(40) + "\n" + "나".repeat(49) + "..", text(view, R.id.tv_contents));
		// An empty image URL shows the no_img drawable.
		assertEquals(R.drawable.no_img, shadowOf(((ImageView) view.findViewById(R.id.iv_widget)).getDrawable()).getCreatedFromResId());
	}
}
