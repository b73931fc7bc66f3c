// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.render.view.IGSYRenderView): a view that shows the
// decoded video, with the shrunk member names the app's code uses (a = view bitmap, c = frame bitmap,
// g = resume rendering, b = pause rendering, e = release).
package com.shuyu.gsyvideoplayer.render.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotSaveListener;
import com.shuyu.gsyvideoplayer.render.glrender.GSYVideoGLViewBaseRender;

import java.io.File;

public interface IGSYRenderView {
    View getRenderView();

    /** The view as shown, at view size. */
    Bitmap a();

    /** The current video frame. */
    Bitmap c();

    void g();

    void b();

    void e();

    void saveFrame(File file, boolean flip, GSYVideoShotSaveListener listener);

    void taskShotPic(GSYVideoShotListener listener, boolean flip);

    void setGLEffectFilter(GSYVideoGLView.ShaderInterface effectFilter);

    void setGLRenderer(GSYVideoGLViewBaseRender renderer);

    void setGLMVPMatrix(float[] matrix);

    void setRenderMode(int mode);

    void setRenderTransform(Matrix transform);
}
