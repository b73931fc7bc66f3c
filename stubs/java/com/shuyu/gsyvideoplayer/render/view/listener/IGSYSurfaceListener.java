// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener): the life of the surface
// a render view gives the decoder.
package com.shuyu.gsyvideoplayer.render.view.listener;

import android.view.Surface;

public interface IGSYSurfaceListener {
    void onSurfaceAvailable(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    /** Returns true when the surface may be released now. */
    boolean onSurfaceDestroyed(Surface surface);

    void onSurfaceUpdated(Surface surface);
}
