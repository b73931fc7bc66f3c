package com.welvetra.recall.android.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * BitmapFactory.decodeFileDescriptor as Android documents it: the descriptor's position is left
 * unchanged and it stays open, so a bounds pass and a decode pass can read the same descriptor
 * (Robolectric's legacy shadow reads it to the end and closes it, leaving a blank bitmap).
 */
@Implements(BitmapFactory.class)
public class ShadowFdBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        // A channel over the same descriptor shares its file position with the stream below.
        FileChannel channel = new FileInputStream(fd).getChannel();
        try {
            // Saved so the next pass on this descriptor starts where this one did.
            long position = channel.position();
            Bitmap bitmap = decodeStream(new BufferedInputStream(new FileInputStream(fd)), outPadding, opts);
            // Restores the position the decode moved.
            channel.position(position);
            return bitmap;
        } catch (IOException e) {
            // A failed seek gives null, like a failed decode.
            return null;
        }
    }
}
