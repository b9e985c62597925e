/*
 * Keeps member profiles in the CKDDatabase user table, one row per matching userId, using the
 * TableUserInfo column constants for both writes and reads. insertOrUpdataUser upserts the full
 * profile, getProfile maps a stored row back into a MemberInfo, and updataDefaultAddress changes
 * only the stored address id. Every method builds its where clause by appending the numeric id to
 * the column name, so reads and writes for the same id hit the same rows. Instances from
 * getinstanse share one lazily created object holding the first context given.
 */
package com.nordetro.client.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.db.CKDDatabase;
import com.nordetro.client.db.TableUserInfo;

public class UserInfoDBUtil {
	private static UserInfoDBUtil instanse = null;
	private Context context;

	public UserInfoDBUtil(Context context) {
		this.context = context;
		
	}
	
	/**
	 * Returns the single cached instance, creating it on the first call. Contexts passed on later
	 * calls are ignored.
	 */
	public static UserInfoDBUtil getinstanse(Context context) {
		if (instanse == null) {
			instanse = new UserInfoDBUtil(context);
		}
		return instanse;
	}
	
	/**
	 * Sets only the addressId column on every row for the given user and leaves all other profile
	 * fields alone. If no row exists for that user, nothing is written, because update never
	 * inserts.
	 */
	public void updataDefaultAddress(int addressId,int userId){
		ContentValues values = new ContentValues();
		values.put(TableUserInfo.addressId, addressId);
		
		CKDDatabase dBHelper = CKDDatabase.getinstanse(context);
		SQLiteDatabase db = dBHelper.getWritableDatabase();
		// The int is appended as text. For example, userId 42 gives the userId column name
		// followed by "=42".
		String where = "" + TableUserInfo.userId + "=" + userId;
		String[] whereArgs = null;
		Cursor c = db.query(TableUserInfo.tableName, null, where, whereArgs, null, null, null);
		// The update runs whenever a cursor came back, whatever its row count. With zero matching
		// rows it changes nothing.
		if(null != c) db.update(TableUserInfo.tableName, values, where, null);
		if (c != null && !c.isClosed())
			c.close();
	}
	
	/**
	 * Upsert keyed on userId: it looks for existing rows and then either updates them with every
	 * profile field or inserts one new row. For example, the first call for user 7 inserts a row,
	 * and a second call for user 7 overwrites that row.
	 */
	public void insertOrUpdataUser(MemberInfo memberInfo){
		ContentValues values = new ContentValues();
		values.put(TableUserInfo.userId, memberInfo.userId);
		values.put(TableUserInfo.codeNum, memberInfo.codeNum);
		values.put(TableUserInfo.zhihuiBean, memberInfo.zhihuiBean);
		values.put(TableUserInfo.userType, memberInfo.userType);
		values.put(TableUserInfo.userName, memberInfo.userName);
		values.put(TableUserInfo.nickName, memberInfo.nickName);
		values.put(TableUserInfo.phoneNum, memberInfo.phoneNum);
		values.put(TableUserInfo.userHeadUrl, memberInfo.userHeadUrl);
		values.put(TableUserInfo.sex, memberInfo.sex);
		values.put(TableUserInfo.birthday, memberInfo.birthday);
		values.put(TableUserInfo.userBalance, memberInfo.userBalance);
		values.put(TableUserInfo.freezeBalance, memberInfo.freezeBalance);
		values.put(TableUserInfo.addressId, memberInfo.addressId);
		values.put(TableUserInfo.address, memberInfo.address);
		values.put(TableUserInfo.setPayPwd, memberInfo.setPayPwd);
		// rpAmount is written under the TableUserInfo.rpAmout constant. getProfile reads it back
		// through the same constant, so the two directions stay paired.
		values.put(TableUserInfo.rpAmout, memberInfo.rpAmount);
		values.put(TableUserInfo.areaInfo, memberInfo.areaInfo);
		values.put(TableUserInfo.trueName, memberInfo.trueName);
		values.put(TableUserInfo.idCardNo, memberInfo.idCardNo);
		values.put(TableUserInfo.areaIds, memberInfo.areaIds);
		values.put(TableUserInfo.streetInfo, memberInfo.streetInfo);
		values.put(TableUserInfo.userPifaType, memberInfo.userPifaType);
		
		CKDDatabase dBHelper = CKDDatabase.getinstanse(context);
		SQLiteDatabase db = dBHelper.getWritableDatabase();
		String where = "" + TableUserInfo.userId + "=" + memberInfo.userId;
		String[] whereArgs = null;
		Cursor c = db.query(TableUserInfo.tableName, null, where, whereArgs, null, null, null);
		// A count above zero chooses update. Zero rows chooses insert, which is what keeps one row
		// per user when this is the only writer.
		if(null != c && c.getCount() > 0){
			db.update(TableUserInfo.tableName, values, where, null);
		} else {
			db.insert(TableUserInfo.tableName, null, values);
		}
		if (c != null && !c.isClosed())
			c.close();
	}
	
