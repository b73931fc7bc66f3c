/*
 * Bottom-sheet screen that edits a moment's description and visible scope, then returns them to
 * the caller as an activity result. It reads and writes the shared current publish task from
 * TaskFactory, so a scope chosen here lands on the task directly as well as in the result intent.
 * The scope picker opens from the scope row, or from Done when the task has no scope yet. Its
 * result updates both the labels and the task. Every exit in this class goes through finish(),
 * which packs the trimmed description, any scope picked here and the to_publish flag. An EventBus
 * subscriber refreshes the labels when another screen fills in a default scope.
 */
package com.welvetra.recall.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.IdRes;

import com.huantansheng.easyphotos.ui.widget.PressedTextView;
import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.visiblescope.SelectVisibleScopeActivity;
import com.welvetra.recall.android.usercomponent.IEventLogComponent;
import com.welvetra.recall.android.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublishDescActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText descInput;
    private TextView scopeTipView;
    private TextView scopeNameView;
    private PressedTextView doneView;

    /**
     * Set only by Done, and only after the description passes validation. It is sent back as
     * to_publish, so the caller can tell a publish request from edits kept as a draft.
     */
    private boolean toPublish;
    /**
     * Scope picked in this screen's own picker, -1 until then. It decides whether finish() returns
     * a scope, and it stops the EventBus handler from overwriting the labels.
     */
    private int visibleScope = -1;

    /**
     * Mode 1 means the caller passed a photo list and mode 2 a media uuid array. It defaults to 1
     * and is used only to count media for the event log.
     */
    private int publishMode;
    private ArrayList<LocalMedia> photos;

    /**
     * Filled only when publishMode is 2; otherwise it stays null.
     */
    private Long[] mediaUuids;

    @Override
    public void finish() {
        // Done is hidden before the slide-out animation starts.
        this.doneView.setVisibility(View.GONE);
        // A result is set only when there is non-blank text or a scope was picked here. Otherwise
        // setResult is never called and the caller sees RESULT_CANCELED with no data.
        if (descInput.getText().toString().trim().length() > 0
                || visibleScope != -1) {
            Intent intent = new Intent();
            intent.putExtra("description", descInput.getText().toString().trim());
            // visible_scope is left out when no scope was picked here, so the caller can tell a
            // fresh choice from none.
            if (visibleScope != -1) {
                intent.putExtra("visible_scope", visibleScope);
            }
            intent.putExtra("to_publish", toPublish);
            setResult(Activity.RESULT_OK, intent);
        }

        super.finish();
        // Called after super.finish() to replace the exit transition with a slide down.
        overridePendingTransition(R.anim.no_anim, R.anim.anim_slide_out_bottom);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A canceled picker leaves the current scope and labels untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 152 is the request code that openVisibleScopePicker launches with.
        if (152 == requestCode) {
            visibleScope = data.getIntExtra("visible_scope",-1);
            String visibleScopeName = data.getStringExtra("visible_scope_name");
            scopeTipView.setText(R.string.publish_to);
            scopeNameView.setText(visibleScopeName);

            // The choice is also written to the shared task, so later screens and the next picker
            // launch see it.
            PublishTaskBase task = TaskFactory.getCurrentTask();
            task.setVisibleScope(visibleScope);
            task.setVisibleScopeName(visibleScopeName);
            // Only scope 0 carries a family uuid array. Other scopes leave the task's family uuids
            // as they were.
            if (visibleScope == 0) {
                Long[] familiyUuids = (Long[]) data.getSerializableExtra("family_uuids");
                Logger.d("familiyUuids.size() = %d", familiyUuids.length);
                task.setFamilyUuids(familiyUuids);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The label, its value and its icon all open the same picker.
        if (R.id.tv_select_visible_scope_tip == id
                || R.id.tv_visible_scope == id
                || R.id.iv_visible_scope == id) {
            openVisibleScopePicker();
        } else if (R.id.tv_more == id || R.id.iv_more == id 
                || R.id.v_stub1 == id || R.id.v_stub2 == id){
            finish();
        } else if (R.id.tv_done == id) {
            tryPublish();
        }
    }

    /**
     * Text shorter than 4 characters after trimming is rejected. For "ab " the trimmed length is
     * 2: a toast is shown, an event with the task's state is logged, and the screen stays open.
     * Valid text either opens the scope picker or closes the sheet as a publish.
     */
    private void tryPublish() {
        PublishTaskBase task = TaskFactory.getCurrentTask();
        String s = descInput.getText().toString().trim();
        if (TextUtils.isEmpty(s) || s.length() < 4) {
            ToastUtils.showLongToastRes(R.string.publish_desc_length);

            IEventLogComponent eventLogComponent = ComponentManager.getInstance().getEventLogComponent();
            Map<String, Object> eventProperties = new HashMap<>();
            eventProperties.put("moment_uuid", Long.toString(task.getTargetUuid()));
            eventProperties.put("visibility", Integer.toString(task.getVisibleScope(false)));
            eventProperties.put("location_mode", Integer.toString(task.getLocationMode(false)));
            // media_amount comes from whichever collection onCreate filled for the mode. Any other
            // mode logs no amount.
            if (publishMode == 1) {
                eventProperties.put("media_amount", Integer.toString(photos.size()));
            } else if (publishMode == 2) {
                eventProperties.put("media_amount", Integer.toString(mediaUuids.length));
            }
            eventProperties.put("description_content_length", Integer.toString(s.length()));
            eventLogComponent.logEvent("moment_edit_publsih_tips", eventProperties);
            return;
        }
        // With no scope on the task yet, Done opens the picker instead of finishing. After
        // choosing, the user taps Done again.
        if (task.getVisibleScope(true) == -1) {
            openVisibleScopePicker();
        } else {
            // Must be set before finish() so it is written into the result intent.
            toPublish = true;
            finish();
        }
    }

    /**
     * Pre-selects the task's current scope, plus its family uuids when the scope is 0, so the
     * picker opens on the existing choice. The request code also travels as an extra.
     */
    private void openVisibleScopePicker() {
        Intent intent = new Intent(this, SelectVisibleScopeActivity.class);
        PublishTaskBase task = TaskFactory.getCurrentTask();
        intent.putExtra("visible_scope", task.getVisibleScope(true));
        if (task.getVisibleScope(true) == 0) {
            intent.putExtra("family_uuids", task.getFamilyUuids());
        }
        intent.putExtra("request_code", 152);
        startActivityForResult(intent, 152);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs only on API level 26, and before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desc);
        // Falls back to mode 1 when the caller passes no mode.
        publishMode = getIntent().getIntExtra("publish_mode", 1);
        if (publishMode == 1) {
            photos = (ArrayList<LocalMedia>) getIntent().getSerializableExtra("photos");
        } else if (publishMode == 2) {
            mediaUuids = (Long[]) getIntent().getSerializableExtra("media_uuids");
        }
        // Width -1 (MATCH_PARENT), height -2 (WRAP_CONTENT) and bottom gravity make the window sit
        // as a sheet at the bottom of the screen.
        getWindow().setLayout(-1, -2);
        getWindow().setGravity(Gravity.BOTTOM);

        this.doneView = findViewById(R.id.tv_done);
        // Done starts hidden and appears 500 ms later through a Handler on the main looper.
        this.doneView.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                doneView.setVisibility(View.VISIBLE);
            }
        }, 500);

        descInput = findViewById(R.id.et_desc);
        descInput.setFocusable(true);
        descInput.setFocusableInTouchMode(true);
        descInput.requestFocus();
        // An existing description is restored with the cursor placed at its end.
        final String description = getIntent().getStringExtra("description");
        if(!TextUtils.isEmpty(description)) {
            descInput.setText(description);
            descInput.setSelection(description.length());
        }

        descInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's Done action closes the sheet as a draft. toPublish stays false,
                // unlike the Done button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0); // 隐藏输入法

                    finish();
                    return true;
                }
                return false;
            }
        });

        scopeTipView = findViewById(R.id.tv_select_visible_scope_tip);
        scopeNameView = findViewById(R.id.tv_visible_scope);
        PublishTaskBase task = TaskFactory.getCurrentTask();
        // The labels start from the task's scope when one was set earlier, for example in another
        // screen.
        if (task.getVisibleScope(true) != -1) {
            scopeTipView.setText(R.string.publish_to);
            scopeNameView.setText(task.getVisibleScopeName());
        }

        setClick(R.id.tv_select_visible_scope_tip, R.id.tv_visible_scope,
                R.id.iv_visible_scope, R.id.tv_more,
                R.id.iv_more, R.id.tv_done, R.id.v_stub1, R.id.v_stub2);

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.no_anim);
    }

    // Clears the fixed screen orientation through reflection on the activity info
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            // Access is switched back off after the write. Any failure is printed and returns
            // false, which onCreate ignores.
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Every id must exist in activity_desc, because findViewById's result is used without a null
     * check.
     */
    private void setClick(@IdRes int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UiPlaceholder placeholder) {
        PublishTaskBase task = TaskFactory.getCurrentTask();
        // The labels come from the task only while no scope was picked here, so a late default
        // never overwrites the user's choice. QuickPublishActivity posts this event after applying
        // a default family.
        if (task.getVisibleScope(true) != -1 && visibleScope == -1) {
            scopeTipView.setText(R.string.publish_to);
            scopeNameView.setText(task.getVisibleScopeName());
        }
    }
}
