/*
 * Stores and reads two SQLite tables through one CKDDatabase helper. The insideletter table holds
 * one summary row per user and message type, and for messagetype "0" also per friend. The
 * messagedetail table holds the individual messages, separated by its own type column. Summary
 * rows are inserted and then overwritten, or have their messagenum reset to "0", and the has*
 * checks let callers choose between insert and update. Write methods and the has* checks close the
 * database before returning, while the list and single-row readers close only their cursor.
 */
package com.nordetro.client.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ChatMessage;
import com.nordetro.client.bean.InsideLetter;
import com.nordetro.client.bean.ShareMessage;
import com.nordetro.client.bean.SystemMessage;
import com.nordetro.client.db.CKDDatabase;

import java.util.ArrayList;

public class InsideLetterDao {
	/**
	 * Created once per DAO instance; each method asks it for a readable or writable database
	 * instead of keeping one open in a field.
	 */
	private CKDDatabase mHelper;

	public InsideLetterDao(Context context) {
		mHelper = new CKDDatabase(context);
	}

	/**
	 * 添加一个信息
	 */
	public boolean addInsideLetter(
			InsideLetter.BodyEntity.NotifyCenterListEntity et) {
		// Copies every summary field from the entity but takes userid from the application's
		// current user, so the row belongs to whoever is logged in at call time.
		ContentValues values = new ContentValues();
		values.put("userid", NordeTroApplication.getInstance().getUserId());
		values.put("friendid", et.getFriendId());
		values.put("messagenum", et.getMessageNum());
		values.put("messagecontent", et.getMessageContent());
		values.put("messagetime", et.getMessageTime());
		values.put("messagetype", et.getMessageType());
		values.put("messagepic", et.getMessagePic());
		values.put("messagename", et.getMessageName());
		// New rows built from an entity start with messagestate "0", while the ContentValues
		// overload below writes "1".
		values.put("messagestate", "0");
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long result = db.insert("insideletter", null, values);
		db.close();
		// insert returns the new row id, or -1 on failure, so any positive id counts as success.
		return result > 0;
	}

	public boolean addInsideLetter(ContentValues values) {
		// The caller's own ContentValues object is modified, so after return it still carries
		// messagestate "1".
		values.put("messagestate", "1");
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long result = db.insert("insideletter", null, values);
		db.close();
		return result > 0;
	}

