// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.GSYVideoType): which render view is used and how the
// picture is fitted (show type 0: whole picture inside the view; any other: the view is filled, cropping).
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;
    public static final int GLSURFACE = 2;

    public static final int SCREEN_TYPE_DEFAULT = 0;

    /**
     * No setters here, unlike GSYVideoPlayer's setRenderType and setShowType, so both stay fixed.
     */
    private static int renderType = TEXTURE;
    private static int showType = SCREEN_TYPE_DEFAULT;

    public static int getRenderType() {
        return renderType;
    }

    public static int getShowType() {
        return showType;
    }
}
