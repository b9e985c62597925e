/*
 * Creates and upgrades the app's local SQLite database through the Android SQLiteOpenHelper
 * lifecycle. A single shared helper comes from getinstanse. The helper calls onCreate for a new
 * database file and onUpgrade when the stored version is below DATABASE_VERSION. Most table and
 * column names come from the Table* classes, while insideletter and messagedetail are written as
 * literals. onCreate builds every table in its current form, so onUpgrade only has to bring older
 * files up to the same columns.
 */
package com.nordetro.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CKDDatabase extends SQLiteOpenHelper {
	/**
	 * Raising this makes the helper call onUpgrade with the old number, so each new version needs
	 * a matching case there and the same change in creatTables.
	 */
	private static final int DATABASE_VERSION = 4;
	public static final String DATABASE_NAME = "cunkoudian.db";
	private static CKDDatabase instanse = null;
	private Context context = null;

	public CKDDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Only the context of the first call builds the helper; every later call returns that stored
	 * instance, whatever context it passes.
	 */
	public static CKDDatabase getinstanse(Context context) {
		if (instanse == null) {
			instanse = new CKDDatabase(context);
		}
		return instanse;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The helper calls this only for a database file with no version yet, so a column added
		// here must also be added in onUpgrade for existing installs.
		creatTables(db);

	}
	/**
	 * 初始化表
	 */
	public void creatTables(SQLiteDatabase db){
		// The user table declares no primary key or constraints, and every column is TEXT; the
		// last three columns are the ones the version 4 step of onUpgrade adds to older files.
		StringBuffer sb = new StringBuffer();
		// IF NOT EXISTS lets this public method run against a database that already holds some of
		// these tables without failing.
		sb.append("CREATE TABLE IF NOT EXISTS ");
		sb.append(TableUserInfo.tableName);
		sb.append(" (");
		sb.append(TableUserInfo.userId);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.codeNum);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.zhihuiBean);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.userType);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.userName);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.nickName);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.phoneNum);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.userHeadUrl);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.sex);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.birthday);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.userBalance);
		sb.append(" TEXT," );
		sb.append(TableUserInfo.setPayPwd);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.userPifaType);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.rpAmout);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.areaInfo);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.trueName);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.idCardNo);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.areaIds);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.streetInfo);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.address);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.addressId);
		sb.append(" TEXT,");
		sb.append(TableUserInfo.freezeBalance);
		sb.append(" TEXT);");
		db.execSQL(sb.toString());
		
		// This is the same statement as case 2 of onUpgrade, and the two must be kept identical so
		// fresh and upgraded files match.
		StringBuffer sb_ws = new StringBuffer();
		sb_ws.append("CREATE TABLE IF NOT EXISTS ");
		sb_ws.append(TableWSUserInfo.tableName);
		sb_ws.append(" (");
		sb_ws.append(TableWSUserInfo.wsUserId);
		sb_ws.append(" TEXT,");
		sb_ws.append(TableWSUserInfo.wsUserName);
		sb_ws.append(" TEXT,");
		sb_ws.append(TableWSUserInfo.storeId);
		sb_ws.append(" TEXT,");
		sb_ws.append(TableWSUserInfo.wsUserImg);
		sb_ws.append(" TEXT,");
		sb_ws.append(TableWSUserInfo.storeName);
		sb_ws.append(" TEXT");
		sb_ws.append(");");
		db.execSQL(sb_ws.toString());
		
		
		// Unlike the other tables, insideletter and messagedetail get an autoincrement _id key and
		// varchar types, which SQLite does not enforce as lengths, and their names are literals
		// rather than constants.
		String insidletter = "create table if not exists insideletter (_id integer primary key autoincrement, "
				                      + "userid varchar(50),"
				                      + "friendid varchar(50),"
				                      + "messagenum varchar(10),"//消息数量
				                      + "messagecontent varchar(100),"//最新消息内容
				                      + "messagetime varchar(50),"//最新消息时间
				                      + "messagetype varchar(20),"//消息类型
				                      + "messagestate varchar(20),"//消息状态
				                      + "messagepic varchar(50),"//消息对方头像
				                      + "messagename varchar(50)"//消息对方昵称
				                      + ")";
		db.execSQL(insidletter);
		
		// touserpic and fromuserpic here are the columns that case 1 of onUpgrade adds to version
		// 1 files.
		String messageDetail = "create table if not exists messagedetail (_id integer primary key autoincrement, "
                + "userid varchar(50),"
                + "messagetitle varchar(100),"
                + "messagecontent varchar(100),"
                + "messagetime varchar(50),"
                + "messageid varchar(10),"
                + "type varchar(10),"
                + "messagetype varchar(10),"
                + "fromuser varchar(10),"
                + "touser varchar(10),"
                + "goodsid varchar(20),"
                + "goodsname varchar(20),"
                + "goodsprice varchar(20),"
                + "goodspicurl varchar(20),"
                + "friendid varchar(20)," 
                + "chattype varchar(10)," 
                + "touserpic varchar(50)," 
                + "fromuserpic varchar(50)," 
                + "messagestate varchar(20)" 
                + ")";
        db.execSQL(messageDetail);
		
		// The column order follows this statement, not the order of declarations in
		// TableMessageInfo.
		StringBuffer sb_message = new StringBuffer();
		sb_message.append("CREATE TABLE IF NOT EXISTS ");
		sb_message.append(TableMessageInfo.tableName);
		sb_message.append(" (");
		sb_message.append(TableMessageInfo.chatType);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.messageTitle);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.fromUser);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.toUser);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.messageContent);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.fromUserPic);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.toUserPic);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.messageId);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.friendid);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.messageType);
		sb_message.append(" TEXT,");
		sb_message.append(TableMessageInfo.messageSendTime);
		sb_message.append(" TEXT");
		sb_message.append(");");
		db.execSQL(sb_message.toString());
	}

	/**
	 * Cases fall through so every later step runs; a jump from version 1 to 4 runs cases 1 to 3.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		case 1:
			// Columns added here have no declared type, unlike the TEXT and varchar columns
			// creatTables declares.
			db.execSQL("ALTER TABLE messagedetail ADD COLUMN touserpic");
			db.execSQL("ALTER TABLE messagedetail ADD COLUMN fromuserpic");
			// The literal user must stay equal to TableUserInfo.tableName.
			db.execSQL("ALTER TABLE user ADD COLUMN setPayPwd");
		case 2:
			
			// This repeats the ws_user statement from creatTables, and IF NOT EXISTS keeps it from
			// failing when the table is already present.
			StringBuffer sb_ws = new StringBuffer();
			sb_ws.append("CREATE TABLE IF NOT EXISTS ");
			sb_ws.append(TableWSUserInfo.tableName);
			sb_ws.append(" (");
			sb_ws.append(TableWSUserInfo.wsUserId);
			sb_ws.append(" TEXT,");
			sb_ws.append(TableWSUserInfo.wsUserName);
			sb_ws.append(" TEXT,");
			sb_ws.append(TableWSUserInfo.storeId);
			sb_ws.append(" TEXT,");
			sb_ws.append(TableWSUserInfo.wsUserImg);
			sb_ws.append(" TEXT,");
			sb_ws.append(TableWSUserInfo.storeName);
			sb_ws.append(" TEXT");
			sb_ws.append(");");
			db.execSQL(sb_ws.toString());	
			// Example: from version 2, these seven columns are added here, then case 3 finds them
			// in table_info and adds only address, addressId and freezeBalance.
			db.execSQL("ALTER TABLE user ADD COLUMN rpAmout");
			db.execSQL("ALTER TABLE user ADD COLUMN areaInfo");
			db.execSQL("ALTER TABLE user ADD COLUMN trueName");
			db.execSQL("ALTER TABLE user ADD COLUMN idCardNo");
			db.execSQL("ALTER TABLE user ADD COLUMN areaIds");
			db.execSQL("ALTER TABLE user ADD COLUMN streetInfo");
			db.execSQL("ALTER TABLE user ADD COLUMN userPifaType");

		// Repeats the version 2 column additions, skipping names already present, then adds the
		// version 4 columns.
		case 3:
			addColumnIfMissing(db, "user", "rpAmout");
			addColumnIfMissing(db, "user", "areaInfo");
			addColumnIfMissing(db, "user", "trueName");
			addColumnIfMissing(db, "user", "idCardNo");
			addColumnIfMissing(db, "user", "areaIds");
			addColumnIfMissing(db, "user", "streetInfo");
			addColumnIfMissing(db, "user", "userPifaType");
			addColumnIfMissing(db, TableUserInfo.tableName, TableUserInfo.address);
			addColumnIfMissing(db, TableUserInfo.tableName, TableUserInfo.addressId);
			addColumnIfMissing(db, TableUserInfo.tableName, TableUserInfo.freezeBalance);
			// An oldVersion above 3 matches default and changes nothing.
			break;
		default:
			break;
		}
	}

	private static void addColumnIfMissing(SQLiteDatabase db, String table, String column) {
		Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (c.moveToNext()) {
				// In each table_info row, index 1 holds the column name.
				if (column.equalsIgnoreCase(c.getString(1))) {
					return;
				}
			}
		} finally {
			// Closing in finally also covers the early return when the column is found.
			c.close();
		}
		// The table and column names are joined into the SQL unquoted, so callers pass only fixed
		// names like those above.
		db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column);
	}

}
