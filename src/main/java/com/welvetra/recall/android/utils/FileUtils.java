package com.welvetra.recall.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Children go first because File.delete only removes an empty directory. A file that cannot be
 * deleted is left in place without notice.
 */
public class FileUtils {

    /**
     * Deletes the file, or the directory with everything in it.
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file or a directory that cannot be listed. Either way
        // only the entry itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Copies the stream into the file (replacing it) and closes the stream.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        // Both streams close even when a read or write fails. The exception is rethrown, and the
        // file may hold part of the data.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * The part of the file name after the last dot ("jpg" for "/a/b.jpg"), or "" when none.
     */
    public static String getExtension(String path) {
        // getName drops the folders first, so a dot in a folder name never counts ("/a.b/c" gives
        // ""). "x.tar.gz" gives "gz".
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The file name without folder and extension ("b" for "/a/b.jpg").
     */
    public static String getFileBaseName(String path) {
        String name = new File(path).getName();
        // ".bashrc" gives "" here, and getExtension gives "bashrc" for it.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
