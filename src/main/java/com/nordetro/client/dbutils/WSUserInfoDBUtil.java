/*
 * Stores the profile of a WS user, with name, image, store name and store id, in the CKDDatabase
 * WS user table, keyed by wsUserId. insertOrUpdataUser upserts a row and getProfile reads it back
 * into a WSInfo, both matching on the id appended to the where clause. getinstanse hands out one
 * lazily created instance bound to the first context it receives.
 */
package com.nordetro.client.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetro.client.bean.WSInfo;
import com.nordetro.client.db.CKDDatabase;
import com.nordetro.client.db.TableWSUserInfo;

public class WSUserInfoDBUtil {
	private static WSUserInfoDBUtil instanse = null;
	private Context context;

	public WSUserInfoDBUtil(Context context) {
		this.context = context;
		
	}
	
	/**
	 * The first call creates and caches the instance, and later calls return it regardless of the
	 * context passed.
	 */
	public static WSUserInfoDBUtil getinstanse(Context context) {
		if (instanse == null) {
			instanse = new WSUserInfoDBUtil(context);
		}
		return instanse;
	}
	
	/**
	 * Looks up rows with this wsUserId. If any exist, all five fields are overwritten on them; if
	 * not, one row is inserted. Repeated saves for the same id therefore keep updating a single
	 * row.
	 */
	public void insertOrUpdataUser(WSInfo wsInfo){
		ContentValues values = new ContentValues();
		values.put(TableWSUserInfo.wsUserId, wsInfo.wsUserId);
		values.put(TableWSUserInfo.wsUserName, wsInfo.wsUserName);
		values.put(TableWSUserInfo.wsUserImg, wsInfo.wsUserImg);
		values.put(TableWSUserInfo.storeName, wsInfo.storeName);
		values.put(TableWSUserInfo.storeId, wsInfo.storeId);
		
		CKDDatabase dBHelper = CKDDatabase.getinstanse(context);
		SQLiteDatabase db = dBHelper.getWritableDatabase();
		String where = "" + TableWSUserInfo.wsUserId + "=" + wsInfo.wsUserId;
		String[] whereArgs = null;
		Cursor c = db.query(TableWSUserInfo.tableName, null, where, whereArgs, null, null, null);
		if(null != c && c.getCount() > 0){
			db.update(TableWSUserInfo.tableName, values, where, null);
		} else {
			db.insert(TableWSUserInfo.tableName, null, values);
		}
		if (c != null && !c.isClosed())
			c.close();
	}
	
	/**
	 * Returns null when nothing matches the id. If several rows match, the loop keeps only the
	 * last one. A column missing from the table makes getColumnIndexOrThrow throw.
	 */
	public WSInfo getProfile(int wsUserId) {
		WSInfo wsInfo = null;
		
		CKDDatabase dBHelper = CKDDatabase.getinstanse(context);
		SQLiteDatabase db = dBHelper.getWritableDatabase();
		String where = "" + TableWSUserInfo.wsUserId + "=" + wsUserId;
		String[] whereArgs = null;
		Cursor c = db.query(TableWSUserInfo.tableName, null, where, whereArgs, null, null, null);
		
		if (null != c) {
			while (c.moveToNext()) {
				wsInfo = new WSInfo();
				wsInfo.wsUserId = c.getInt(c.getColumnIndexOrThrow(TableWSUserInfo.wsUserId));
				wsInfo.wsUserName = c.getString(c.getColumnIndexOrThrow(TableWSUserInfo.wsUserName));
				wsInfo.wsUserImg = c.getString(c.getColumnIndexOrThrow(TableWSUserInfo.wsUserImg));
				wsInfo.storeName = c.getString(c.getColumnIndexOrThrow(TableWSUserInfo.storeName));
				// storeId is read as a string, matching the string-typed field it fills.
				wsInfo.storeId = c.getString(c.getColumnIndexOrThrow(TableWSUserInfo.storeId));
			}
			if (!c.isClosed())
				c.close();
		}
		return wsInfo;
	}
}
