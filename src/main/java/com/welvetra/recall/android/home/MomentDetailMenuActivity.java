/*
 * Shows a bottom-anchored action sheet for one moment and picks Delete or Report from the
 * "is_owner" extra. Delete posts a MomentUuidParam with the moment's uuid on EventBus and closes.
 * Report opens ReportActivity and closes, and Cancel only closes. Every close goes through finish,
 * which applies the exit transition.
 */
package com.welvetra.recall.android.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import androidx.annotation.IdRes;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivityMomentDetailMenuBinding;
import com.welvetra.recall.android.my.ReportActivity;

import app.payload.MomentUuidParam;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class MomentDetailMenuActivity extends AppCompatActivity implements View.OnClickListener {
    private ActivityMomentDetailMenuBinding binding;
    private long momentUuid;
    private boolean isOwner;

    /**
     * Sets screenOrientation in the private mActivityInfo to -1 through reflection. Returns false,
     * after printing the stack trace, if any step throws.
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

    private void setClick(@IdRes int... viewIds) {
        for (var id : viewIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * The transition is applied after super.finish() so that all three buttons get the same exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(2130772006, 2130771982);
    }

    @Override
    public void onClick(View v) {
        var id = v.getId();
        if (R.id.tv_delete == id) {
            // The sheet deletes nothing itself; it only posts the uuid, which is -1 if the intent
            // had no "moment_uuid".
            EventBus.getDefault().post(new MomentUuidParam(momentUuid));
            finish();
        } else if (R.id.tv_report == id) {
            // ReportActivity is started without extras, so the moment uuid is not passed to it.
            startActivity(new Intent(this, ReportActivity.class));
            finish();
        } else if (R.id.tv_cancel == id) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT == 26) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_moment_detail_menu);
        binding.setLifecycleOwner(this);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        this.momentUuid = getIntent().getLongExtra("moment_uuid", -1);
        this.isOwner = getIntent().getBooleanExtra("is_owner", false);
        // Owners see Delete but not Report, and other users see Report but not Delete. The
        // separator line is hidden in both cases.
        if (!isOwner) {
            binding.tvReportLine.setVisibility(View.GONE);
            binding.tvDelete.setVisibility(View.GONE);
        } else {
            binding.tvReport.setVisibility(View.GONE);
            binding.tvReportLine.setVisibility(View.GONE);
        }
        // All three ids get the listener whatever their visibility; views set to GONE cannot be
        // tapped.
        setClick(R.id.tv_delete, R.id.tv_report, R.id.tv_cancel);
        overridePendingTransition(2130771981, 2130772006);
    }
}
