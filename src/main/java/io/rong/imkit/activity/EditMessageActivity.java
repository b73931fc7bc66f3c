/*
 * Shows a message editor as a panel pinned to the bottom of the screen, prefilled from the
 * "message" intent extra and capped at 1000 characters. The collapse button closes it. When it
 * closes, the current text is posted on the default EventBus as an EditMessageEvent, but only if
 * it differs from the starting text. The soft keyboard is toggled shortly after each resume and
 * hidden on each pause.
 */
package io.rong.imkit.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import annotation.IdRes;

import com.welvetra.recall.android.base.R;
import com.welvetra.recall.android.utils.EditTextUtils;
import com.welvetra.recall.android.utils.KeyboardUtils;

import io.rong.imkit.event.EditMessageEvent;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class EditMessageActivity extends AppCompatActivity implements View.OnClickListener {
    private long momentUuid;
    private long familyUuid;
    private String message;
    private EditText etMessage;

    /**
     * 通过反射将 Activity 的屏幕方向重置为未指定
     *
     * @return 如果修复成功
     */
    private boolean fixOrientation() {
        // Reads the private mActivityInfo field of the framework Activity class and sets its
        // screenOrientation to unspecified; any reflection failure, such as the field not
        // existing, is caught, printed and returned as false instead of being thrown.
        try {
            final Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each id must exist in the current layout, since findViewById returns null for an id it
     * cannot find.
     */
    private void setClick(@IdRes int... ids){
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void finish() {
        // If no extra was passed, message is null and equals returns false, so an event is posted
        // even when the text was left empty.
        if (!etMessage.getText().toString().equals(message)) {
            EventBus.getDefault().post(new EditMessageEvent(etMessage.getText().toString()));
        }
        super.finish();
        // Called after super.finish() so the slide-out-to-bottom animation applies to this close.
        overridePendingTransition(R.anim.no_anim, R.anim.anim_slide_out_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (io.rong.imkit.R.id.iv_message_collpase == id) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //仅在 Android 8.0（API 26）上重置屏幕方向
        int SDK_INT = android.os.Build.VERSION.SDK_INT;
        // The result of fixOrientation is ignored, and the call is made before super.onCreate
        // runs.
        if (SDK_INT == 26) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(io.rong.imkit.R.layout.activity_edit_message);
        // Full width and content height, anchored at the bottom, so the editor appears as a bottom
        // sheet over the caller.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        etMessage = findViewById(io.rong.imkit.R.id.et_message);
        message = getIntent().getStringExtra("message");
        if (!TextUtils.isEmpty(message)) {
            etMessage.setText(message);
            // Places the cursor after the prefilled text, e.g. at index 5 for "hello".
            etMessage.setSelection(message.length());
        }

        etMessage.setFocusable(true);
        etMessage.setFocusableInTouchMode(true);
        etMessage.requestFocus();

        EditTextUtils.setMaxLength(etMessage, 1000);

        setClick(io.rong.imkit.R.id.iv_message_collpase);

        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.no_anim);
    }

    @Override
    public void onPause() {
        KeyboardUtils.hideKeyboard(this, etMessage.getWindowToken());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Deferred by 100 ms through the EditText's queue, so the toggle runs after onResume has
        // returned.
        etMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.toggleKeyboard(EditMessageActivity.this);
            }
        }, 100);
        super.onResume();
    }
}
