/*
 * Shown when the user no longer belongs to a family, with a message chosen by the "type" extra. It
 * offers two ways forward: creating a new family or scanning an invite QR code. Success on either
 * path, or any NotificationParam event, sets accepted and opens MainActivity. Closing without
 * accepted makes finish start MainActivity with an "exit" extra instead. EventBus registration
 * spans onCreate to onDestroy.
 */
package com.welvetra.recall.android.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import androidx.annotation.Nullable;

import com.welvetra.recall.android.MainActivity;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityNoFamilyBinding;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.login.FamilyInviteHandler;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.FamilyRequests;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;

import app.payload.NotificationParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoFamilyActivity extends BaseActivity {

    public FamilyViewModel viewModel;
    public ActivityNoFamilyBinding binding;
    /**
     * Set just before each goToMain call. finish reads it to choose which MainActivity intent to
     * send, so it must be true before goToMain runs.
     */
    private boolean accepted;
    private FamilyInviteHandler inviteScanner;
    /**
     * Cached result of the create request; once it is set, later submits skip the network and run
     * the follow-up at once.
     */
    private FamilyInfo family;
    /**
     * Blocks a second create request while one is pending; it is cleared on both success and
     * error.
     */
    private boolean creating;

    /**
     * A tap during a pending request is dropped, not queued. On error, next is never run and only
     * a toast is shown.
     */
    private void createFamilyThen(Runnable next) {
        if (family != null) {
            next.run();
            return;
        }

        if (creating) {
            return;
        }

        String name = UserManager.getInstance().getUserName();
        String familyName;
        // Names longer than 16 characters are cut to their first 16 before going into the
        // family_of string; a 20-character name keeps characters 0 to 15.
        if (name.length() <= 16) {
            familyName = getString(R.string.family_of, name);
        } else {
            familyName = getString(R.string.family_of, name.substring(0, 16));
        }

        creating = true;
        FamilyRequests.createFamily2(familyName, null, new ResultCallback<FamilyInfo>() {
            @Override
            public void onSuccess(FamilyInfo result) {
                creating = false;
                family = result;
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                creating = false;
                ToastUtils.showLongToastRes(R.string.create_family_fail_tip);
            }
        });
    }

    @Override
    public void finish() {
        // Leaving without joining a family starts MainActivity with "exit" set to true before this
        // activity closes.
        if (!accepted) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("exit", true);
            startActivity(intent);
        }
        super.finish();
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Results go only to the invite handler, and super is not called.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        inviteScanner.handleActivityResult(requestCode, resultCode, data);
    }

    public void onClickSubmit(View view) {
        createFamilyThen(new Runnable() {
            @Override
            public void run() {
                accepted = true;
                goToMain();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_no_family);
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setViewModel(viewModel);

        // Type defaults to 1. A value of 1 shows the dissolved message, 2 the exited message, and
        // any other value the removed message.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            binding.tvTypeInfo.setText(R.string.your_family_dissolved);
        } else if (type == 2) {
            binding.tvTypeInfo.setText(R.string.your_family_exited);
        } else {
            binding.tvTypeInfo.setText(R.string.your_family_removed);
        }

        inviteScanner = new FamilyInviteHandler(this) {
            @Override
            public void onInviteAccepted(AcceptFamilyInviteResult result) {
                accepted = true;
                goToMain();
            }
        };

        binding.tvScanQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteScanner.requestScan();
                Analytics.reportEvent("scan_qrcode", null);
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any NotificationParam posted while this activity is registered sends the user to
     * MainActivity, whatever the event contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationParam event) {
        accepted = true;
        goToMain();
    }
}
