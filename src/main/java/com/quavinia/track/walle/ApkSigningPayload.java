package com.quavinia.track.walle;

/**
 * One id-value pair of the APK Signing Block.
 */
class ApkSigningPayload {

    private final int id;
    private final byte[] value;

    ApkSigningPayload(int id, byte[] value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the array itself, so changes to it show in the payload.
     */
    public byte[] getValue() {
        return value;
    }
}
