/*
 * Keeps search history in a searchhistory table through one database taken from the
 * SearchHistoryDBUtil singleton in the constructor and held until closeDatabase. addHistory
 * deduplicates on content plus tag, so repeating a search only refreshes its time. queryAll and
 * findByTag return entries newest first, and the delete methods clear rows by tag. Each method
 * first checks isOpen and does nothing, or returns an empty list, once the database has been
 * closed.
 */
package com.nordetro.client.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nordetro.client.db.SearchHistoryInfo;
import com.nordetro.client.dbutils.SearchHistoryDBUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistroyDao {
	
	/**
	 * Shared by all methods; after closeDatabase every call becomes a no-op, because nothing here
	 * reopens it.
	 */
	private SQLiteDatabase db;
	
	public SearchHistroyDao(Context context) {
		SearchHistoryDBUtil util = SearchHistoryDBUtil.getInstance(context);
		this.db = util.getWritableDatabase();
	}
	
	public void deleHistory(){	
		
		if(this.db.isOpen()){
			
			// The tag is fixed to 2; deleHistoryByTag does the same for any tag.
			this.db.delete("searchhistory", "tag=?", new String[]{"2"});
			
		}
		
	}
	
	public void deleHistoryByTag(int tag){	
		
		if(this.db.isOpen()){
			
			this.db.delete("searchhistory", "tag=?", new String[]{tag + ""});
			
		}
		
	}

	public void addHistory(SearchHistoryInfo info){
		ContentValues values = new ContentValues();
		values.put("content", info.content);
		values.put("tag", info.tag);
		values.put("type", info.type);
		values.put("time", info.time);
		
		if(this.db.isOpen()){

			//搜索历史，判断是否存在，如果不存在则插入，存在则更新时间
			Cursor cursor = this.db.query("searchhistory", new String[]{"_id"}, "content=? AND tag=?",
					new String[]{info.content, info.tag + ""}, null, null, null);
			if(cursor.moveToNext()){
				
				ContentValues values2 = new ContentValues();
				// The refreshed time is the current clock rather than info.time, so a repeated
				// search moves to the top of the time-desc lists.
				values2.put("time", System.currentTimeMillis());
				
				// Column 0 is _id, the only projected column, and it identifies the single row to
				// refresh.
				this.db.update("searchhistory", values2, "_id=?", new String[]{cursor.getString(0)});
				cursor.close();
				
			}else{
				
				cursor.close();
				// New entries keep info.time from the values built above.
				this.db.insert("searchhistory", null, values);
				
			}

			
		}
	}

	public List<SearchHistoryInfo> queryAll(){
		List<SearchHistoryInfo> list = new ArrayList<SearchHistoryInfo>();

		if(this.db.isOpen()){

			// The projection fixes the column order, so indexes 0 to 3 below read content, tag,
			// type and time.
			Cursor cursor = this.db.query("searchhistory", new String[]{"content", "tag", "type", "time"}, null, null, null, null, "time desc");
			
			while(cursor.moveToNext()){
				
				String content = cursor.getString(0);
				int tag = cursor.getInt(1);
				int type = cursor.getInt(2);
				long time = cursor.getLong(3);

				SearchHistoryInfo info = new SearchHistoryInfo(content, tag, type, time);
				list.add(info);
			}
			cursor.close();

		}

		return list;
	}

	public List<SearchHistoryInfo> findByTag(int tag){
		List<SearchHistoryInfo> list = new ArrayList<SearchHistoryInfo>();

		if(this.db.isOpen()){

			// Same projection and newest-first order as queryAll, limited to one tag; the int is
			// turned into text for the argument, e.g. 2 becomes "2".
			Cursor cursor = this.db.query("searchhistory", new String[]{"content", "tag", "type", "time"}, "tag=?",
					new String[]{tag + ""}, null, null, "time desc");
			
			while(cursor.moveToNext()){
				
				String content = cursor.getString(0);
				int tag2 = cursor.getInt(1);
				int type = cursor.getInt(2);
				long time = cursor.getLong(3);

				SearchHistoryInfo info = new SearchHistoryInfo(content, tag2, type, time);
				list.add(info);
			}
			cursor.close();

		}

		return list;
	}
	
	public void closeDatabase(){
		if(this.db.isOpen()){
			
			this.db.close();
			
		}
	}
}
