/*
 * Bottom-anchored picker for which family the desk photo frame shows. onCreate sets up the window
 * and click handlers, then requests the current user's family list. On success, loadFamilies
 * builds an "all family" row with id -1 followed by one row per family, preselecting the one that
 * matches the incoming family_uuid extra. Save returns the chosen id and name as a RESULT_OK
 * result, and cancel finishes with no result.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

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
import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.annotation.IdRes;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivitySelectDisplayScopeBinding;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SelectDisplayScopeActivity extends AppCompatActivity implements View.OnClickListener {

    private DisplayScopeAdapter adapter;
    private List<DisplayScopeItem> scopeItems = new ArrayList<>();
    private ActivitySelectDisplayScopeBinding binding;

    private void loadFamilies(final FamilyListInfo response) {
        // A missing extra reads as -1 and preselects the "all family" row; an id that matches no
        // family leaves every row unselected.
        final long family_id = getIntent().getLongExtra("family_uuid", -1);
        scopeItems.add(new DisplayScopeItem(getResources().getString(R.string.all_family), -1, family_id == -1));
        for (FamilyInfo info : response.items) {
            scopeItems.add(new DisplayScopeItem(info.family_name, info.family_uuid, info.family_uuid == family_id));
        }
        // The adapter exists only after a successful response, so until then the save button does
        // nothing.
        adapter = new DisplayScopeAdapter(scopeItems, this, binding.displayScopeList);
        binding.displayScopeList.setAdapter(adapter);
    }

    private void requestFamilyList() throws JSONException, IOException {
        TaskFactory.getPublishService()
                .getFamilyList(1, 30,
                        ComponentManager.getInstance().getUserComponent().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onFamilyListResponse(response),
                        e -> onFamilyListError(e));
    }

    /**
     * A non-success result or null data leaves the list empty and shows no message.
     */
    private void onFamilyListResponse(BaseResponse<FamilyListInfo> response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code) && response.data != null) {
                loadFamilies(response.data);
                Logger.d("getFamilyList() response data = %s", JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    private void onFamilyListError(Throwable e) throws Throwable {
        // The failure message is joined to the error text with a full-width colon.
        ToastUtils.showShortToast(getString(R.string.request_family_list_failed) + "：" + e.getMessage());
        Logger.e(e, "getFamilyList() response");
    }

    /**
     * Sets the activity's recorded screen orientation to -1, unspecified, through reflection. On
     * failure it prints the trace and returns false, which onCreate ignores.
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
     * Each id must exist in the content view, or findViewById returns null and setting the
     * listener throws.
     */
    private void setClick(@IdRes int... ids) {
        for (int id : ids) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish, so the cancel and save paths both use
        // the same closing animation.
        super.finish();
        overridePendingTransition(2130772006, 2130771982);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_cancel == id) {
            finish();
        } else if (R.id.tv_save == id && adapter != null) {
            Intent intent = new Intent();
            // Assumes a selection exists; with selectedPosition -1 this lookup
            // throws.
            intent.putExtra("family_uuid", scopeItems.get(adapter.getSelectedPosition()).getId());
            intent.putExtra("display_scope_name", scopeItems.get(adapter.getSelectedPosition()).getName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only on API 26, and before super.onCreate, so the orientation is changed before the base
        // activity setup runs.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fixOrientation();
        }
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_display_scope);
        binding.setLifecycleOwner(this);
        // Full width, content height and bottom gravity make the window sit at the bottom of the
        // screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        binding.displayScopeList.setLayoutManager(new LinearLayoutManager(this));

        setClick(R.id.tv_cancel, R.id.tv_save);

        // This catch covers only exceptions thrown while the request is built; failures of the
        // request itself go to onFamilyListError.
        try {
            requestFamilyList();
        } catch (Exception e) {
            Logger.e(e, "");
            ToastUtils.showShortToastRes(R.string.request_family_list_failed);
        }
        overridePendingTransition(2130771981, 2130772006);
    }
}
