// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView): the video on a
// GLSurfaceView drawn by a GSYVideoGLViewBaseRender, with a fragment-shader effect and an MVP matrix.
package com.shuyu.gsyvideoplayer.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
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

public class GSYVideoGLView extends GLSurfaceView implements IGSYRenderView {
    /** A fragment shader over samplerExternalOES sTexture and varying vTextureCoord. */
    public interface ShaderInterface {
        String getShader(GLSurfaceView view);
    }

    private final MeasureHelper measureHelper;
    private GSYVideoGLViewBaseRender renderer;
    private IGSYSurfaceListener surfaceListener;
    private ShaderInterface effect;
    private float[] mvpMatrix;

    public GSYVideoGLView(Context context, MeasureHelper.MeasureFormVideoParamsListener videoParams) {
        super(context);
        setEGLContextClientVersion(2);
        measureHelper = new MeasureHelper(videoParams);
    }

    public static GSYVideoGLView addGLView(Context context, ViewGroup container, int rotate,
                                           IGSYSurfaceListener listener,
                                           MeasureHelper.MeasureFormVideoParamsListener videoParams,
                                           ShaderInterface effect, float[] mvpMatrix,
                                           GSYVideoGLViewBaseRender renderer, int renderMode) {
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        GSYVideoGLView view = new GSYVideoGLView(context, videoParams);
        view.surfaceListener = listener;
        view.effect = effect;
        view.mvpMatrix = mvpMatrix;
        view.setGLRenderer(renderer != null ? renderer : new GSYVideoGLViewBaseRender());
        view.setRenderMode(renderMode);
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
    public View getRenderView() {
        return this;
    }

    /** Reads the next drawn frame on the GL thread (waits up to a second). */
    private Bitmap grab(boolean flip) {
        if (renderer == null) {
            return null;
        }
        CountDownLatch latch = new CountDownLatch(1);
        Bitmap[] result = new Bitmap[1];
        renderer.takeShotPic(bitmap -> {
            result[0] = bitmap;
            latch.countDown();
        }, flip);
        try {
            latch.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    @Override
    public Bitmap a() {
        return grab(false);
    }

    @Override
    public Bitmap c() {
        return grab(false);
    }

    @Override
    public void g() {
        onResume();
    }

    @Override
    public void b() {
        onPause();
    }

    @Override
    public void e() {
        if (renderer != null) {
            renderer.releaseAll();
        }
    }

    @Override
    public void saveFrame(File file, boolean flip, GSYVideoShotSaveListener listener) {
        if (renderer == null) {
            RenderViews.save(null, file, listener);
            return;
        }
        renderer.takeShotPic(bitmap -> new Thread(() -> RenderViews.save(bitmap, file, listener)).start(), flip);
    }

    @Override
    public void taskShotPic(GSYVideoShotListener listener, boolean flip) {
        if (renderer != null) {
            renderer.takeShotPic(listener, flip);
        }
    }

    @Override
    public void setGLEffectFilter(ShaderInterface effectFilter) {
        effect = effectFilter;
        if (renderer != null) {
            renderer.setEffect(effectFilter);
        }
    }

    /** The renderer can be set once, before the view is attached (GLSurfaceView's rule). */
    @Override
    public void setGLRenderer(GSYVideoGLViewBaseRender renderer) {
        if (this.renderer != null || renderer == null) {
            return;
        }
        this.renderer = renderer;
        renderer.setGLView(this);
        renderer.setSurfaceListener(surfaceListener);
        renderer.setEffect(effect);
        renderer.setMVPMatrix(mvpMatrix);
        setRenderer(renderer);
    }

    @Override
    public void setGLMVPMatrix(float[] matrix) {
        mvpMatrix = matrix;
        if (renderer != null) {
            renderer.setMVPMatrix(matrix);
        }
    }

    @Override
    public void setRenderMode(int mode) {
        if (renderer != null) {
            super.setRenderMode(mode);
        }
    }

    /** A GL view takes its transform as the MVP matrix (setGLMVPMatrix); a view Matrix does not apply. */
    @Override
    public void setRenderTransform(Matrix transform) {
    }
}
