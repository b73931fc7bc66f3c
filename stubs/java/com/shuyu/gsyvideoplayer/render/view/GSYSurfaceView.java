// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.render.view.GSYSurfaceView): the video on a
// SurfaceView, sized by MeasureHelper; frames are read back with PixelCopy.
package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GSYSurfaceView extends SurfaceView implements IGSYRenderView, SurfaceHolder.Callback {
    private final MeasureHelper measureHelper;
    private IGSYSurfaceListener surfaceListener;

    public GSYSurfaceView(Context context, MeasureHelper.MeasureFormVideoParamsListener videoParams) {
        super(context);
        measureHelper = new MeasureHelper(videoParams);
        getHolder().addCallback(this);
    }

    public static GSYSurfaceView addSurfaceView(Context context, ViewGroup container, int rotate,
                                                IGSYSurfaceListener listener,
                                                MeasureHelper.MeasureFormVideoParamsListener videoParams) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        GSYSurfaceView view = new GSYSurfaceView(context, videoParams);
        view.surfaceListener = listener;
        view.setRotation(rotate);
        RenderViews.addToContainer(container, view);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.prepareMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceAvailable(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceSizeChanged(holder.getSurface(), width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceDestroyed(holder.getSurface());
        }
    }

    @Override
    public View getRenderView() {
        return this;
    }

    /** Copies the surface's pixels (waits up to a second); null when that fails. */
    private Bitmap copy() {
        // Shots are taken here with PixelCopy; GSYVideoPlayer's SurfaceView does not support
        // shots, only logging that and giving null.
        if (getWidth() <= 0 || getHeight() <= 0 || !getHolder().getSurface().isValid()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        HandlerThread thread = new HandlerThread("gsy-pixel-copy");
        thread.start();
        CountDownLatch latch = new CountDownLatch(1);
        int[] result = {PixelCopy.ERROR_UNKNOWN};
        PixelCopy.request(this, bitmap, code -> {
            result[0] = code;
            latch.countDown();
        }, new Handler(thread.getLooper()));
        try {
            latch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            thread.quitSafely();
        }
        return result[0] == PixelCopy.SUCCESS ? bitmap : null;
    }

    @Override
    public Bitmap a() {
        return copy();
    }

    @Override
    public Bitmap c() {
        return copy();
    }

    /** A SurfaceView shows whatever the decoder sends; there is no render loop to resume or pause. */
    @Override
    public void g() {
    }

    @Override
    public void b() {
    }

    @Override
    public void e() {
        surfaceListener = null;
    }

    @Override
    public void saveFrame(File file, boolean flip, GSYVideoShotSaveListener listener) {
        RenderViews.save(RenderViews.flip(copy(), flip), file, listener);
    }

    @Override
    public void taskShotPic(GSYVideoShotListener listener, boolean flip) {
        listener.getBitmap(RenderViews.flip(copy(), flip));
    }

    /** Effects, renderers, MVP matrices, render modes and transforms belong to the GL / texture views. */
    @Override
    public void setGLEffectFilter(GSYVideoGLView.ShaderInterface effectFilter) {
    }

    @Override
    public void setGLRenderer(GSYVideoGLViewBaseRender renderer) {
    }

    @Override
    public void setGLMVPMatrix(float[] matrix) {
    }

    @Override
    public void setRenderMode(int mode) {
    }

    @Override
    public void setRenderTransform(Matrix transform) {
    }
}
