/*
 * Collects a description for one media item, then applies a batch of assembly changes passed in
 * through the intent: one asset removal per delete entry, then one asset addition per target
 * assembly. The requests run strictly one at a time. Each success callback advances the shared
 * currentIndex and sends the next request, switching from the delete lists to the add list once
 * deletions are used up. After the last addition the activity finishes with RESULT_OK. A failure
 * shows a toast and stops the chain, and the activity stays open; the window is a full-width panel
 * anchored to the bottom of the screen.
 */
package com.welvetra.recall.android.assembly;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import androidx.annotation.IdRes;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivityAssemblyDescBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AssemblyDescActivity extends AppCompatActivity implements View.OnClickListener {
    private ActivityAssemblyDescBinding binding;

    private long momentUuid;
    private long mediaUuid;
    /**
     * The three delete lists are parallel: the same index in each describes one removal, so all
     * three are read at currentIndex, and the size of toDeleteAssemblyUuids is the count that
     * drives the loop.
     */
    private ArrayList<Long> toDeleteAssemblyUuids;
    private ArrayList<Long> toDeleteAssemblyPageUuids;
    private ArrayList<Long> toDeleteAssetUuids;
    private ArrayList<Long> toAddAssemblyUuids;

    /**
     * Position in whichever list is being processed; the delete phase and the add phase share it,
     * and it is reset to 0 before each phase starts.
     */
    private int currentIndex;

    /**
     * Posts the description, moment, media and user uuids to the assembly at
     * toAddAssemblyUuids[currentIndex]. The text is read when the request is built, so every
     * request in the chain carries what the field holds at that moment. The network call runs on
     * the io scheduler and the callback on the main thread, where currentIndex and the UI are
     * touched.
     */
    private void addAsset2() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("description", binding.etDesc.getText().toString());
        params.put("moment_uuid", momentUuid);
        params.put("media_uuid", mediaUuid);
        params.put("user_uuid", ComponentManager.getInstance().getUserComponent().getUserUuid());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new JSONObject(params).toString());
        Logger.d("addAsset() request = " + new JSONObject(params).toString());

        NetManager.getInstance().createService(AssemblyService.class)
                .addAsset(toAddAssemblyUuids.get(currentIndex), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onAddAssetResponse(response), throwable -> onAddAssetError(throwable));
    }

    /**
     * Removes the asset described by entry currentIndex of the three parallel delete lists, on
     * behalf of the current user; threading matches addAsset2.
     */
    private void deleteAsset2() {
        NetManager.getInstance().createService(AssemblyService.class)
                .deleteAsset(toDeleteAssemblyUuids.get(currentIndex),
                        toDeleteAssemblyPageUuids.get(currentIndex),
                        toDeleteAssetUuids.get(currentIndex),
                        UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onDeleteAssetResponse(response), throwable -> onDeleteAssetError(throwable));
    }

    // Deletions run first, one after another; the additions follow once they are done.
    private void submitChanges() {
        // With no deletions queued, the add phase starts straight away at index 0. For example, 2
        // deletions and 3 additions give five requests in the order d0, d1, a0, a1, a2.
        if (toDeleteAssemblyUuids.size() > 0) {
            currentIndex = 0;
            deleteAsset2();
        } else {
            currentIndex = 0;
            addAsset2();
        }
    }

    /**
     * Only a response whose result_code is "success" and whose data is non-null advances the
     * chain; any other response ends it without a toast, and the activity stays open. With three
     * add uuids the index moves 0→1→2→3, and reaching 3 sets RESULT_OK and finishes.
     */
    private void onAddAssetResponse(BaseResponse response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code)) {
                if (response.data != null) {
                    Logger.d("assetUuid = %d, addAsset() response data = %s", toAddAssemblyUuids.get(currentIndex), JsonUtils.getInstance().toJson(response.data));
                    ++currentIndex;
                    if (currentIndex < toAddAssemblyUuids.size()) {
                        addAsset2();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Static, so it reads no activity state. currentIndex keeps its failing value, and a later OK
     * tap restarts the whole batch from index 0 through submitChanges.
     */
    private static void onAddAssetError(Throwable throwable) throws Throwable {
        ToastUtils.showShortToastRes(R.string.add_asset_failed);
        Logger.e(throwable, "addAsset() response");
    }

    /**
     * Same success rule as the add handler. After the last deletion it resets currentIndex to 0
     * and hands over to the add phase, so additions only start once every deletion has succeeded.
     */
    private void onDeleteAssetResponse(BaseResponse response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code)) {
                if (response.data != null) {
                    Logger.d("assetUuid = %d, deleteAsset() response data = %s", toDeleteAssetUuids.get(currentIndex), JsonUtils.getInstance().toJson(response.data));
                    ++currentIndex;
                    if (currentIndex < toDeleteAssemblyUuids.size()) {
                        deleteAsset2();
                    } else {
                        currentIndex = 0;
                        addAsset2();
                    }
                }
            }
        }
    }

    private static void onDeleteAssetError(Throwable throwable) throws Throwable {
        ToastUtils.showShortToastRes(R.string.delete_asset_failed);
        Logger.e(throwable, "deleteAsset() response");
    }

    // Resets the activity's requested screen orientation through reflection.
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Registers this activity as click listener for each given view id; the ids must exist in the
     * current content view, so this has to run after setContentView.
     */
    private void setClick(@IdRes int... id) {
        for (int i : id) {
            findViewById(i).setOnClickListener(this);
        }
    }

    /**
     * Every finish, including the ones from the response handlers, is followed by the exit
     * transition.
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
        } else if (R.id.tv_ok == id) {
            // Blocks a description that is empty or only whitespace; this check trims the text,
            // but addAsset2 sends it untrimmed.
            if (binding.etDesc.getText().toString().trim().trim().length() == 0) {
                ToastUtils.showShortToastRes(R.string.asset_desc_empty);
                return;
            }
            submitChanges();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The reflective orientation reset runs only on API level 26 and before super.onCreate.
        if (Build.VERSION.SDK_INT == 26)
            fixOrientation();

        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_assembly_desc);
        binding.setClickListener(this);

        // Missing ids default to -1 and are sent to the server as they are.
        momentUuid = getIntent().getLongExtra("moment_uuid", -1);
        mediaUuid = getIntent().getLongExtra("media_uuid", -1);
        // The uuid lists arrive as Serializable extras; the unchecked casts assume each is an
        // ArrayList<Long>.
        toDeleteAssemblyUuids = (ArrayList<Long>) getIntent().getSerializableExtra("to_delete_assembly_uuids");
        toDeleteAssemblyPageUuids = (ArrayList<Long>) getIntent().getSerializableExtra("to_delete_assembly_page_uuids");
        toDeleteAssetUuids = (ArrayList<Long>) getIntent().getSerializableExtra("to_delete_assembly_asset_uuids");
        toAddAssemblyUuids = (ArrayList<Long>) getIntent().getSerializableExtra("to_add_assembly_uuids");

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        binding.etDesc.setFocusable(true);
        binding.etDesc.setFocusableInTouchMode(true);
        binding.etDesc.requestFocus();

        // A supplied description prefills the field with the cursor placed at its end.
        String description = getIntent().getStringExtra("description");
        if (!TextUtils.isEmpty(description)) {
            binding.etDesc.setText(description);
            binding.etDesc.setSelection(description.length());
        }

        setClick(
                R.id.tv_cancel,
                R.id.tv_ok);

        // Entry transition, applied after the content view and listeners are set up.
        overridePendingTransition(2130771981, 2130772006);
    }
}
