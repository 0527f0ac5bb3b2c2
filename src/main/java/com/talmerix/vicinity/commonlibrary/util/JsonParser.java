/*
 * A lazily created singleton wrapping Gson. fromJson builds a new Gson on each call and returns
 * null instead of throwing when parsing fails, so callers must check the result for null.
 */
package com.talmerix.vicinity.commonlibrary.util;

import android.annotation.SuppressLint;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonParser {

    private static JsonParser instance;

    private JsonParser() {
    }

    public static JsonParser getInstance() {
        if (instance == null)
            instance = new JsonParser();
        return instance;
    }

    @SuppressLint("NewApi")
    public <T> T fromJson(String json, Type type) {

        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

}
