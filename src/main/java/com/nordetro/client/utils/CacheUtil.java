/*
 * Stores and loads JSON text as files named <name>.json in the directory given by
 * Constants.JSON_CACHE_DIR. saveCacheFile writes a string and readCacheFile reads it back, and
 * both do so only while external storage is mounted. isCacheExist just checks that the file is
 * present. Every I/O failure is printed and swallowed, so callers see problems only as a returned
 * empty string or a missing file.
 */
package com.nordetro.client.utils;

import android.os.Environment;

import com.nordetro.client.app.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheUtil {

    public static boolean isCacheExist(String cacheFile) {
        // Unlike the other two methods, this does not check the storage mount state first.
        File pathFile = new File(Constants.JSON_CACHE_DIR, cacheFile + ".json");
        if (pathFile.exists()) {
            return true;
        } else {
            return false;
        }
    }
    public static void saveCacheFile(String cacheFile,String json){
        // 判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            String path_external = Constants.JSON_CACHE_DIR;
            File file_external = new File(path_external);
            if (!file_external.exists()) {
                // Creates the whole directory chain on the first save; without it the FileWriter
                // below would throw because the parent directory is missing.
                file_external.mkdirs();
            }

            File file = new File(file_external, cacheFile+".json");
            FileWriter writer = null;
            try {
                // FileWriter without the append flag truncates the file, so each save replaces the
                // previous content stored under that name.
                writer = new FileWriter(file.getAbsolutePath());
                writer.write(json);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    public static String readCacheFile(String cacheFile){
        // 判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            String path_external = Constants.JSON_CACHE_DIR;
            File file_external = new File(path_external);
            if (!file_external.exists()) {
                return "";
            }
            File file = new File(file_external, cacheFile+".json");
            if(!file.exists()){
                return "";
            }
            FileReader fr = null;
            BufferedReader br = null;
            try {

                fr = new FileReader(file);
                br = new BufferedReader(fr);
                StringBuilder builder = new StringBuilder();
                String line = null;
                // readLine strips line terminators and nothing is added back, so a file holding
                // the lines { and "a":1} comes back as {"a":1}.
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fr != null){
                    try {
                        fr.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(br != null){
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when storage is not mounted or reading threw, so callers cannot tell these cases
        // apart from an empty cache.
        return "";
    }
}
