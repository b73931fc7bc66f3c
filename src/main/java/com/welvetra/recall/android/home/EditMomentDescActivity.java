/*
 * Shows a bottom-anchored editor for a moment's description and sends the edited text to the
 * moment service. onCreate reads the "moment_uuid" and "description" extras and prefills the
 * field. It keeps Done disabled until the text differs from the original, and routes Cancel and
 * Done through onClick. Done sends a JSON body with the new text and the user uuid. A successful
 * reply posts a MomentDescParam on EventBus, returns the text as a RESULT_OK extra and closes the
 * screen; a failed call shows a toast.
 */
package com.welvetra.recall.android.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import androidx.annotation.IdRes;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivityEditMomentDescBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.EditTextUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;

import app.payload.MomentDescParam;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EditMomentDescActivity extends AppCompatActivity implements View.OnClickListener {
    private ActivityEditMomentDescBinding binding;
    /**
     * Read from the "moment_uuid" extra; it is -1 when the extra is absent.
     */
    private long momentUuid;
    /**
     * Original text from the intent, used as the baseline the Done button is compared against; it
     * may be null.
     */
    private String description;

    /**
     * The body is built from a HashMap turned into a JSONObject, so key order in the JSON is not
     * fixed. The call runs on the io scheduler and its result is handled on the main thread, where
     * onEditResponse may finish the activity.
     */
    private void submitEdit() {
        var map = new HashMap<String, Object>();
        // desc is read once, so the request, the response handler and analytics all get the same
        // string even if the field changes while the call is pending.
        var desc = binding.etDesc.getText().toString();
        map.put("description", desc);
        map.put("user_uuid", UserManager.getInstance().getUserUuid());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(map).toString());
        Logger.d("editMoment() request = " + (new JSONObject(map)).toString());
        NetManager.getInstance().createService(MomentService.class)
                .editMoment(momentUuid, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> onEditResponse(desc, r), EditMomentDescActivity::onEditError);
        // The analytics event is reported as soon as the request is subscribed, not after it
        // succeeds, so it counts attempts.
        Map<String, Object> params = new HashMap<>();
        params.put("description_content", desc);
        Analytics.reportEvent("edit_moment_description", params);
    }

    /**
     * Acts only when result_code equals "success" and data is true; any other reply leaves the
     * screen open without a message. The event is posted before setResult and finish, so listeners
     * learn the new description whether or not the caller reads the result.
     */
    private void onEditResponse(String desc, BaseResponse b) throws Throwable {
        if (b != null && "success".equals(b.result_code)) {
            if ((Boolean) b.data) {
                EventBus.getDefault().post(new MomentDescParam(momentUuid, desc));
                Intent i = new Intent();
                i.putExtra("description", desc);
                setResult(RESULT_OK, i);
                finish();
                Logger.d("editMoment() response data = %s", JsonUtils.getInstance().toJson(b.data));
            }
        }
    }

    /**
     * Only errors raised by the call itself reach here; a non-success reply goes to onEditResponse
     * instead.
     */
    private static void onEditError(Throwable t) throws Throwable {
        ToastUtils.showShortToastRes(R.string.modify_desc_failed);
        Logger.e(t, "editMoment() response");
    }

    /**
     * Uses reflection on Activity's private mActivityInfo to set screenOrientation to -1,
     * ActivityInfo's unspecified value. Returns true when the field was changed, and false after
     * printing the stack trace if any reflection step throws.
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Registers this activity as the click listener for each id; every id must exist in the
     * current layout, or findViewById returns null and the call throws.
     */
    private void setClick(@IdRes int... viewIds) {
        for (var id : viewIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The transition override comes after super.finish() so it applies to the closing animation of
     * every path that calls finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130772006, 2130771982);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_cancel == id) {
            finish();
        } else if (R.id.tv_done == id) {
            // The limit is checked on trimmed text. For example, 1005 characters with 10
            // surrounding spaces trim to 995 and pass, and then the untrimmed 1005 characters are
            // sent.
            if (binding.etDesc.getText().toString().trim().length() > 1000) {
                ToastUtils.showLongToastFormat(2131886930, 1000);
            } else {
                submitEdit();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is adjusted before super.onCreate, and only on API level 26.
        if (Build.VERSION.SDK_INT == 26) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_moment_desc);
        binding.setLifecycleOwner(this);
        // The window spans the screen width, wraps its content height and is pinned to the bottom
        // edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        this.momentUuid = getIntent().getLongExtra("moment_uuid", -1L);
        this.description = getIntent().getStringExtra("description");
        if (!TextUtils.isEmpty(description)) {
            binding.etDesc.setText(description);
            binding.etDesc.setSelection(description.length());
        }
        // Done starts disabled, and the watcher below enables it only while the text differs from
        // description. With a null description any edit enables it, since no string equals null.
        binding.tvDone.setEnabled(false);
        binding.etDesc.setFocusable(true);
        binding.etDesc.setFocusableInTouchMode(true);
        binding.etDesc.requestFocus();
        binding.etDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.tvDone.setEnabled(!s.toString().equals(description));
            }
        });
        EditTextUtils.setMaxLength(binding.etDesc, 1000);
        setClick(R.id.tv_cancel, R.id.tv_done);
        overridePendingTransition(2130771981, 2130772006);
    }
}
