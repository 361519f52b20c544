/*
 * Runs RetrofitClient.NullToDefaultValueAdapterFactory in a plain Gson: a JSON null for a String,
 * Boolean, Integer, Double or Long field reads as "", false, 0, 0.0 or 0L.
 */
package com.quavinia.track.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.junit.Test;

public class NullToDefaultValueAdapterFactoryTest {

    static class Answer {
        String msg;
        Boolean ok;
        Integer code;
        Double rate;
        Long time;
        List<String> tags;
    }

    @Test
    public void jsonNullsReadAsDefaultsAndOtherTypesAreUntouched() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new RetrofitClient.NullToDefaultValueAdapterFactory<>()).create();
        Answer answer = gson.fromJson(
                "{\"msg\":null,\"ok\":null,\"code\":null,\"rate\":null,\"time\":null,\"tags\":null}", Answer.class);

        assertEquals("", answer.msg);
        assertEquals(false, answer.ok);
        assertEquals(Integer.valueOf(0), answer.code);
        assertEquals(Double.valueOf(0.0), answer.rate);
        assertEquals(Long.valueOf(0L), answer.time);
        // A List is outside those types, so its null stays null.
        assertNull(answer.tags);
    }
}
