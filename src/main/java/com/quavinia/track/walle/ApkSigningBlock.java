/*
 * Collects id/value payloads and serializes them as an APK Signing Block: an 8-byte size, each
 * payload as length, id and data, the same size again, then the two magic halves from
 * ApkSigningBlockReader. Every number is written little-endian. The returned size is the value
 * stored in both size fields, which leaves out the leading size field itself.
 */
package com.quavinia.track.walle;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

class ApkSigningBlock {

    /**
     * Payloads are written in insertion order.
     */
    private final List<ApkSigningPayload> payloads = new ArrayList<>();

    public final List<ApkSigningPayload> getPayloads() {
        return payloads;
    }

    public void addPayload(ApkSigningPayload apkSigningPayload) {
        payloads.add(apkSigningPayload);
    }

    public long writeApkSigningBlock(DataOutput output) throws IOException {
        // 尾部长度(8) + magic(16)
        long blockSize = 24L;

        // For one 10-byte payload the size is 24 + 8 + 4 + 10 = 46, and 54 bytes are written in
        // total, since the leading 8-byte size is not counted.
        for (int i = 0; i < payloads.size(); i++) {
            // length(long) + id(int) + data(payload)
            blockSize += 8 + 4 + payloads.get(i).getValue().length;
        }

        // 文件中此处长度(blockSize)
        ByteBuffer blockSizeByteBuffer = ByteBuffer.allocate(8);
        blockSizeByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        blockSizeByteBuffer.putLong(blockSize);
        ((Buffer) blockSizeByteBuffer).flip();
        output.write(blockSizeByteBuffer.array());

        for (int i = 0; i < payloads.size(); i++) {
            ApkSigningPayload payload = payloads.get(i);
            byte[] payloadData = payload.getValue();

            // 4 + payloadData.length 的长度
            ByteBuffer pairLength = ByteBuffer.allocate(8);
            pairLength.order(ByteOrder.LITTLE_ENDIAN);
            // The pair length covers the 4-byte id and the data but not itself, so 10 data bytes
            // give 14.
            pairLength.putLong(payloadData.length + 4);
            ((Buffer) pairLength).flip();

            // 写入数据 length
            output.write(pairLength.array());

            // 写入id
            ByteBuffer id = ByteBuffer.allocate(4);
            id.order(ByteOrder.LITTLE_ENDIAN);
            id.putInt(payload.getId());
            ((Buffer) id).flip();
            output.write(id.array());

            // 写入数据 payload
            output.write(payloadData);
        }

        // 文件中此处长度(blockSize)
        ByteBuffer trailingSize = ByteBuffer.allocate(8);
        trailingSize.order(ByteOrder.LITTLE_ENDIAN);
        trailingSize.putLong(blockSize);
        ((Buffer) trailingSize).flip();
        output.write(trailingSize.array());

        // APK Sig Block 42
        ByteBuffer magicLo = ByteBuffer.allocate(8);
        magicLo.order(ByteOrder.LITTLE_ENDIAN);
        // The low half is written before the high half.
        magicLo.putLong(ApkSigningBlockReader.MAGIC_LO);
        ((Buffer) magicLo).flip();
        output.write(magicLo.array());

        // APK Sig Block 42
        ByteBuffer magicHi = ByteBuffer.allocate(8);
        magicHi.order(ByteOrder.LITTLE_ENDIAN);
        magicHi.putLong(ApkSigningBlockReader.MAGIC_HI);
        ((Buffer) magicHi).flip();
        output.write(magicHi.array());

        return blockSize;
    }
}
