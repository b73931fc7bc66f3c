package com.welvetra.recall.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of whole files, strings and byte arrays, as 32 lower-case hex digits or raw bytes.
 */
public class Md5Utils {

    /**
     * The hex MD5 of the whole file, or null when it cannot be read.
     */
    public static String fileMd5(File file) {
        byte[] digest = computeFileDigest(file);
        return digest == null ? null : toHex(digest);
    }

    public static String stringMd5(String text) {
        // UTF-8 is fixed, so the digest does not depend on the device's default charset. A null
        // text throws.
        return bytesMd5(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String bytesMd5(byte[] bytes) {
        MessageDigest md = newDigest();
        return toHex(md.digest(bytes));
    }

    /**
     * The raw MD5 bytes of the whole file, or null when it cannot be read.
     */
    public static byte[] computeFileDigest(File file) {
        MessageDigest md = newDigest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md.update(buffer, 0, read);
            }
            // The 16-byte digest covers everything read, whatever the file size.
            return md.digest();
        } catch (IOException e) {
            // A missing or unreadable file is logged and gives null. It never throws.
            LogUtils.error(e);
            return null;
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xf undoes sign extension. For example, byte -91 (0xa5) shifts to -6, and
            // masking gives 10, so "a5" is appended. Each byte always gives two digits, 32 for a
            // digest.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
