/*
 * Routes log lines to one of three sinks chosen by the fixed currentStage: logcat, an append-mode
 * file in app-internal storage, or an append-mode file on external storage. The static initializer
 * opens both file streams once, when the class loads. On every call, info picks the sink and
 * formats file entries through writeLog. With currentStage set to DEVELOP, as here, only the
 * logcat branch runs.
 */
package com.nordetro.client.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class LogUtils {
	/**
	 * This field is private and never reassigned in this class, so changing the sink means
	 * changing this initializer.
	 */
	private static APP_STATE currentStage = APP_STATE.DEVELOP;
	private static File file_internal;
	private static FileOutputStream fos_internal;
	private static String path_internal;
	private static File file_external;
	private static FileOutputStream fos_external;
	private static String path_external;
	private static String pattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 应用的阶段（开发、测试、bate、release）
	 */
	public enum APP_STATE{
		/**
		 * 在logcat中输出
		 */
		DEVELOP,
		/**
		 * 在内部存储设备的文件中输出 /data/data/包名/files/log/log.txt
		 */
		DEBUG,
		/**
		 * 在sd卡的文件中输出  /sdcard/cuncuntao/log/log.txt
		 */
		BATE,
		/**
		 * 什么也不做
		 */
		RELEASE
	}
	static{
		path_internal = "/data/data/com.nordetro.client/files/log";
		File file_internal_out = new File(path_internal);
		if (!file_internal_out.exists()) {
			file_internal_out.mkdirs();
		}
		file_internal = new File(new File(path_internal), "log.txt");
		Log.i("INTERANLTAG", path_internal);
		try {
			// Append mode keeps earlier entries across process restarts. If opening fails, the
			// stream stays null and info logs a short notice to logcat instead.
			fos_internal = new FileOutputStream(file_internal,true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// The external stream is opened only if storage is mounted when the class loads; mounting
		// storage later does not open it.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File sdcardFile = Environment.getExternalStorageDirectory();
			path_external = sdcardFile.getAbsolutePath()+"/cuncuntao/log/";
			File file_external_out = new File(path_external);
			if (!file_external_out.exists()) {
				file_external_out.mkdirs();
			}
			file_external = new File(new File(path_external), "log.txt");
			Log.i("SDCARDTAG", path_external);
			try {
				fos_external = new FileOutputStream(file_external,true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	public static void info(String content){
		// Uses LogUtils itself as the logcat tag or as the class label in the file.
		info(LogUtils.class, content);
	}
	@SuppressWarnings("unchecked")
	public static void info(Class clazz, String content) {
		switch (currentStage) {
		case DEVELOP:
			Log.i(clazz.getSimpleName(),content);
			break;
		case BATE:
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				if(fos_external != null){
					writeLog(fos_external, clazz, content);
				}else{
					Log.i("SDCAEDTAG", "file is null");
				}
			}
			break;
		case DEBUG:
			if(fos_internal != null){
				writeLog(fos_internal, clazz, content);
			}else{
				Log.i("INTERNAL", "file is null");
			}
			break;
		// RELEASE lands here, and the message is discarded.
		default:
			break;
		}
	}
	@SuppressWarnings("unchecked")
	private static void writeLog(FileOutputStream fos,Class clazz,String content){
		Date date = new Date();
		// Each entry is the bracketed yyyy-MM-dd HH:mm:ss timestamp, four spaces and the class
		// simple name, then CRLF, then the content and another CRLF.
		String str = "["+DateFormatUtils.format(date, pattern)+"]";
		// 日志流在整个进程内复用，写完后不关闭
		try {
			fos.write(str.getBytes("UTF-8"));
			String className = "";
			if(clazz != null){
				className = clazz.getSimpleName();
			}
			fos.write(("    " + className + "\r\n").getBytes("UTF-8"));
			fos.write(content.getBytes("UTF-8"));
			fos.write("\r\n".getBytes("UTF-8"));
			// Flushing after each entry puts the text in the file without waiting for a close.
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
