package com.galnotra.label.pdf;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Small file cache of strings with a lifetime, in the app's cache folder.
 */
public class ACache {

    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (instance == null) {
            instance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return instance;
    }

    /**
     * Keeps the value for saveTime seconds. The file holds the end time (ms) on its first line.
     */
    public void put(String key, String value, int saveTime) {
        try {
            FileWriter writer = new FileWriter(new File(dir, String.valueOf(key.hashCode())));
            try {
                writer.write((System.currentTimeMillis() + saveTime * 1000L) + "\n" + value);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value, or null when there is none or its time is over (it is then deleted).
     */
    public String getAsString(String key) {
        File file = new File(dir, String.valueOf(key.hashCode()));
        if (!file.exists()) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            long end;
            StringBuilder value = new StringBuilder();
            try {
                end = Long.parseLong(reader.readLine());
                char[] buffer = new char[1024];
                int n;
                while ((n = reader.read(buffer)) > 0) {
                    value.append(buffer, 0, n);
                }
            } finally {
                reader.close();
            }
            if (System.currentTimeMillis() > end) {
                file.delete();
                return null;
            }
            return value.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
