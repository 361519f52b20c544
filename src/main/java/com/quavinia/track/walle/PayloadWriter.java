package com.quavinia.track.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Adds, replaces or removes one id-value pair of an APK's signing block, rewriting the APK in
 * place. Every other pair, the signatures' included, is kept, and the central directory offset in
 * the end of central directory record moves with the block's size.
 */
final class PayloadWriter {

    private PayloadWriter() {
    }

    /**
     * Writes the value under the id, replacing a payload with the same id or adding it last.
     *
     * @param override true rewrites the APK even when the block already holds exactly this value;
     *                 false leaves such an APK untouched
     */
    public static void put(File apkFile, int id, String value, boolean override)
            throws IOException, SignatureNotFoundException {
        // UTF-8, the encoding ChannelReader decodes.
        handle(apkFile, id, value.getBytes(StandardCharsets.UTF_8), override);
    }

    /**
     * Drops the payload with the id.
     *
     * @param override true rewrites the APK even when the block holds no payload with the id;
     *                 false leaves such an APK untouched
     */
    public static void remove(File apkFile, int id, boolean override)
            throws IOException, SignatureNotFoundException {
        handle(apkFile, id, null, override);
    }

    private static void handle(File apkFile, int id, byte[] value, boolean override)
            throws IOException, SignatureNotFoundException {
        try (RandomAccessFile apk = new RandomAccessFile(apkFile, "rw")) {
            ApkSigningBlockReader found = new ApkSigningBlockReader(apk.getChannel());
            // old is the replaced or removed value. For a remove with no such pair both sides are
            // null, so Arrays.equals is true and, without override, the file stays as it is.
            byte[] old = value == null ? found.pairs.remove(id) : found.pairs.put(id, value);
            if (!override && Arrays.equals(old, value)) {
                return;
            }
            // Rebuilt from the map in file order; a newly added id comes last.
            ApkSigningBlock block = new ApkSigningBlock();
            for (Map.Entry<Integer, byte[]> pair : found.pairs.entrySet()) {
                block.addPayload(new ApkSigningPayload(pair.getKey(), pair.getValue()));
            }
            // The central directory and its end record follow the block; the record's offset
            // field (at +16) is fixed before they are written back.
            byte[] tail = new byte[(int) (apk.length() - found.centralDirOffset)];
            apk.seek(found.centralDirOffset);
            apk.readFully(tail);
            // The new block starts where the old one did. A larger block runs over the start of
            // the central directory, which is why that was read into tail first.
            apk.seek(found.blockOffset);
            long blockSize = block.writeApkSigningBlock(apk);
            // New central directory offset: a block at 95896 with a written size of 4200 moves it
            // to 95896 + 8 + 4200 = 100104.
            ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN).putInt(
                    (int) (found.eocdOffset - found.centralDirOffset) + 16,
                    (int) (found.blockOffset + 8 + blockSize));
            apk.write(tail);
            // Cuts off leftover bytes when the block shrank.
            apk.setLength(apk.getFilePointer());
        }
    }
}
