/*
 * Computes MD5 digests of content URIs or local files as 32-character lowercase hex strings and
 * checks them against expected digests. Each public entry point opens its source as an InputStream
 * and passes it to digestStream, which reads it in 8 KB chunks, closes it and formats the hash.
 * The path-or-URI methods choose the source with StringUtils.isUriPath, so any string it rejects
 * is opened as a file path. A missing algorithm or source yields null, which the verify methods
 * turn into false, while read errors surface as RuntimeException.
 */
package media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.vod.common.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import androidx.annotation.NonNull;

public class Md5Utils {
    public static String md5FromUri(Context context, Uri contentUri) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(Md5Utils.ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        // The stream is owned and closed by digestStream, so it is not closed here.
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(contentUri);
            return digestStream(messageDigest, inputStream);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    public static String md5FromPathOrUri(Context context, String pathOrUri) {
        if (StringUtils.isUriPath(pathOrUri)) {
            return md5FromUri(context, Uri.parse(pathOrUri));
        } else {
            return md5FromFile(new File(pathOrUri));
        }
    }

    public static String md5FromFile(File file) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(Md5Utils.ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        try {
            InputStream inputStream = new FileInputStream(file);
            return digestStream(messageDigest, inputStream);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Shared by both digest methods so they always hash with the same algorithm.
     */
    private static final String ALGORITHM="MD5";

    @NonNull
    private static String digestStream(MessageDigest messageDigest, InputStream inputStream) {
        byte[] buffer = new byte[8192];
        int read;
        try {
            // Stops on -1 at end of stream, and also on a zero-length read.
            while ((read = inputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, read);
            }
            // 计算 MD5
            byte[] md5sum = messageDigest.digest();
            // Signum 1 keeps the value non-negative, and toString(16) drops leading zeros, so a
            // digest whose first byte is 0x0a yields only 31 hex digits.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String md5 = bigInt.toString(16);
            // 不足 32 位强制转成 32 位
            return String.format("%32s", md5).replace(' ', '0');
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                // Ignore errors closing stream
            }
        }
    }

    public static boolean verifyUriOrPathDigest(Context context, String providedDigest, String filePathOrUri) {
        if (TextUtils.isEmpty(providedDigest) || TextUtils.isEmpty(filePathOrUri)) {
            return false;
        }
        // Checked only after the string checks, although only the URI branch needs a context.
        if (context == null) {
            return false;
        }
        String calculated;
        if (StringUtils.isUriPath(filePathOrUri)) {
            calculated = md5FromUri(context, Uri.parse(filePathOrUri));
        } else {
            calculated = md5FromFile(new File(filePathOrUri));
        }
        if (null == calculated) {
            return false;
        }
        new StringBuilder().append("Calculated digest: ").append(calculated);
        new StringBuilder().append("Provided digest: ").append(providedDigest);
        // The computed hex is lowercase, so the case-insensitive comparison also accepts an
        // uppercase expected digest.
        return calculated.equalsIgnoreCase(providedDigest);
    }

    public static boolean verifyFileDigest(String md5, File file) {
        if (TextUtils.isEmpty(md5) || file == null) {
            return false;
        }
        String calculated = md5FromFile(file);
        if (null == calculated) return false;
        new StringBuilder().append("Calculated digest: ").append(calculated);
        new StringBuilder().append("Provided digest: ").append(md5);
        return calculated.equalsIgnoreCase(md5);
    }
}
