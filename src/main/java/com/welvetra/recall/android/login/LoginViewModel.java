/*
 * Holds LiveData fields for login and logout data, and wraps the account cancellation and logout
 * requests. In both requests the local session is always ended and the app restarted, whether the
 * server call succeeds or fails. Only the toast differs between the two outcomes.
 */
package com.welvetra.recall.android.login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.UserApiRequests;
import com.welvetra.recall.android.net.bean.LoginResult;
import com.welvetra.recall.android.net.bean.LogoutInfoResult;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ToastUtils;

public class LoginViewModel extends ViewModel {
    public MutableLiveData<LoginResult> loginResult = new MutableLiveData<>();
    public MutableLiveData<LogoutInfoResult> logoutInfoResult = new MutableLiveData<>();

    public void clearLoginState() {
    }

    /**
     * Asks the server to cancel the account. An error still runs logoutAndRestart, so the user is
     * signed out locally either way.
     */
    public void cancelAccount() {
        UserApiRequests.cancelAccount2(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean param) {
                ToastUtils.showLongToastRes(R.string.cancel_account_succeed_tip);
                AppUtils2.logoutAndRestart();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                AppUtils2.logoutAndRestart();
            }
        });
    }

    /**
     * Same flow as cancelAccount: a success or failure toast, then logoutAndRestart in both cases.
     */
    public void logout() {
        UserApiRequests.logout2(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean param) {
                ToastUtils.showLongToastRes(R.string.logout_succeed_tip);
                AppUtils2.logoutAndRestart();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showLongToastRes(R.string.logout_fail_tip);
                AppUtils2.logoutAndRestart();
            }
        });
    }
}
