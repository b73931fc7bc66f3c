/*
 * A base activity that sets up the window for subclasses. On API level 26 it resets the screen
 * orientation by reflection before super.onCreate, then applies immersive status bar styling
 * unless isStatusBarIgnored returns true. getStatusBarColor and isStatusBarPaddingEnabled are
 * hooks that subclasses override. A shared main-thread handler is cleared in onDestroy, and
 * initTitleBar binds a title bar whose back action finishes the activity.
 */
package com.welvetra.recall.android.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.StatusBarHelper;
import com.welvetra.recall.android.view.TitleBar;

import java.lang.reflect.Field;

public class BaseActivity extends FragmentActivity {

    public TitleBar titleBar;
    /**
     * Bound to the main looper; everything posted here is removed in onDestroy, so no queued work
     * runs against a destroyed activity.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs only on API level 26 and before super.onCreate, so the orientation is already reset
        // when the framework reads it.
        if(Build.VERSION.SDK_INT == 26) {
            LogUtils.debug("fixOrientation result=" + fixOrientation());
        }
        super.onCreate(savedInstanceState);
        if(!isStatusBarIgnored()) {
            StatusBarHelper statusBarhelper = new StatusBarHelper(this);
            statusBarhelper.setImmersive(true);
            if (isStatusBarPaddingEnabled()){
                statusBarhelper.applyStatusBarPadding(this);
            }
            // getStatusBarColor returns a color resource id, which is resolved to a color here.
            statusBarhelper.setStatusBarColor(getResources().getColor(getStatusBarColor()));
        }

        // The window has no background drawable of its own, so the content layout fills what is
        // shown.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public int getStatusBarColor() {
        return R.color.white;
    }

    public boolean isStatusBarPaddingEnabled() {
        return true;
    }

    public boolean isStatusBarIgnored() {
        return false;    // 忽略状态栏设置
    }

    /**
     * The layout must contain R.id.title_bar, otherwise findView returns null and setTitle
     * throws.
     */
    public void initTitleBar(String title) {
        titleBar = findView(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();   //默认直接finish()
            }
        });
    }

    /**
     * 安卓8.0上通过反射将Activity的屏幕方向重置为未指定
     */
    private boolean fixOrientation() {
        try {
            // Reads the private mActivityInfo field of Activity; if any reflective step fails,
            // false is returned and nothing is changed.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            // Restores the accessibility flag after the write.
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
