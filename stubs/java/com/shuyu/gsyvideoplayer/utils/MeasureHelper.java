// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.MeasureHelper): sizes a render view after the video's size
// and the show type.
package com.shuyu.gsyvideoplayer.utils;

import android.view.View;

public class MeasureHelper {
    public interface MeasureFormVideoParamsListener {
        int getCurrentVideoWidth();

        int getCurrentVideoHeight();
    }

    private final MeasureFormVideoParamsListener listener;
    private int measuredWidth;
    private int measuredHeight;

    public MeasureHelper(MeasureFormVideoParamsListener listener) {
        this.listener = listener;
    }

    public void prepareMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int videoWidth = listener != null ? listener.getCurrentVideoWidth() : 0;
        int videoHeight = listener != null ? listener.getCurrentVideoHeight() : 0;
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Any show type other than the default crops to fill here. The library gives the 16:9,
            // 4:3, stretch and custom types their own sizes and also applies video rotation.
            float scale = GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_DEFAULT
                    ? Math.min(width / (float) videoWidth, height / (float) videoHeight)
                    : Math.max(width / (float) videoWidth, height / (float) videoHeight);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        measuredWidth = width;
        measuredHeight = height;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }
}
