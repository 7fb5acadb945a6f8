/*
 * Hashes a file's bytes with MessageDigest MD5 and renders a digest as lowercase hex.
 */
package com.tencent.tga.livesdk.uitl;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {
    /**
     * Returns null instead of throwing when the file cannot be opened or read.
     */
    public static byte[] digest(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            return md.digest();
        } catch (Exception e) {
            return null;
        }
    }

    public static String bufferToString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        // Masking with 0xff makes negative bytes positive, so each byte gives two hex digits, for
        // example -1 becomes ff; a 16-byte digest yields 32 characters.
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
