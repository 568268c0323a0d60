/*
 * Wraps one private SharedPreferences file. Strings are stored as they are, maps as Gson JSON
 * text, and Serializable objects as Base64 of their Java serialization. Every write ends in
 * putString, whose apply returns before the value reaches disk.
 */
package com.galdarix.naichong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences helpers; everything lives in one file.
 */
public class PrefUtil {

    private static final String FILE_NAME = "naichong_prefs";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes in the background; a read right after it still sees the new value from
        // memory.
        sp(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * The map is stored as JSON text.
     */
    public static void putHashMapData(Context context, String key, Map<String, String> map) {
        // A null map is stored as the JSON text null, which getHashMapData reads back as an empty
        // map.
        putString(context, key, new Gson().toJson(map));
    }

    /**
     * Empty when nothing (or something unreadable) is stored under the key.
     */
    public static HashMap<String, String> getHashMapData(Context context, String key) {
        String json = getString(context, key, null);
        HashMap<String, String> map = null;
        if (json != null) {
            try {
                // Gson needs the TypeToken subclass to know the key and value types at run time.
                map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (JsonParseException e) {
                LogUtil.e("getHashMapData " + key + ": " + e);
            }
        }
        // Gson returns null for empty text or JSON null, and those cases also become an empty map
        // here.
        return map != null ? map : new HashMap<String, String>();
    }

    /**
     * The object is stored as Base64 of its Java serialization.
     */
    public static void putSerializable(Context context, String key, Serializable obj) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            // Closing flushes the object stream's buffer before the bytes are taken; without it
            // the stored data could be cut short.
            out.close();
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            // A field that is not serializable throws NotSerializableException, an IOException, so
            // nothing is stored and the old value stays.
            LogUtil.e("putSerializable " + key + ": " + e);
        }
    }
}
