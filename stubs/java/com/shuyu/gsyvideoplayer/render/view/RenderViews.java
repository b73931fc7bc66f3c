// Stand-in for GSYVideoPlayer: what the render views share (adding to a container, saving a frame).
package com.shuyu.gsyvideoplayer.render.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class RenderViews {
    private RenderViews() {
    }

    static void addToContainer(ViewGroup container, View view) {
        int size = GSYVideoType.getShowType() != GSYVideoType.SCREEN_TYPE_DEFAULT
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(view, params);
        } else if (container instanceof FrameLayout) {
            container.addView(view, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        } else {
            container.addView(view, new ViewGroup.LayoutParams(size, size));
        }
    }

    static Bitmap flip(Bitmap bitmap, boolean flip) {
        if (bitmap == null || !flip) {
            return bitmap;
        }
        Matrix mirror = new Matrix();
        mirror.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, false);
    }

    static void save(Bitmap bitmap, File file, GSYVideoShotSaveListener listener) {
        boolean ok = false;
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                ok = false;
            }
        }
        final boolean result = ok;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.result(result, file));
        }
    }
}
