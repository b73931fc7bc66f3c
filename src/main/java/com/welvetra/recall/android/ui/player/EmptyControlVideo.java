/*
 * A video player built on the GSY player library, using its own layout and turning off double-tap
 * pause and the drag gestures for seeking, volume and brightness.
 */
package com.welvetra.recall.android.ui.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.luck.picture.lib.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class EmptyControlVideo extends StandardGSYVideoPlayer {

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        // The layout comes from the picture library's R class, not the app's.
        return R.layout.empty_control_video;
    }

    /**
     * Left empty so that a double tap does nothing.
     */
    @Override
    public void touchDoubleUp(MotionEvent e) {
        //不需要双击暂停
    }

    @Override
    public void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The superclass runs first so its gesture handling can set these flags, and clearing them
        // afterwards cancels seeking, volume and brightness changes for this move.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }
}
