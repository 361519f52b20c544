package com.quavinia.track.walle;

/**
 * The APK has no APK Signing Block (it is unsigned, or signed with v1 only).
 */
public class SignatureNotFoundException extends Exception {

    /**
     * Checked, so readers and writers must declare it; ChannelReader turns it into null.
     */
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
