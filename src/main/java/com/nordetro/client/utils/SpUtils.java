/*
 * Stores and reads settings in one private SharedPreferences file, always opened through the
 * application context. put picks the typed setter from the runtime type of the value and writes
 * synchronously; the getters return the stored value or the caller's default when the key is
 * absent.
 */
package com.nordetro.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordetro.client.app.NordeTroApplication;

/**
 * SharedPreferences 工具类，所有数据存在同一个文件中
 */
public class SpUtils {
    private static final String FILE_NAME = "sp_config";

    /**
     * Using getApplicationContext means any Activity or Service passed in opens the same file
     * without the preferences holding on to that component.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，按值的类型存为 int/boolean，其余存为 String
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything that is not an Integer or Boolean, such as a Long 5L, is stored as its text
            // "5" and must be read back with getString; a null value is stored as null, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes before returning, so the value is saved when put returns, at the cost of
        // blocking the calling thread.
        editor.commit();
    }

    /**
     * 使用应用上下文保存数据
     */
    public static void put(String key, Object value) {
        // Same as the Context overload, with the application instance as the context, for callers
        // that have no Context at hand.
        put(NordeTroApplication.getInstance(), key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
}
