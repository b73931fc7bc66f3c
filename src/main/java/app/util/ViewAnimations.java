package app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

public class ViewAnimations {

    /**
     * 执行视效动画, 并设置视图状态
     *
     * @param animated 动画ID
     * @param visible  视图可见状态
     */
    public static void animateAndSetVisibility(Context context, final View view, @androidx.annotation.AnimRes int animated, int visible) {
        // Any running animation is cleared first so the new one starts from the view's current
        // state.
        view.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, animated);
        view.startAnimation(animation);
        // The visibility is set right after the animation starts, so the view already has its
        // final visibility while the animation plays.
        view.setVisibility(visible);
    }


    /*
     * 视图旋转动画
     *
     * @param view 视图
     * @param from 开始角度
     * @param to 结束角度
     * @param duration 动画时长, 单位: 毫秒
     */
    public static void rotateView(View view, float from, float to, long duration, boolean fillAfter) {
        view.clearAnimation();
        // The pivot is the view's own center, half its width and half its height.
        Animation animation = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        // With fillAfter true the view keeps its end angle when the animation finishes; otherwise
        // it snaps back.
        animation.setFillAfter(fillAfter);
        view.startAnimation(animation);
    }

    /*
     * 视图缩放动画
     *
     * @param view 视图
     * @param sxFrom x轴开始缩放比例
     * @param sxTo x轴结束缩放比例
     * @param syFrom y轴开始缩放比例
     * @param syTo y轴结束缩放比例
     * @param duration 动画时长, 单位: 毫秒
     * @param fillAfter 是否停留在最后位置
     */
    public static void scaleView(View view, float sxFrom, float sxTo, float syFrom, float syTo, long duration, boolean fillAfter) {
        view.clearAnimation();
        // The scale pivot is also the view's own center.
        Animation animation = new ScaleAnimation(sxFrom, sxTo, syFrom, syTo, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        view.startAnimation(animation);
    }
}
