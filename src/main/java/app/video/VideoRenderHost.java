/*
 * Holds at most one GSY render view at a time and forwards sizing, frame capture, GL settings and
 * lifecycle calls to it. createRenderView must run first: it picks a surface, GL or texture view
 * from the global GSYVideoType render type and stores it in renderView. Until then most methods
 * return 0 or null or do nothing, but getRenderLayoutParams and getRenderRotation dereference
 * renderView without a check. The static getLayoutSize and addToContainer size a view from the
 * global show type and center it in its container.
 */
package app.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;
import com.shuyu.gsyvideoplayer.render.view.GSYSurfaceView;
import com.shuyu.gsyvideoplayer.render.view.GSYTextureView;
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView;
import com.shuyu.gsyvideoplayer.render.view.IGSYRenderView;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.MeasureHelper;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;

import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;

import java.io.File;

public class VideoRenderHost {
    public IGSYRenderView renderView;

    public VideoRenderHost() {
    }

    // Creates the render view matching the configured render type
    public void createRenderView(Context context,
                                 ViewGroup container,
                                 int renderId,
                                 IGSYSurfaceListener textureRenderListener,
                                 MeasureHelper.MeasureFormVideoParamsListener measureParamsListener,
                                 GSYVideoGLView.ShaderInterface effectFilter,
                                 float[] matrix,
                                 GSYVideoGLViewBaseRender glRenderer,
                                 int filterId) {
        // The render type is read from the global GSYVideoType on each call, so changing it later
        // affects only views created afterwards; only the GL branch passes effectFilter, matrix,
        // glRenderer and filterId, and the other two branches ignore them.
        if (GSYVideoType.getRenderType() == GSYVideoType.SUFRACE) {
            renderView = GSYSurfaceView.addSurfaceView(context, container, renderId, textureRenderListener,
                    measureParamsListener);
        } else if (GSYVideoType.getRenderType() == GSYVideoType.GLSURFACE) {
            renderView = GSYVideoGLView.addGLView(context, container, renderId, textureRenderListener,
                    measureParamsListener, effectFilter, matrix, glRenderer, filterId);
        } else {
            // Any render type other than SUFRACE and GLSURFACE, unknown values included, lands
            // here and yields a texture view.
            renderView = GSYTextureView.addTextureView(context, container, renderId, textureRenderListener,
                    measureParamsListener);
        }
    }

    /**
     * Gives 0, not an error, when no render view has been created yet; otherwise the Android
     * view's laid-out height, which is also 0 before layout.
     */
    public int getRenderViewHeight() {
        return renderView != null ? renderView.getRenderView().getHeight() : 0;
    }

    /**
     * Precondition: createRenderView has already run, since renderView is dereferenced here
     * without a null check.
     */
    public ViewGroup.LayoutParams getRenderLayoutParams() {
        return renderView.getRenderView().getLayoutParams();
    }

    /**
     * Same precondition as getRenderLayoutParams: renderView must already be set.
     */
    public float getRenderRotation() {
        return renderView.getRenderView().getRotation();
    }

    public View getRenderView() {
        return renderView != null ? renderView.getRenderView() : null;
    }

    public int getRenderViewWidth() {
        return renderView != null ? renderView.getRenderView().getWidth() : 0;
    }

    /**
     * Returns null without a render view; otherwise whatever Bitmap the view's a() yields.
     */
    public Bitmap getScreenshot() {
        return renderView != null ? renderView.a() : null;
    }

    /**
     * Returns null without a render view; otherwise the Bitmap from the view's c().
     */
    public Bitmap getCurrentFrame() {
        return renderView != null ? renderView.c() : null;
    }

    public void invalidateRenderView() {
        if (renderView != null) {
            renderView.getRenderView().invalidate();
        }
    }

    /**
     * Without a render view, resumeRender, pauseRender and releaseRender do nothing; otherwise
     * each forwards to the view's g(), b() or e() respectively.
     */
    public void resumeRender() {
        if (renderView != null) {
            renderView.g();
        }
    }

    public void pauseRender() {
        if (renderView != null) {
            renderView.b();
        }
    }

    public void releaseRender() {
        if (renderView != null) {
            renderView.e();
        }
    }

    public void requestRenderLayout() {
        if (renderView != null) {
            renderView.getRenderView().requestLayout();
        }
    }

    public void saveFrame(File dest,
                          GSYVideoShotSaveListener frameCallback) {
        // Shorthand for saveFrameWithFlag with flip set to false.
        saveFrameWithFlag(dest, false, frameCallback);
    }

    public void saveFrameWithFlag(File dest,
                                  boolean flip,
                                  GSYVideoShotSaveListener frameCallback) {
        // With no render view the callback is never invoked, so a caller waiting on it gets no
        // result at all.
        if (renderView != null) {
            renderView.saveFrame(dest, flip, frameCallback);
        }
    }

    /**
     * setEffectFilter, setRenderMode, setGLRenderer and setMvpMatrix are dropped if called before
     * createRenderView; the values are not kept for a view created later.
     */
    public void setEffectFilter(GSYVideoGLView.ShaderInterface effectFilter) {
        if (renderView != null) {
            renderView.setGLEffectFilter(effectFilter);
        }
    }

    public void setRenderMode(int renderMode) {
        if (renderView != null) {
            renderView.setRenderMode(renderMode);
        }
    }

    public void setGLRenderer(GSYVideoGLViewBaseRender glRenderer) {
        if (renderView != null) {
            renderView.setGLRenderer(glRenderer);
        }
    }

    public void setRenderLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (renderView != null) {
            renderView.getRenderView().setLayoutParams(layoutParams);
        }
    }

    public void setMvpMatrix(float[] matrix) {
        if (renderView != null) {
            renderView.setGLMVPMatrix(matrix);
        }
    }

    public void setRenderRotation(float rotation) {
        if (renderView != null) {
            renderView.getRenderView().setRotation(rotation);
        }
    }

    public void setRenderTransform(Matrix matrix) {
        if (renderView != null) {
            renderView.setRenderTransform(matrix);
        }
    }

    public void setFrameCallback(GSYVideoShotListener frameCallback) {
        // Shorthand for setFrameCallbackWithFlag with flip set to false.
        setFrameCallbackWithFlag(frameCallback, false);
    }

    public void setFrameCallbackWithFlag(GSYVideoShotListener frameCallback,
                                         boolean flip) {
        // As with saveFrameWithFlag, a missing render view means frameCallback is never called.
        if (renderView != null) {
            renderView.taskShotPic(frameCallback, flip);
        }
    }

    // Wraps content for non-default show types, fills the parent otherwise
    public static int getLayoutSize() {
        // Example: show type 0 gives MATCH_PARENT for both width and height; any other value, such
        // as 1, gives WRAP_CONTENT for both.
        boolean cropHeight = GSYVideoType.getShowType() != 0;
        return cropHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Adds view centered, with the same width and height from getLayoutSize; only RelativeLayout
     * and FrameLayout containers are handled, and any other ViewGroup leaves the view unadded.
     */
    public static void addToContainer(ViewGroup container, View view) {
        int layoutSize = getLayoutSize();
        // A RelativeLayout centers through the CENTER_IN_PARENT rule and a FrameLayout through
        // gravity CENTER, since each container type needs its own LayoutParams subclass.
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(layoutSize, layoutSize);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(view, layoutParams);
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(layoutSize, layoutSize);
            layoutParams.gravity = android.view.Gravity.CENTER;
            container.addView(view, layoutParams);
        }
    }
}
