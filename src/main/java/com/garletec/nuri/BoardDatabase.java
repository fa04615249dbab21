package com.garletec.nuri;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Class BoardDatabase.
 */
public final class BoardDatabase extends SQLiteOpenHelper {

	/** The db name. */
	static String dbName = "nuriapp.db";

	/** The table name. */
	String tableName = "NURIBOARD";

	/** The db. */
	SQLiteDatabase db;

	/**
	 * Instantiates a new board database.
	 *
	 * @param context the context
	 */
	public BoardDatabase(Context context) {
		// Version 1 with empty onCreate and onUpgrade. The table is instead created here after
		// checking sqlite_master.
		super(context, dbName, null, 1);

		db = this.getWritableDatabase();
		String SQL = "select count(*) from sqlite_master where name = '" + tableName + "';";
		Cursor cur = db.rawQuery(SQL, null);
		cur.moveToFirst();
		int table_cnt = 0;
		table_cnt = cur.getInt(0);
		if(table_cnt== 0) {
			// Columns have no declared types, so SQLite keeps whatever type each value was
			// inserted with, and WRITE_NO ordering follows that.
			SQL = "CREATE TABLE " + tableName + " (  WRITER, SUBJECT, CONTENTS, REG_DT, WRITE_NO, MENU_NM, REPLY_CNT,IMG_URL   ); ";
			db.execSQL(SQL);
		}
		cur.close();
		// Every method opens its own connection and closes it before returning.
		db.close();
	}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/**
	 * Gets the latest post.
	 *
	 * @param pageNo the 페이지 번호
	 * @return the latest post
	 */
	public final BoardPost getLatestPost(int pageNo) {
		// Stays null when the table is empty.
		BoardPost itemBoardPost = null;
		db = this.getWritableDatabase();
		// LIMIT pageNo * 1 returns pageNo rows. The loop keeps the last row, so pageNo 3 yields
		// the third-newest post.
		String SQL = "select WRITER, SUBJECT, CONTENTS, REG_DT, WRITE_NO, MENU_NM, REPLY_CNT,IMG_URL from " + tableName + " ORDER BY WRITE_NO DESC LIMIT " + pageNo + " * 1 OFFSET 0;";
		Cursor cur = db.rawQuery(SQL, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			itemBoardPost = new BoardPost();
			itemBoardPost.writer = cur.getString(0);
			itemBoardPost.subject = cur.getString(1);
			itemBoardPost.contents = cur.getString(2);
			itemBoardPost.regDt = cur.getString(3);
			itemBoardPost.writeNo = cur.getString(4);
			itemBoardPost.menuNm = cur.getString(5);
			itemBoardPost.replyCnt = cur.getString(6);
			itemBoardPost.imgUrl = cur.getString(7);

			cur.moveToNext();
		}
		cur.close();
		db.close();
		return itemBoardPost;
	}

	/**
	 * Clear all.
	 */
	public final void clearAll() {
		db = this.getWritableDatabase();
		String SQL = "DELETE FROM  " + tableName + "; ";
		db.execSQL(SQL);
		db.close();
	}

	/**
	 * Insert post.
	 *
	 * @param itemBoardPost the item board post
	 */
	public final void insertPost(BoardPost itemBoardPost) {
		db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("WRITER", itemBoardPost.writer); // 작성자
		cv.put("SUBJECT", itemBoardPost.subject); // 제목
		cv.put("CONTENTS", itemBoardPost.contents); // 내용
		cv.put("REG_DT", itemBoardPost.regDt); // 등록날짜
		// 글번호, stored as a number so that WRITE_NO orders numerically
		cv.put("WRITE_NO", Long.valueOf(itemBoardPost.writeNo));
		cv.put("MENU_NM", itemBoardPost.menuNm); // 메뉴명
		cv.put("REPLY_CNT", itemBoardPost.replyCnt); // 댓글수
		// SQLite column names are case-insensitive, so this key fills IMG_URL.
		cv.put("img_url", itemBoardPost.imgUrl);
		db.insert(tableName, null, cv);
		db.close();
	}

	/**
	 * Close.
	 */
	@Override
	public final void close() {
		db.close();
	}

	/**
	 * Count.
	 *
	 * @return the int
	 */
	public final int count() {
		// COUNT(*) always yields exactly one row, which is 0 for an empty table.
		db = this.getWritableDatabase();
		String SQL = "select COUNT(*) from " + tableName + " ;";
		Cursor cur = db.rawQuery(SQL, null);
		cur.moveToFirst();
		int c = 0;

		while (!cur.isAfterLast()) {
			c = cur.getInt(0);
			cur.moveToNext();
		}
		cur.close();
		db.close();
		return c;
	}
}
