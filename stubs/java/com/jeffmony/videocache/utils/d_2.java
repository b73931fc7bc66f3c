// Stand-in for the jeffmony video cache's utils, under the shrunk name the app's code uses
// (com.jeffmony.videocache.utils.d_2): cache keys and the address a player should open.
package com.jeffmony.videocache.utils;

import com.jeffmony.videocache.k_2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class d_2 {
    /** The cache key of a URL: the MD5 of the URL, in hex. */
    public static String c(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What to play: the cached file when the video is fully cached, else the URL itself. */
    public static String i(String url, Map<String, String> headers, Map<String, Object> extra) {
        // Gives a file path or the URL, not the library's local proxy address.
        File file = k_2.n().cacheFile(url);
        return file.isFile() ? file.getAbsolutePath() : url;
    }
}
