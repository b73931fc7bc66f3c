/*
 * Shows a title bar and a cancel-account action. The layout gets loginViewModel, and a confirmed
 * tap calls its cancelAccount.
 */
package com.welvetra.recall.android.my;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityAccountSafeBinding;
import com.welvetra.recall.android.login.LoginViewModel;
import com.welvetra.recall.android.view.ConfirmDialog;

/**
 * Account safety: cancelling the account, after a confirmation, through LoginViewModel (which
 * signs out and restarts either way).
 */
public class AccountSafeActivity extends BaseActivity {
    public ActivityAccountSafeBinding binding;
    public LoginViewModel loginViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_account_safe);
        binding.setLifecycleOwner(this);
        // Scoped to this activity, so the layout and the confirm button use the same instance.
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        binding.setLoginViewModel(loginViewModel);

        binding.titleBar.setTitle(R.string.account_safe);
        binding.titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //注销账号
    public void onClickCancelAccount(View view) {
        // Both listeners capture this dialog and dismiss it themselves; the negative button does
        // nothing else.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.cancel_account_des);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.cancel_account);
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before cancelAccount runs, so it is not left over the
                // screen whatever the view model does next.
                dialog.dismiss();
                loginViewModel.cancelAccount();
            }
        });
        dialog.show();
    }
}
