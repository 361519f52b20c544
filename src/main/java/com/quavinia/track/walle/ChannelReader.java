package com.quavinia.track.walle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel data that ChannelWriter stores in the APK signing block.
 */
public final class ChannelReader {

    /** The id of the channel payload, as ChannelWriter writes it. */
    static final int CHANNEL_BLOCK_ID = 1903654775;

    private ChannelReader() {
    }

    /**
     * @return the channel JSON as a map, or null when the APK has no signing block, no channel
     * payload, or one that is no JSON object
     */
    public static Map<String, String> getMap(File apkFile) {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "r")) {
            // Only the channel pair is used; every other pair, the signatures included, is
            // ignored.
            byte[] raw = new ApkSigningBlockReader(apk.getChannel()).pairs.get(CHANNEL_BLOCK_ID);
            if (raw == null) {
                return null;
            }
            // Decoded as UTF-8, the encoding PayloadWriter.put writes.
            JSONObject json = new JSONObject(new String(raw, StandardCharsets.UTF_8));
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
            return map;
        } catch (IOException | SignatureNotFoundException | JSONException e) {
            return null;
        }
    }
}
