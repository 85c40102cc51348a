package com.syvotia.base.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects with one shared Gson.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromLocalJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T fromLocalJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }
}
