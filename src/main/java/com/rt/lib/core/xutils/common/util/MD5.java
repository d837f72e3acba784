/*
 * Hashes text with MD5 into a 32-character lowercase hex string.
 */
package com.rt.lib.core.xutils.common.util;

import java.security.MessageDigest;

public final class MD5 {

    private MD5() {
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of the text.
     */
    public static String getParamMD5(String text) {
        try {
            // A failure to get the digest or the UTF-8 bytes is rethrown as IllegalStateException,
            // and so is the NullPointerException from a null text.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned and %02x pads it to two digits, so byte 0x0a
                // prints as 0a, not a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
