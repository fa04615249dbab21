package com.garletec.nuri;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Class GcmDatabase.
 */
public final class GcmDatabase extends SQLiteOpenHelper {

	/**
	 * The DB name.
	 */
	static String dbName = "gcm.db";

	/**
	 * The Table name.
	 */
	String tableName = "gcm";

	/**
	 * The DB.
	 */
	SQLiteDatabase db;

	/**
	 * Instantiates a new gcm database.
	 *
	 * @param context the context
	 */
	public GcmDatabase(Context context) {
		// The table is created here because onCreate is empty.
		super(context, dbName, null, 1);

		String SQL = "";
		db = this.getWritableDatabase();


		SQL = "select count(*) from sqlite_master where name = '"+tableName+"';";
		Cursor cur = db.rawQuery(SQL, null);
		cur.moveToFirst();
		int table_cnt = cur.getInt(0);

		if(table_cnt==0) {
			// 존재 하지 않는다면.
			SQL = "CREATE TABLE "+tableName+" (  gcm_url   ); ";
			db.execSQL(SQL);

		}
		cur.close();
		db.close();
		// Logs the CREATE statement when the table was made, otherwise the count query.
		System.out.println("::::::createTable:::::::" + "[SQL] cnt:" + table_cnt +" | "+ SQL);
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
	 * Query url.
	 *
	 * @param whereStr the where str
	 * @param orderStr the order str
	 * @return the gcm entry
	 */
	public final GcmEntry queryUrl(String whereStr, String orderStr) {

		db = this.getWritableDatabase();
		String SQL = "";
		// whereStr and orderStr are inserted verbatim. They must include their own WHERE or ORDER
		// BY keywords, or be empty.
		SQL = "select gcm_url from "+ tableName +" "+whereStr+" "+orderStr+" ;";

		Cursor cur = db.rawQuery(SQL, null);
		cur.moveToFirst();
		// With no match, url stays "". With several rows, the last row's url wins.
		GcmEntry entry = new GcmEntry();

		while (!cur.isAfterLast()) {
			entry.url = cur.getString(0);
			cur.moveToNext();
		}
		cur.close();
		db.close();
		return entry;
	}

	/**
	 * Insert url.
	 *
	 * @param entry the entry
	 */
	public final void insertUrl(GcmEntry entry) {
		db = this.getWritableDatabase();
		// If insert throws, the transaction is never marked successful and is rolled back. The
		// connection is closed either way.
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("gcm_url", entry.url);				// GCM URL
			db.insert(tableName, null, cv);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			System.out.println("EXCETION!!!");
		} finally {
			db.endTransaction();
			db.close();
		}
	}


	/**
	 * Update URL.
	 *
	 * @param entry the entry
	 */
	public final void updateUrl(GcmEntry entry) {
		db = this.getWritableDatabase();

		StringBuffer sb_query = new StringBuffer();
		// There is no WHERE clause, so every row's gcm_url is overwritten.
		sb_query.append("UPDATE gcm SET ");
		sb_query.append("		gcm_url = ? ");
		db.execSQL(sb_query.toString(), new Object[] { entry.url });
		db.close();
	}

	/**
	 * Close.
	 */
	@Override
	public final void close() {
		db.close();
	}
}
