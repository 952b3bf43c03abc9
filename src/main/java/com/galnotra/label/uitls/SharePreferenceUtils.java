package com.galnotra.label.uitls;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects Base64-encoded in SharedPreferences.
 */
public class SharePreferenceUtils {

    private static final String NAME = "share_data";

    /**
     * Returns the object stored under the key, or null when there is none or it can't be read.
     */
    public static Object getObject(Context context, String key) {
        String data = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores the object under the key, where getObject reads it back.
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
