/*
 * Serializes a custom event's parameters through the shared GsonHelper; Map.of("level", 12) gives
 * {"level":12}.
 */
package com.quavinia.track.util;

import java.util.Map;

/**
 * 把自定义事件的参数转成 JSON 字符串，作为上报的 remark。
 */
public class MapConverter {

    private static final MapConverter instance = new MapConverter();

    public static MapConverter getInstance() {
        return instance;
    }

    public String convert(Map<String, Object> map) {
        return GsonHelper.getInstance().toJson(map);
    }
}
