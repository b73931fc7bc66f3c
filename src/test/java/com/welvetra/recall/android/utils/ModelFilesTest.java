package com.welvetra.recall.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ModelDownloader accepts a model zip by the md5 of the whole file, then unzips it beside itself. */
public class ModelFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void wholeFileMd5AndUnzip() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.stringMd5("abc"));

        byte[] model = new byte[3 * 1024 * 1024];
        for (int i = 0; i < model.length; i++) {
            model[i] = (byte) (i * 31);
        }
        File zip = tmp.newFile("model.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("clip/"));
            out.putNextEntry(new ZipEntry("clip/image.onnx"));
            out.write(model);
            out.closeEntry();
        }
        File copy = tmp.newFile("copy.zip");
        Files.copy(zip.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // a change past the first MiB must change the digest
        try (RandomAccessFile raf = new RandomAccessFile(copy, "rw")) {
            raf.seek(copy.length() - 30);
            int b = raf.read();
            raf.seek(copy.length() - 30);
            raf.write(b ^ 0xff);
        }
        assertEquals(32, Md5Utils.fileMd5(zip).length());
        assertNotEquals(Md5Utils.fileMd5(zip), Md5Utils.fileMd5(copy));

        ZipUtils.unzip(zip, zip.getParentFile().getPath());
        assertArrayEquals(model, Files.readAllBytes(new File(tmp.getRoot(), "clip/image.onnx").toPath()));
    }
}
