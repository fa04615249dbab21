package com.garletec.nuri;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * The Class WidgetProvider.
 */
public class WidgetProvider extends AppWidgetProvider {

	/** The page no. */
	private static int pageNo = 1;

	/** The alarm manager. */
	private static AlarmManager alarmManager;

	/** The alarm intent. */
	private static PendingIntent alarmIntent;

	/**
	 * Download bitmap.
	 *
	 * @param imgUrl the 이미지 url
	 * @return the bitmap
	 */
	private static Bitmap downloadBitmap(String imgUrl) {
		// Any failure to open, read or decode is printed and swallowed, so the caller gets null
		// instead of an exception.
		Bitmap bmp = null;

		try {
			URL aURL = new URL(imgUrl);
			URLConnection conn = aURL.openConnection();
			InputStream is = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;
	}

	/**
	 * Cancel alarm.
	 */
	private static void cancelAlarm() {
		// Both fields are static and are only set after the first update broadcast, so before that
		// this does nothing.
		if (alarmManager != null) {
			if (alarmIntent != null) {
				// Cancels the PendingIntent itself as well as the alarm scheduled with it.
				alarmIntent.cancel();
				alarmManager.cancel(alarmIntent);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.appwidget.AppWidgetProvider#onReceive(android.content.Context
	 * , android.content.Intent)
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// For the update action the base class calls onUpdate, so the widget is redrawn before the
		// next alarm is set.
		super.onReceive(context, intent);

		String action = intent.getAction();
		if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
			// Each refresh also fetches the board feed for the next one.
			context.sendBroadcast(new Intent(context, BackgroundReceive.class));

			cancelAlarm();
			// 60000 ms × 4 = 240000 ms, so the next refresh is four minutes from now.
			long reTime = System.currentTimeMillis() + (60000 * 4);

			// Re-sends the same update intent, so each delivery schedules the next one, giving a
			// repeating four-minute refresh.
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// An RTC alarm does not wake the device; if it is asleep, the alarm is delivered once
			// it wakes.
			alarmManager.set(AlarmManager.RTC, reTime, alarmIntent);

		} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
			Log.w("WidgetProvider", AppWidgetManager.ACTION_APPWIDGET_DISABLED);
			cancelAlarm();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.appwidget.AppWidgetProvider#onUpdate(android.content.Context
	 * , android.appwidget.AppWidgetManager, int[])
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// 지정된 위젯들만 업데이트함
		int[] validWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
		// Uses the ids registered for this provider rather than the appWidgetIds argument.
		super.onUpdate(context, appWidgetManager, validWidgetIds);

		for (int appWidgetId : validWidgetIds) {

			BoardDatabase boardDatabase = new BoardDatabase(context);
			// Widgets stay unchanged while the board table is empty.
			int cnt = boardDatabase.count();

			if (cnt > 0) {
				// pageNo is always 1 here, so this is the post with the highest WRITE_NO.
				BoardPost boardPost = boardDatabase.getLatestPost(pageNo);

				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4x3);

				Intent intent = new Intent(context, WebViewACT.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.btn_home, pendingIntent);

				// 내용 보기
				Intent intent2 = new Intent(context, WebViewACT.class);
				intent2.putExtra("type", "board_view");
				intent2.putExtra("app_nm", context.getString(R.string.app_name));
				intent2.putExtra("market_url", context.getString(R.string.app_market_url));
				intent2.putExtra("com_seq", context.getString(R.string.app_com_seq));
				intent2.putExtra("user_id", context.getString(R.string.app_user_id));
				intent2.putExtra("company_no", context.getString(R.string.app_company_no));
				intent2.putExtra("write_no", boardPost.writeNo);
				intent2.putExtra("menu_no", boardPost.menuNm);

				// FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the
				// latest post's ids are used.
				PendingIntent pendingIntent2 = PendingIntent.getActivity(context, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.btn_con, pendingIntent2);

				// Line breaks are converted before truncation, so each break counts as one of the
				// 90 characters.
				boardPost.contents = boardPost.contents.replaceAll("<br />", "\n");
				// For example, a 120-character body keeps its first 90 characters plus "..", 92 in
				// all, before trimming.
				if (boardPost.contents.length() > 90) {
					boardPost.contents = boardPost.contents.substring(0, 90) + "..";
				}

				views.setTextViewText(R.id.tv_subject, boardPost.subject.trim() + "(댓글:" + boardPost.replyCnt.trim() + ")");
				views.setTextViewText(R.id.tv_reg_dt, boardPost.writer.trim() + "@" + boardPost.regDt.trim());
				views.setTextViewText(R.id.tv_contents, boardPost.contents.trim());
				// The text is pushed first, so it shows before the image download.
				appWidgetManager.updateAppWidget(appWidgetId, views);

				// 이미지 URL -> 비트맵 다운로드
				if (!boardPost.imgUrl.trim().equals("") ) {
					// onUpdate runs on the main thread, where Android refuses network calls, so a
					// thread downloads the image and makes the second push.
					final RemoteViews imageViews = views;
					final String imgUrl = boardPost.imgUrl.trim();
					final int widgetId = appWidgetId;
					new Thread(new Runnable() {
						public void run() {
							imageViews.setImageViewBitmap(R.id.iv_widget, downloadBitmap(imgUrl));
							appWidgetManager.updateAppWidget(widgetId, imageViews);
						}
					}).start();
					System.out.println(boardPost.imgUrl.trim());
				}
				else {
					views.setImageViewResource(R.id.iv_widget, R.drawable.no_img);
					// A second push carries the placeholder.
					appWidgetManager.updateAppWidget(appWidgetId, views);
				}
			}
		}
	}
}
