/*
 * Stores a channel name and optional extras in an APK's signing block as one JSON object under
 * ChannelReader.CHANNEL_BLOCK_ID, writing through PayloadWriter. The short put overloads default
 * extras to null and override to false. put rebuilds the whole map from what ChannelReader already
 * finds in the APK, so earlier keys survive unless replaced. remove drops the block.
 */
package com.quavinia.track.walle;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final public class ChannelWriter {

    private ChannelWriter() {
        //no instance
    }

    public static void put(final File apkFile, final String channel) throws IOException, SignatureNotFoundException {
        put(apkFile, channel, false);
    }

    public static void put(final File apkFile, final String channel,final boolean override) throws IOException,SignatureNotFoundException {
        put(apkFile, channel, null, override);
    }

    public static void put(final File apkFile,final String channel,final Map<String, String> extras)
            throws IOException, SignatureNotFoundException {
        put(apkFile, channel, extras, false);
    }

    /**
     * 写入信息
     * @param apkFile 目标apk文件
     * @param channel 写入的channel
     * @param extras 要写入到数据区域的键值对
     * @throws IOException
     * @throws SignatureNotFoundException
     */
    public static void put(File apkFile, String channel, Map<String, String> extras, boolean override)
            throws IOException, SignatureNotFoundException {

        // Merge order is existing values, then extras, then channel, so later sources win on equal
        // keys.
        Map<String, String> merged = new HashMap<String, String>();
        Map<String, String> existing = ChannelReader.getMap(apkFile);
        if (existing != null)
            merged.putAll(existing);

        if (extras != null) {
            // This removes "channel" from the caller's own map, so only the channel argument can
            // set that key.
            extras.remove("channel");
            merged.putAll(extras);
        }

        // A null or empty channel keeps any channel already stored.
        if (channel != null && channel.length() > 0) {
            merged.put("channel", channel);
        }
        JSONObject json = new JSONObject(merged);
        putRaw(apkFile, json.toString(), override);
    }

    public static void putRaw(final File apkFile, String value) throws IOException,SignatureNotFoundException {
        putRaw(apkFile, value, false);
    }

    public static void putRaw(final File apkFile,final String value,final boolean override) throws IOException,SignatureNotFoundException {
        // 渠道信息块的 id
        PayloadWriter.put(apkFile, ChannelReader.CHANNEL_BLOCK_ID, value, override);
    }

    public static void remove(final File apkFile) throws IOException,SignatureNotFoundException {
        remove(apkFile, false);
    }

    public static void remove(final File apkFile,final boolean override) throws IOException,SignatureNotFoundException {
        PayloadWriter.remove(apkFile, ChannelReader.CHANNEL_BLOCK_ID, override);
    }
}
