/*
 * Adapts Glide to the picture selector's ImageEngine interface so the selector can load grid
 * thumbnails, album covers and full images. Every method first checks the context with
 * ActivityCompatHelper.assertValidRequest and does nothing when that check fails. Only then does
 * it build a Glide request bound to that context. A single shared instance comes from the nested
 * holder class, and the private constructor stops other code from making more.
 */
package com.welvetra.recall.android;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;

/**
 * Glide加载引擎
 */
public class GlideImageEngine implements ImageEngine {

    /**
     * InstanceHolder is initialised on the first call, so INSTANCE is built once, on first use,
     * under the JVM's class-initialisation locking.
     */
    public static GlideImageEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private GlideImageEngine() {

    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull ImageView imageView, @NonNull String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // override caps the decoded size at maxWidth by maxHeight instead of the full source size.
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    @Override
    public void loadAlbumCover(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // The cover is requested at 180x180, and sizeMultiplier 0.5 halves that to about 90x90.
        // The result is then centre-cropped and given 8-pixel rounded corners.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new CenterCrop(), new RoundedCorners(8))
                .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // With no override, Glide sizes the load to the ImageView itself.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid cells decode at 200x200, and dontAnimate turns off the load animation. The
        // placeholder shows until the image is ready.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .dontAnimate()
                .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Pauses every pending request of the Glide manager tied to this context; resumeRequests
        // below undoes it.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }

    public static final class InstanceHolder {
        public static final GlideImageEngine INSTANCE = new GlideImageEngine();

        private InstanceHolder() {
        }
    }
}
