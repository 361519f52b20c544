/*
 * Locates the end of central directory record by a backward scan of the file's tail and takes the
 * central directory offset from it. It then checks that the signing block's footer sits right
 * before that offset and loads the block's pairs into an insertion-ordered map. All work happens
 * in the constructor, which throws on any mismatch, so a built reader has every offset set.
 */
package com.quavinia.track.walle;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block, which stands right before the ZIP central directory, and reads its
 * id-value pairs in file order. Layout: size(8), pairs of length(8) id(4) value, size(8),
 * magic "APK Sig Block 42"(16), all little-endian.
 */
class ApkSigningBlockReader {

    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    static final long MAGIC_LO = 2334950737559900225L;
    static final long MAGIC_HI = 3617552046287187010L;

    /** Where the end of central directory record, the central directory and the block start. */
    final long eocdOffset;
    final long centralDirOffset;
    final long blockOffset;
    final Map<Integer, byte[]> pairs = new LinkedHashMap<>();

    ApkSigningBlockReader(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new IOException("Not a ZIP file: too short");
        }
        // The record is 22 bytes plus a comment of at most 65535 bytes, whose length it holds.
        long searchStart = Math.max(0, fileSize - EOCD_MIN_SIZE - 0xffff);
        ByteBuffer tail = read(channel, searchStart, (int) (fileSize - searchStart));
        long eocd = -1;
        // Scans backward from the last spot a 22-byte record fits. A match needs its comment
        // length, at +20, to end the record exactly at the file's end: for a 1000-byte file with
        // no comment, i is 978 and 1000 - 978 - 22 = 0.
        for (int i = tail.capacity() - EOCD_MIN_SIZE; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE
                    && (tail.getShort(i + 20) & 0xffff) == tail.capacity() - i - EOCD_MIN_SIZE) {
                eocd = searchStart + i;
                break;
            }
        }
        if (eocd < 0) {
            throw new IOException("Not a ZIP file: no end of central directory record");
        }
        eocdOffset = eocd;
        // The unsigned 4-byte field at +16 of the record, masked into a long.
        centralDirOffset = tail.getInt((int) (eocd - searchStart) + 16) & 0xffffffffL;

        // 32 is the smallest offset that leaves room for a size field and the 24-byte footer.
        if (centralDirOffset < 32 || centralDirOffset > eocdOffset) {
            throw new SignatureNotFoundException("No APK Signing Block before the central directory");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before the central directory");
        }
        long blockSize = footer.getLong(0);
        // The stored size leaves out the leading 8-byte size field: a size of 4096 before offset
        // 100000 puts the block at 95896.
        blockOffset = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + blockSize);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ");
        }
        // Pairs lie between the leading size field and the 24-byte footer.
        block.position(8).limit((int) (blockSize + 8 - 24));
        while (block.remaining() >= 12) {
            long length = block.getLong();
            // A length counts the 4-byte id plus the value, so it must be at least 4 and fit in
            // what is left.
            if (length < 4 || length > block.remaining()) {
                throw new SignatureNotFoundException("APK Signing Block pair length out of range: " + length);
            }
            int id = block.getInt();
            byte[] value = new byte[(int) (length - 4)];
            block.get(value);
            // A repeated id keeps its first position but takes the later value.
            pairs.put(id, value);
        }
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // Positional reads leave the channel's own position alone; the loop repeats because
            // one read may return fewer bytes.
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.clear();
        return buffer;
    }
}
