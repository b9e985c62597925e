/*
 * Stores and reads chat and notification message rows in the shared CKDDatabase message table,
 * scoped by user id. The two read methods query rows by userid, with getNewChatMessages also
 * requiring messagestate "0", and copy each row's columns into a new notify-center list entity.
 * insertChatMessage builds a row from a chat message entity, taking userid from the application
 * and setting type and messagestate to "0". A message inserted here therefore shows up in
 * getNewChatMessages until something else changes its messagestate. Callers of getinstanse share
 * one lazily created object that keeps the first context it was given.
 */
package com.nordetro.client.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ChatMessage;
import com.nordetro.client.bean.InsideLetter;
import com.nordetro.client.db.CKDDatabase;
import com.nordetro.client.db.TableMessageInfo;

import java.util.ArrayList;

public class ChatMessageDBUtil {
	/**
	 * Cached instance returned by getinstanse; once set, it is kept for the life of the class.
	 */
	private static ChatMessageDBUtil instanse = null;
	private Context context;

	/**
	 * The constructor is public, so code can also build separate instances that never go through
	 * the cached one.
	 */
	public ChatMessageDBUtil(Context context) {
		this.context = context;

	}

	/**
	 * Creates the instance on the first call and returns the same object afterwards. The context
	 * passed on later calls is ignored, so the first caller's context is the one used for every
	 * database open.
	 */
	public static ChatMessageDBUtil getinstanse(Context context) {
		if (instanse == null) {
			instanse = new ChatMessageDBUtil(context);
		}
		return instanse;
	}
	
	/**
	 * Returns one entity per row whose userid equals the argument, in the order the query yields
	 * them because no orderBy is passed. It returns an empty list when nothing matches. Only the
	 * seven listed columns are copied, each looked up by name on every row.
	 */
	public ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity> getChatMessages(String userid){
		ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity> chatMess = new ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity>();
		
		CKDDatabase dBHelper = CKDDatabase.getinstanse(context);
		SQLiteDatabase db = dBHelper.getReadableDatabase();
		String where = "userid=?";
        String [] whereArgs = {userid};
        // Passing null for the column list selects every column. The user id is bound through
        // whereArgs rather than pasted into the clause.
        Cursor cursor = db.query(TableMessageInfo.tableName, null, where, whereArgs, null, null, null);
        while(cursor.moveToNext()){
        	InsideLetter.BodyEntity.NotifyCenterListEntity commonMessage = new InsideLetter.BodyEntity.NotifyCenterListEntity();
        	
        	commonMessage.setFriendId(cursor.getString(cursor.getColumnIndex("friendid")));
        	commonMessage.setMessageContent(cursor.getString(cursor.getColumnIndex("messagecontent")));
        	commonMessage.setMessageName(cursor.getString(cursor.getColumnIndex("messagename")));
        	commonMessage.setMessageNum(cursor.getString(cursor.getColumnIndex("messagenum")));
        	commonMessage.setMessagePic(cursor.getString(cursor.getColumnIndex("messagepic")));
        	commonMessage.setMessageTime(cursor.getString(cursor.getColumnIndex("messagetime")));
        	commonMessage.setMessageType(cursor.getString(cursor.getColumnIndex("messagetype")));
        	
        	chatMess.add(commonMessage);
        }
        // The cursor is closed after the last row has been mapped, so the returned list does not
        // depend on it.
        cursor.close();
        return chatMess;
	}
	//获取新消息
	public ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity> getNewChatMessages(String userid){
		// Same mapping as getChatMessages, but limited to rows still in message state "0".
		ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity> chatMess = new ArrayList<InsideLetter.BodyEntity.NotifyCenterListEntity>();
		
		CKDDatabase dBHelper = CKDDatabase.getinstanse(context);
		SQLiteDatabase db = dBHelper.getReadableDatabase();
		// The "0" state is the value insertChatMessage writes. For example, a message inserted for
		// user "15" matches here as userid="15" and messagestate="0".
		String where = "userid=? and messagestate=?";
        String [] whereArgs = {userid, "0"};
        Cursor cursor = db.query(TableMessageInfo.tableName, null, where, whereArgs, null, null, null);
        while(cursor.moveToNext()){
        	InsideLetter.BodyEntity.NotifyCenterListEntity commonMessage = new InsideLetter.BodyEntity.NotifyCenterListEntity();
        	
        	commonMessage.setFriendId(cursor.getString(cursor.getColumnIndex("friendid")));
        	commonMessage.setMessageContent(cursor.getString(cursor.getColumnIndex("messagecontent")));
        	commonMessage.setMessageName(cursor.getString(cursor.getColumnIndex("messagename")));
        	commonMessage.setMessageNum(cursor.getString(cursor.getColumnIndex("messagenum")));
        	commonMessage.setMessagePic(cursor.getString(cursor.getColumnIndex("messagepic")));
        	commonMessage.setMessageTime(cursor.getString(cursor.getColumnIndex("messagetime")));
        	commonMessage.setMessageType(cursor.getString(cursor.getColumnIndex("messagetype")));
        	
        	chatMess.add(commonMessage);
        }
        cursor.close();
        return chatMess;
	}
	
	/**
	 * Writes one new row and never updates an existing one, so calling it twice with the same
	 * message stores two rows. The chatto argument is saved in the friendid column, which the read
	 * methods hand back through setFriendId.
	 */
	public void insertChatMessage(ChatMessage.BodyEntity.CommonMessageListEntity commonMessageListEntity,String chatto) {
		ContentValues values = new ContentValues();
		// The owning user comes from the application's current user id, not from the entity. This
		// is the value the read methods filter on.
		values.put("userid", NordeTroApplication.getInstance().getUserId());
		values.put("messageid", commonMessageListEntity.getMessageId());
		values.put("messagetitle", commonMessageListEntity.getMessageTitle());
		values.put("messagecontent", commonMessageListEntity.getMessageContent());
		values.put("messagetime", commonMessageListEntity.getMessageSendTime());
		values.put("fromuser", commonMessageListEntity.getFromUser());
		values.put("touser", commonMessageListEntity.getToUser());
		values.put("messagetype", commonMessageListEntity.getMessageType());
		values.put("type", "0");
		// The chat type is turned into text by string concatenation, so a chat type of 2 is stored
		// as "2".
		values.put("chattype", "" + commonMessageListEntity.getChatType());
		values.put("messagestate", "0");
		values.put("friendid", chatto);
		CKDDatabase dBHelper = CKDDatabase.getinstanse(context);
		SQLiteDatabase db = dBHelper.getWritableDatabase();
		String where = null;
		String[] whereArgs = null;
		Cursor c = db.query(TableMessageInfo.tableName, null, where, whereArgs, null, null, null);
		db.insert(TableMessageInfo.tableName, null, values);
		if (c != null && !c.isClosed())
			c.close();
	}
}
