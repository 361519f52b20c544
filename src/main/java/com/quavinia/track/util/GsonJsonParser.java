/*
 * Implements GsonHelper's JSON conversion by delegating both directions to one Gson instance made
 * at construction.
 */
package com.quavinia.track.util;

import com.google.gson.Gson;

class GsonJsonParser extends GsonHelper
{
    private Gson gson;

    public GsonJsonParser() {
        gson = new Gson();
    }

    @Override
    public String toJson(Object object) {
        return gson.toJson(object);
    }

    @Override
    public <T> T fromJson(String jsonString, Class<T> clazz) {
        return gson.fromJson(jsonString, clazz);
    }
}
