/*
 * Hands out one shared converter, built on the first getInstance call; synchronized so concurrent
 * first calls create only one.
 */
package com.quavinia.track.util;

/**
 * JSON 转换的入口；唯一的实现是 GsonJsonParser。
 */
public abstract class GsonHelper {

    private static GsonHelper instance;

    public static synchronized GsonHelper getInstance() {
        if (instance == null) {
            instance = new GsonJsonParser();
        }
        return instance;
    }

    public abstract String toJson(Object object);

    public abstract <T> T fromJson(String jsonString, Class<T> clazz);
}
