package com.welvetra.recall.android.my;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.UserApiRequests;
import com.welvetra.recall.android.utils.ToastUtils;

import java.util.List;

/**
 * The feedback and report forms: the text (bound two-way by both layouts), the contact and the
 * submission with the attached images. submitSuccess turns true once the server took it.
 */
public class FeedbackViewModel extends ViewModel {
    /**
     * The one text holder. describe and content below are this same object, so a value set through
     * any of the three names is what submit sends.
     */
    public MutableLiveData<String> describeLiveData = new MutableLiveData<>();
    /**
     * The same text under the names the report screen and its layout use.
     */
    public MutableLiveData<String> describe = describeLiveData;
    public MutableLiveData<String> content = describeLiveData;
    public MutableLiveData<String> contactLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> submitSuccess = new MutableLiveData<>();

    /**
     * Sends the current text and contact as they stand; either may be null if the form never set
     * it. Every outcome shows a toast and posts submitSuccess, so observers get false for a
     * rejected reply and for an error alike.
     */
    public void submit(List<String> paths) {
        UserApiRequests.submitFeedback(describeLiveData.getValue(), contactLiveData.getValue(), paths, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A null result counts as failure, the same as false.
                if (Boolean.TRUE.equals(result)) {
                    ToastUtils.showShortToastRes(R.string.submit_success_tip);
                    // LiveData.setValue must run on the main thread, so this relies on the
                    // callback arriving there.
                    submitSuccess.setValue(true);
                } else {
                    ToastUtils.showShortToastRes(R.string.submit_fail_tip);
                    submitSuccess.setValue(false);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtils.showShortToastRes(R.string.submit_fail_tip);
                submitSuccess.setValue(false);
            }
        });
    }
}