	/**
	 * Returns null when no row matches. If several rows match, each pass of the loop builds a new
	 * object, so the last row wins. getColumnIndexOrThrow throws IllegalArgumentException if a
	 * named column is absent from the table.
	 */
	public MemberInfo getProfile(int userId) {
		MemberInfo memberInfo = null;
		
		CKDDatabase dBHelper = CKDDatabase.getinstanse(context);
		SQLiteDatabase db = dBHelper.getWritableDatabase();
		String where = "" + TableUserInfo.userId + "=" + userId;
		String[] whereArgs = null;
		Cursor c = db.query(TableUserInfo.tableName, null, where, whereArgs, null, null, null);
		
		if (null != c) {
			while (c.moveToNext()) {
				memberInfo = new MemberInfo();
				memberInfo.userId = c.getInt(c.getColumnIndexOrThrow(TableUserInfo.userId));
				memberInfo.codeNum = c.getInt(c.getColumnIndexOrThrow(TableUserInfo.codeNum));
				memberInfo.zhihuiBean = c.getInt(c.getColumnIndexOrThrow(TableUserInfo.zhihuiBean));
				memberInfo.userType = c.getInt(c.getColumnIndexOrThrow(TableUserInfo.userType));
				memberInfo.userName = c.getString(c.getColumnIndexOrThrow(TableUserInfo.userName));
				memberInfo.nickName = c.getString(c.getColumnIndexOrThrow(TableUserInfo.nickName));
				memberInfo.phoneNum = c.getString(c.getColumnIndexOrThrow(TableUserInfo.phoneNum));
				memberInfo.userHeadUrl = c.getString(c.getColumnIndexOrThrow(TableUserInfo.userHeadUrl));
				memberInfo.sex = c.getInt(c.getColumnIndexOrThrow(TableUserInfo.sex));
				memberInfo.birthday = c.getString(c.getColumnIndexOrThrow(TableUserInfo.birthday));
				memberInfo.userBalance = c.getString(c.getColumnIndexOrThrow(TableUserInfo.userBalance));
				memberInfo.freezeBalance = c.getString(c.getColumnIndexOrThrow(TableUserInfo.freezeBalance));
				memberInfo.addressId = c.getInt(c.getColumnIndexOrThrow(TableUserInfo.addressId));
				memberInfo.address = c.getString(c.getColumnIndexOrThrow(TableUserInfo.address));
				memberInfo.setPayPwd = c.getInt(c.getColumnIndexOrThrow(TableUserInfo.setPayPwd));
				memberInfo.rpAmount = c.getString(c.getColumnIndexOrThrow(TableUserInfo.rpAmout));
				memberInfo.areaInfo = c.getString(c.getColumnIndexOrThrow(TableUserInfo.areaInfo));
				memberInfo.trueName = c.getString(c.getColumnIndexOrThrow(TableUserInfo.trueName));
				memberInfo.idCardNo = c.getString(c.getColumnIndexOrThrow(TableUserInfo.idCardNo));
				memberInfo.areaIds = c.getString(c.getColumnIndexOrThrow(TableUserInfo.areaIds));
				memberInfo.streetInfo = c.getString(c.getColumnIndexOrThrow(TableUserInfo.streetInfo));
				memberInfo.userPifaType = c.getInt(c.getColumnIndexOrThrow(TableUserInfo.userPifaType));
			}
			// The cursor is closed only inside the null check, after all rows have been read.
			if (!c.isClosed())
				c.close();
		}
		return memberInfo;
	}

}
