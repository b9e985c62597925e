/*
 * Returns a UUID that stays the same across calls and app restarts until the preferences are
 * cleared. The first call reads it from the device_id preferences, or derives it and writes it
 * there when none is stored. Later calls return the static copy.
 */
package com.nordetro.client.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 设备唯一标识
 * <p>
 * Derived from ANDROID_ID when the device has one, otherwise random; it is stored on first use so
 * the same id is returned on every later call.
 */
public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private static UUID uuid;

    /**
     * synchronized so that two threads on first use cannot create and store two different ids.
     */
    public static synchronized UUID getDeviceUuid(Context context) {
        if (uuid == null) {
            SharedPreferences prefs = context.getApplicationContext()
                    .getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id != null) {
                uuid = UUID.fromString(id);
            } else {
                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                try {
                    // nameUUIDFromBytes gives the same name-based (version 3) UUID for the same
                    // ANDROID_ID, so the id can be rebuilt after the preferences are cleared.
                    // Without an ANDROID_ID a random UUID is used.
                    uuid = androidId != null
                            ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
                            : UUID.randomUUID();
                } catch (UnsupportedEncodingException e) {
                    uuid = UUID.randomUUID();
                }
                // commit() writes to disk before returning, so the id is saved before it is handed
                // out.
                prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
            }
        }
        return uuid;
    }
}
