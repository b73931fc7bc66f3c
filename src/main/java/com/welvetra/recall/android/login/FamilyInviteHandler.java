/*
 * Runs the scan-to-join-a-family flow for a host activity or fragment. requestScan asks for camera
 * and storage permissions and opens the ZXing capture screen for a result. The host must forward
 * its onActivityResult calls to handleActivityResult, which reads the scanned text and pulls out
 * an invitation uuid. The view model and its observers are created on the first scan result. A
 * loaded invite shows a join dialog, and an accepted invite goes to the subclass through
 * onInviteAccepted.
 */
package com.welvetra.recall.android.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.GetFamilyInviteDetailResult;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;

public abstract class FamilyInviteHandler {
    /**
     * Set by both constructors, and used as the lifecycle owner for the observers and as the
     * dialog context.
     */
    private FragmentActivity activity;
    /**
     * Null when built from an activity; when set, the scan starts from the fragment so the
     * fragment's onActivityResult receives it.
     */
    private Fragment fragment;
    private boolean initialized;
    /**
     * Null until the first scan result reaches observeInviteData, which creates it there and not
     * through a ViewModelProvider.
     */
    public FamilyViewModel familyViewModel;

    public FamilyInviteHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public FamilyInviteHandler(Fragment fragment) {
        this.fragment = fragment;
        // getActivity() is read once here, so the fragment must already be attached when the
        // handler is built.
        this.activity = fragment.getActivity();
    }

    // The invitation uuid follows the "/i/" segment of the scanned link
    private void handleScanResult(String result) {
        // Observers are registered before the load starts, so the invite detail response is never
        // missed.
        observeInviteData();
        String inviteUUID = null;
        if (result.contains("/i/")) {
            // Example: for "…/i/abc123", indexOf finds the first "/i/", and i+3 skips its three
            // characters, giving "abc123".
            int i = result.indexOf("/i/");
            inviteUUID = result.substring(i+3);
        }
        // Text without "/i/", or with nothing after it, leaves the uuid null or empty and only
        // shows the toast.
        if (!TextUtils.isEmpty(inviteUUID)) {
            // The loaded detail comes back through inviteDetailLiveData, observed in
            // observeInviteData.
            familyViewModel.loadInviteDetail(0L, inviteUUID);
        } else {
            ToastUtils.showLongToastRes(R.string.please_scan_family_qrcode);
        }
    }

    private void openCaptureActivity(List<String> data) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        ZxingConfig zxingConfig = new ZxingConfig();
        zxingConfig.setShake(false);//是否震动
        zxingConfig.setReactColor(R.color.colorAccent);//设置扫描框四个角的颜色
        zxingConfig.setScanLineColor(R.color.colorAccent);//设置扫描线的颜色
        zxingConfig.setFullScreenScan(false);//是否全屏扫描
        zxingConfig.setShowFlashLight(false);//是否显示手电筒按钮
        intent.putExtra("zxingConfig", zxingConfig);
        if (fragment != null) {
            // 0xcb is the request code that handleActivityResult checks, so the two values must
            // stay the same.
            fragment.startActivityForResult(intent, 0xcb);
        } else {
            activity.startActivityForResult(intent, 0xcb);
        }
    }

    private static void onCameraPermissionDenied(List<String> data) {
        ToastUtils.showLongToastRes(R.string.permissions_camera_request);
    }

    private void observeInviteData() {
        // The guard stops repeated scans from making a new view model and adding duplicate
        // observers, which would show one dialog per observer.
        if (initialized) {
            return;
        }
        familyViewModel = new FamilyViewModel();
        familyViewModel.inviteDetailLiveData.observe(activity, new Observer<GetFamilyInviteDetailResult>() {
            @Override
            public void onChanged(GetFamilyInviteDetailResult detail) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                // The dialog cannot be dismissed by touching outside it, so the user must pick
                // Ignore or Join.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setTitle(R.string.join_new_family);
                dialog.setNegativeButtonText(R.string.ignore);
                dialog.setPositiveButtonText(R.string.join);
                dialog.setMessage(activity.getString(R.string.join_new_family_des, detail.family_name, detail.creator_nickname));
                dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Accepting uses the invitation and family uuids from the loaded detail;
                        // the outcome arrives through acceptInviteLiveData below.
                        familyViewModel.acceptInvite(detail.invitation_uuid, detail.family_uuid, true);
                    }
                });
                dialog.show();
            }
        });
        familyViewModel.acceptInviteLiveData.observe(activity, new Observer<AcceptFamilyInviteResult>() {
            @Override
            public void onChanged(AcceptFamilyInviteResult result) {
                // Null results are dropped, so onInviteAccepted always receives a non-null result.
                if (result == null) {
                    return;
                }
                onInviteAccepted(result);
            }
        });
        initialized = true;
    }

    public abstract void onInviteAccepted(AcceptFamilyInviteResult result);

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the scan request code are handled; cancelled scans and other
        // requests pass through with no effect.
        if (requestCode == 0xcb && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // "codedContent" is the extra that carries the decoded text.
                String content = data.getStringExtra("codedContent");
                handleScanResult(content);
            }
        }
    }

    public void requestScan() {
        // The capture screen opens only if the permissions are granted; a denial shows a toast and
        // does not open it.
        AndPermission.with(activity).runtime().permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).onGranted((data) -> {
            openCaptureActivity(data);
        }).onDenied((data) -> {
            onCameraPermissionDenied(data);
        }).start();
    }
}
