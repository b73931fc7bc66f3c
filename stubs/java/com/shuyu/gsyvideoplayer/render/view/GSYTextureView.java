// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.render.view.GSYTextureView): the video on a
// TextureView, sized by MeasureHelper; frames are read back with getBitmap.
package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import java.io.File;

public class GSYTextureView extends TextureView implements IGSYRenderView, TextureView.SurfaceTextureListener {
    private final MeasureHelper measureHelper;
    private final MeasureHelper.MeasureFormVideoParamsListener videoParams;
    private IGSYSurfaceListener surfaceListener;
    private Surface surface;

    public GSYTextureView(Context context, MeasureHelper.MeasureFormVideoParamsListener videoParams) {
        super(context);
        this.videoParams = videoParams;
        measureHelper = new MeasureHelper(videoParams);
        setSurfaceTextureListener(this);
    }

    public static GSYTextureView addTextureView(Context context, ViewGroup container, int rotate,
                                                IGSYSurfaceListener listener,
                                                MeasureHelper.MeasureFormVideoParamsListener videoParams) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        GSYTextureView view = new GSYTextureView(context, videoParams);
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
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (surfaceListener != null) {
            surfaceListener.onSurfaceAvailable(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        boolean release = surfaceListener == null || surfaceListener.onSurfaceDestroyed(surface);
        if (release && surface != null) {
            surface.release();
            surface = null;
        }
        return release;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        if (surfaceListener != null) {
            surfaceListener.onSurfaceUpdated(surface);
        }
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public Bitmap a() {
        return getBitmap();
    }

    @Override
    public Bitmap c() {
        int w = videoParams != null ? videoParams.getCurrentVideoWidth() : 0;
        int h = videoParams != null ? videoParams.getCurrentVideoHeight() : 0;
        return w > 0 && h > 0 ? getBitmap(w, h) : getBitmap();
    }

    /** A TextureView shows whatever the decoder sends; there is no render loop to resume or pause. */
    @Override
    public void g() {
    }

    @Override
    public void b() {
    }

    @Override
    public void e() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        surfaceListener = null;
    }

    @Override
    public void saveFrame(File file, boolean flip, GSYVideoShotSaveListener listener) {
        // Here the boolean mirrors the frame; in GSYVideoPlayer it chooses between the normal and
        // the high-quality frame.
        RenderViews.save(RenderViews.flip(c(), flip), file, listener);
    }

    @Override
    public void taskShotPic(GSYVideoShotListener listener, boolean flip) {
        listener.getBitmap(RenderViews.flip(c(), flip));
    }

    /** Effects, renderers, MVP matrices and render modes belong to the GL view; this view draws plainly. */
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
        setTransform(transform);
    }
}