	public boolean updateMessage(
			InsideLetter.BodyEntity.NotifyCenterListEntity ct, String fromuser) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Every column, including userid and messagetype, is rewritten from the entity; if ct's
		// type differs from fromuser, the matched row ends up under the new type.
		values.put("userid", NordeTroApplication.getInstance().getUserId());
		values.put("friendid", ct.getFriendId());
		values.put("messagenum", ct.getMessageNum());
		values.put("messagecontent", ct.getMessageContent());
		values.put("messagetime", ct.getMessageTime());
		values.put("messagetype", ct.getMessageType());
		values.put("messagepic", ct.getMessagePic());
		values.put("messagename", ct.getMessageName());
		values.put("messagestate", "0");
		// The row is matched on the current user and on messagetype, compared with the fromuser
		// argument, so only the current user's row of that type is overwritten.
		int result = db.update("insideletter", values, "userid=? and messagetype=?",
				new String[] { String.valueOf(NordeTroApplication.getInstance().getUserId()), fromuser });
		db.close();
		// True when at least one row matched; zero means the current user has no row of type
		// fromuser and nothing was written.
		return result > 0 ? true : false;
	}

	/**
	 * 更新所有未读信息数量
	 */
	public boolean updateMessageNum(String userId, String type) {
		// Sets messagenum to "0" on every row of that user and type; for type "0" this clears all
		// friends' counters at once, whereas updateChatMessageNum also filters on friendid.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("messagenum", "0");
		int result = db.update("insideletter", values, "userid= ? and messagetype=?", new String[] { userId,type });
		db.close();
		return result > 0;
	}

	/**
	 * 更新一个聊天对象未读信息数
	 */
	public boolean updateChatMessageNum(String userId, String type,
			String friendId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("messagenum", "0");
		// Adding friendid to the filter limits the reset to the single conversation row for that
		// friend.
		int result = db.update("insideletter", values,
				"userid= ? and messagetype=? and friendid=?", new String[] {
						userId, type, friendId });
		db.close();
		return result > 0;
	}

	/**
	 * 与一个聊天对象产生聊天，更新与其相关的列表数据
	 */
	public boolean updateChatMessage(
			InsideLetter.BodyEntity.NotifyCenterListEntity ct, String userId,
			String friendId) {
		// The filter uses the userId argument, but the written userid comes from the application,
		// so if the two differ the row changes owner; messagetype is pinned to "0" in the filter
		// while the new value comes from ct.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("userid", NordeTroApplication.getInstance().getUserId());
		values.put("friendid", ct.getFriendId());
		values.put("messagenum", ct.getMessageNum());
		values.put("messagecontent", ct.getMessageContent());
		values.put("messagetime", ct.getMessageTime());
		values.put("messagetype", ct.getMessageType());
		values.put("messagepic", ct.getMessagePic());
		values.put("messagename", ct.getMessageName());
		values.put("messagestate", "0");
		int result = db
				.update("insideletter", values,
						"userid=? and messagetype=? and friendid=?",
						new String[] { userId, "0", friendId });
		db.close();
		return result > 0 ? true : false;
	}

	/**
	 * 与一个聊天对象产生聊天，更新与其相关的列表数据
	 */
	public boolean updateChatMessage(ContentValues values, String userId,
			String friendId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Only the columns present in values change, on the type "0" row for this user and friend;
		// zero matched rows returns false.
		int result = db.update("insideletter", values,
				"userid=? and messagetype=? and friendid=?", new String[] {
						userId, "0", friendId });
		db.close();
		return result > 0;
	}

	/**
	 * 获取聊天列表
	 */
	public ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity> getChatMessages(
			String userId) {
		ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity> list = new ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity>();
		InsideLetter.BodyEntity.NotifyCenterListEntity ct;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// No orderBy is given, so rows come back in SQLite's default order; a user with no type
		// "0" rows gets an empty list, never null.
		Cursor cursor = db.query("insideletter", null,
				"userid=? and messagetype=?", new String[] { userId, "0" },
				null, null, null);
		// moveToNext starts before the first row, so the loop visits each row once and exits at
		// once on an empty result.
		while (cursor.moveToNext()) {
			ct = new InsideLetter.BodyEntity.NotifyCenterListEntity();
			ct.setFriendId(cursor.getString(cursor.getColumnIndex("friendid")));
			ct.setMessageContent(cursor.getString(cursor
					.getColumnIndex("messagecontent")));
			ct.setMessageName(cursor.getString(cursor
					.getColumnIndex("messagename")));
			ct.setMessageNum(cursor.getString(cursor
					.getColumnIndex("messagenum")));
			ct.setMessagePic(cursor.getString(cursor
					.getColumnIndex("messagepic")));
			ct.setMessageTime(cursor.getString(cursor
					.getColumnIndex("messagetime")));
			ct.setMessageType(cursor.getString(cursor
					.getColumnIndex("messagetype")));
			list.add(ct);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取与一个类型的消息
	 */
	public InsideLetter.BodyEntity.NotifyCenterListEntity getSystemMessage(
			String userId) {
		// Only the first type "1" row is read and any further ones are ignored; the entity is
		// discarded and null returned when none exist, so callers must check for null.
		InsideLetter.BodyEntity.NotifyCenterListEntity ct = new InsideLetter.BodyEntity.NotifyCenterListEntity();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query("insideletter", null,
				"userid=? and messagetype=?", new String[] { userId, "1" },
				null, null, null);
		if (cursor.moveToFirst()) {
			ct.setFriendId(cursor.getString(cursor.getColumnIndex("friendid")));
			ct.setMessageContent(cursor.getString(cursor
					.getColumnIndex("messagecontent")));
			ct.setMessageName(cursor.getString(cursor
					.getColumnIndex("messagename")));
			ct.setMessageNum(cursor.getString(cursor
					.getColumnIndex("messagenum")));
			ct.setMessagePic(cursor.getString(cursor
					.getColumnIndex("messagepic")));
			ct.setMessageTime(cursor.getString(cursor
					.getColumnIndex("messagetime")));
			ct.setMessageType(cursor.getString(cursor
					.getColumnIndex("messagetype")));
		} else {
			ct = null;
		}
		cursor.close();
		return ct;
	}

	/**
	 * 获取与一个类型的消息,分享的
	 */
	public InsideLetter.BodyEntity.NotifyCenterListEntity getShareMessage(
			String userId) {
		// Same as getSystemMessage but for messagetype "3", again returning null when the user has
		// no such row.
		InsideLetter.BodyEntity.NotifyCenterListEntity ct = new InsideLetter.BodyEntity.NotifyCenterListEntity();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query("insideletter", null,
				"userid=? and messagetype=?", new String[] { userId, "3" },
				null, null, null);
		if (cursor.moveToFirst()) {
			ct.setFriendId(cursor.getString(cursor.getColumnIndex("friendid")));
			ct.setMessageContent(cursor.getString(cursor
					.getColumnIndex("messagecontent")));
			ct.setMessageName(cursor.getString(cursor
					.getColumnIndex("messagename")));
			ct.setMessageNum(cursor.getString(cursor
					.getColumnIndex("messagenum")));
			ct.setMessagePic(cursor.getString(cursor
					.getColumnIndex("messagepic")));
			ct.setMessageTime(cursor.getString(cursor
					.getColumnIndex("messagetime")));
			ct.setMessageType(cursor.getString(cursor
					.getColumnIndex("messagetype")));
		} else {
			ct = null;
		}
		cursor.close();
		return ct;
	}

	/**
	 * 判断是否有一个信息
	 */
	public boolean hasMessage(String userId,String type) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		boolean hasUser;
		// Existence check only: all columns are fetched but none read, and any matching row yields
		// true.
		Cursor cursor = db.query("insideletter", null,
				"userid=? and messagetype=?", new String[] { userId , type}, null,
				null, null);
		if (cursor.moveToFirst()) {
			hasUser = true;
		} else {
			hasUser = false;
		}
		cursor.close();
		db.close();
		return hasUser;
	}

	/**
	 * 判断是否有一个聊天
	 */
	public boolean hasChatMessage(String userId, String friendId) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		boolean hasUser;
		// Type "0" plus friendid is the same key that updateChatMessage and updateChatMessageNum
		// filter on, so true here means those updates will match at least one row.
		Cursor cursor = db.query("insideletter", null,
				"userid=? and messagetype=? and friendid=?", new String[] {
						userId, "0", friendId }, null, null, null);
		if (cursor.moveToFirst()) {
			hasUser = true;
		} else {
			hasUser = false;
		}
		cursor.close();
		db.close();
		return hasUser;
	}
	
	/**
	 * 获取系统消息列表
	 */
	public ArrayList<SystemMessage.BodyEntity.SystemMessageListEntity> getSystemMessages(
			String userId) {
		ArrayList<SystemMessage.BodyEntity.SystemMessageListEntity> list = new ArrayList<SystemMessage.BodyEntity.SystemMessageListEntity>();
		SystemMessage.BodyEntity.SystemMessageListEntity ct;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// In messagedetail the type column, not messagetype, separates kinds; "1" is the value
		// addSystemMessage writes, and the row's _id is copied into each entity.
		Cursor cursor = db.query("messagedetail", null,
				"userid=? and type=?", new String[] { userId, "1" },
				null, null, null);
		while (cursor.moveToNext()) {
			ct = new SystemMessage.BodyEntity.SystemMessageListEntity();
			ct.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			ct.setMessageId(cursor.getString(cursor.getColumnIndex("messageid")));
			ct.setMessageContent(cursor.getString(cursor
					.getColumnIndex("messagecontent")));
			ct.setMessageTitle(cursor.getString(cursor
					.getColumnIndex("messagetitle")));
			ct.setMessageSendTime(cursor.getString(cursor
					.getColumnIndex("messagetime")));
			list.add(ct);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 获取聊天消息列表
	 */
	public ArrayList<ChatMessage.BodyEntity.CommonMessageListEntity> getChatMessagesWithFriend(
			String userId, String friendId) {
		ArrayList<ChatMessage.BodyEntity.CommonMessageListEntity> list = new ArrayList<ChatMessage.BodyEntity.CommonMessageListEntity>();
		ChatMessage.BodyEntity.CommonMessageListEntity ct;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// Reads the type "0" rows that addChatMessage writes, limited to one friend, in SQLite's
		// default order since no orderBy is given.
		Cursor cursor = db.query("messagedetail", null,
				"userid=? and type=? and friendid=?", new String[] { userId, "0", friendId },
				null, null, null);
		while (cursor.moveToNext()) {
			ct = new ChatMessage.BodyEntity.CommonMessageListEntity();
			ct.setMessageTitle(cursor.getString(cursor
					.getColumnIndex("messagetitle")));
			ct.setMessageContent(cursor.getString(cursor
					.getColumnIndex("messagecontent")));
			ct.setMessageSendTime(cursor.getString(cursor
					.getColumnIndex("messagetime")));
			ct.setMessageId(cursor.getString(cursor
					.getColumnIndex("messageid")));
			ct.setMessageType(cursor.getString(cursor
					.getColumnIndex("messagetype")));
			ct.setFromUser(cursor.getString(cursor
					.getColumnIndex("fromuser")));
			ct.setToUser(cursor.getString(cursor
					.getColumnIndex("touser")));
			ct.setFromUserPic(cursor.getString(cursor
					.getColumnIndex("fromuserpic")));
			ct.setToUserPic(cursor.getString(cursor
					.getColumnIndex("touserpic")));
			// chattype is stored as text, so it is parsed back to int; a null or non-numeric value
			// throws NumberFormatException and aborts the whole list.
			ct.setChatType(Integer.parseInt(cursor.getString(cursor
					.getColumnIndex("chattype"))));
			list.add(ct);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 添加一条系统消息
	 */
	public boolean addSystemMessage(SystemMessage.BodyEntity.SystemMessageListEntity ct) {
		ContentValues values = new ContentValues();
		values.put("userid", NordeTroApplication.getInstance().getUserId());
		// type "1" is the value getSystemMessages filters on; userid comes from the current
		// application user, not from the entity.
		values.put("type", "1");
		values.put("messageid", ct.getMessageId());
		values.put("messagetitle", ct.getMessageTitle());
		values.put("messagecontent", ct.getMessageContent());
		values.put("messagetime", ct.getMessageSendTime());
		values.put("messagestate", "0");
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long result = db.insert("messagedetail", null, values);
		db.close();
		return result > 0;
	}
	
	/**
	 * 添加一条聊天消息
	 */
	public boolean addChatMessage(ChatMessage.BodyEntity.CommonMessageListEntity ct, String friendId) {
		ContentValues values = new ContentValues();
		values.put("userid", NordeTroApplication.getInstance().getUserId());
		values.put("messageid", ct.getMessageId());
		values.put("messagetitle", ct.getMessageTitle());
		values.put("messagecontent", ct.getMessageContent());
		values.put("messagetime", ct.getMessageSendTime());
		values.put("fromuser", ct.getFromUser());
		values.put("touser", ct.getToUser());
		values.put("messagetype", ct.getMessageType());
		// type "0" matches getChatMessagesWithFriend, and friendid comes from the argument rather
		// than ct, so the caller decides which conversation stores the message.
		values.put("type", "0");
		// Concatenation turns the int into text, e.g. chat type 2 is stored as "2", which
		// getChatMessagesWithFriend parses back.
		values.put("chattype", ""+ ct.getChatType());
		values.put("messagestate", "0");
		values.put("friendid", friendId);
		values.put("touserpic", ct.getToUserPic());
		values.put("fromuserpic", ct.getFromUserPic());
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long result = db.insert("messagedetail", null, values);
		db.close();
		return result > 0;
	}
	
	/**
	 * 添加一条分享消息
	 */
	public boolean addShareMessage(ShareMessage.BodyEntity.ShareMessageListEntity ent) {
		ContentValues values = new ContentValues();
		values.put("userid", NordeTroApplication.getInstance().getUserId());
		// type "3" is the value getShareMessages filters on.
		values.put("type", "3");
		values.put("messageid", ent.getMessageId());
		values.put("messagetitle", ent.getMessageTitle());
		values.put("messagecontent", ent.getMessageContent());
		values.put("messagetime", ent.getMessageSendTime());
		values.put("goodsId", ent.getGoodsId());
		values.put("goodsname", ent.getGoodsName());
		values.put("goodsprice", ent.getGoodsPrice());
		values.put("goodspicurl", ent.getGoodsPicUrl());
		values.put("messagestate", "0");
		SQLiteDatabase db = mHelper.getWritableDatabase();
		long result = db.insert("messagedetail", null, values);
		db.close();
		return result > 0;
	}
	
	/**
	 * 获取分享消息列表
	 */
	public ArrayList<ShareMessage.BodyEntity.ShareMessageListEntity> getShareMessages(
			String userId) {
		ArrayList<ShareMessage.BodyEntity.ShareMessageListEntity> list = new ArrayList<ShareMessage.BodyEntity.ShareMessageListEntity>();
		ShareMessage.BodyEntity.ShareMessageListEntity ct;
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query("messagedetail", null,
				"userid=? and type=?", new String[] { userId, "3" },
				null, null, null);
		while (cursor.moveToNext()) {
			ct = new ShareMessage.BodyEntity.ShareMessageListEntity();
			// Besides the message fields, the goods id, name, picture url and price columns are
			// copied into each entity.
			ct.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			ct.setMessageTitle(cursor.getString(cursor
					.getColumnIndex("messagetitle")));
			ct.setMessageContent(cursor.getString(cursor
					.getColumnIndex("messagecontent")));
			ct.setMessageSendTime(cursor.getString(cursor
					.getColumnIndex("messagetime")));
			ct.setMessageId(cursor.getString(cursor
					.getColumnIndex("messageid")));
			ct.setGoodsId(cursor.getString(cursor
					.getColumnIndex("goodsid")));
			ct.setGoodsName(cursor.getString(cursor
					.getColumnIndex("goodsname")));
			ct.setGoodsPicUrl(cursor.getString(cursor
					.getColumnIndex("goodspicurl")));
			ct.setGoodsPrice(cursor.getString(cursor
					.getColumnIndex("goodsprice")));
			list.add(ct);
		}
		cursor.close();
		return list;
	}
}
