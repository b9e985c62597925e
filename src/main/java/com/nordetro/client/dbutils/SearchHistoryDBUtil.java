/*
 * Opens its own SQLite file, "searchhistory.db" at schema version 1, holding a single table for
 * search history entries. getInstance returns one lazily created helper, and SQLiteOpenHelper
 * calls onCreate to build the table the first time the file is opened. Because onUpgrade is empty,
 * raising the version number alone would leave the existing table unchanged.
 */
package com.nordetro.client.dbutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库
 */
public class SearchHistoryDBUtil extends SQLiteOpenHelper {
	// Table name
	public static final String TABLE_NAME = "searchhistory";
	
	// search history table field
	public static final String CONTENT = "content";  // 搜索内容
	public static final String TYPE = "type";  // 搜索类型
	public static final String TIME = "time";  // 搜索时间
	public static final String TAG = "tag";

	private static SearchHistoryDBUtil instance;

	/**
	 * Synchronized, so two threads calling at the same moment cannot each create a helper.
	 */
	public static synchronized SearchHistoryDBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SearchHistoryDBUtil(context);
		}
		return instance;
	}

	private SearchHistoryDBUtil(Context context) {
		super(context, "searchhistory.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The _id column autoincrements. Type, time and tag are declared integer, and only content
		// holds text.
		String clazzSql = "create table " + TABLE_NAME + " (_id integer primary key autoincrement,"
				+ CONTENT + " TEXT,"
				+ TYPE + " integer,"
				+ TIME + " integer,"
				+ TAG + " integer)";
		db.execSQL(clazzSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	

}
