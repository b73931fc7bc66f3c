package com.welvetra.recall.android.my;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.UserApiRequests;
import com.welvetra.recall.android.net.bean.GetAppNewestVersionResult;
import com.welvetra.recall.android.net.bean.MessageAggregationInfo;
import com.welvetra.recall.android.net.bean.MessageNotificationItem;
import com.welvetra.recall.android.net.bean.UserInfo;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import java.util.List;

/**
 * Holds the profile, message and result streams for the "my" screens. Each load posts its result
 * to one LiveData, and observers tell success from failure by the value they receive.
 */
public class UserViewModel extends ViewModel {

    public MutableLiveData<UserInfo> userInfo = new MutableLiveData<>();
    public MutableLiveData<Boolean> updateSucceeded = new MutableLiveData<Boolean>();
    public MutableLiveData<List<MessageAggregationInfo>> messageAggregations = new MutableLiveData<List<MessageAggregationInfo>>();
    public MutableLiveData<List<MessageNotificationItem>> messageNotifications = new MutableLiveData<List<MessageNotificationItem>>();
    public MutableLiveData<Boolean> operationResult = new MutableLiveData<Boolean>();
    public MutableLiveData<Pair<Long, Boolean>> aggregationUpdate = new MutableLiveData<Pair<Long, Boolean>>();

    public void checkAppVersion(boolean verify_ignore) {
        UserApiRequests.fetchAppVersion(verify_ignore, new ResultCallback<GetAppNewestVersionResult>() {
            @Override
            public void onSuccess(GetAppNewestVersionResult response) {
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showLongToastRes(R.string.get_newest_version_info_fail_tip);
            }
        });
    }

    public void loadMessageAggregations(long previous_time, long previous_moment_uuid, int page_size) {
        UserApiRequests.fetchMessageAggregations(previous_time, previous_moment_uuid, page_size, new ResultCallback<List<MessageAggregationInfo>>() {
            @Override
            public void onSuccess(List<MessageAggregationInfo> response) {
                // The raw page is posted as it comes back. Observers must treat null as failure,
                // because onError posts null to the same LiveData.
                messageAggregations.setValue(response);
            }

            @Override
            public void onError(Throwable t) {
                // Null is the failure signal here, posted before the toast, so observers can stop
                // paging or hide a spinner.
                messageAggregations.setValue(null);
                ToastUtils.showLongToastRes(R.string.get_message_list_info_fail_tip);
            }
        });
    }

    public void loadMessageNotifications(long previous_time, long previous_id, int page_size) {
        UserApiRequests.fetchMessageNotifications(previous_time, previous_id, page_size, new ResultCallback<List<MessageNotificationItem>>() {
            @Override
            public void onSuccess(List<MessageNotificationItem> response) {
                messageNotifications.setValue(response);
            }

            @Override
            public void onError(Throwable t) {
                // As with aggregations, null marks a failed page and is not the same as an empty
                // list.
                messageNotifications.setValue(null);
                ToastUtils.showLongToastRes(R.string.get_message_list_info_fail_tip);
            }
        });
    }

    public void loadUserInfo() {
        UserApiRequests.fetchUserInfo(new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                userInfo.setValue(response);
            }

            @Override
            public void onError(Throwable t) {
                // On failure userInfo keeps whatever it held before, for example the cached copy
                // from loadCachedUserInfo.
                ToastUtils.showLongToastRes(R.string.get_user_info_fail_tip);
            }
        });
    }

    public void updateAggregationStatus(int aggregation_type, long hide_ts) {
        UserApiRequests.hideMessage2(aggregation_type, hide_ts, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // Pairs hide_ts with the server flag so observers can match the result to the
                // request that caused it. A failed call posts null instead.
                aggregationUpdate.setValue(new Pair<Long, Boolean>(hide_ts, response));
            }

            @Override
            public void onError(Throwable throwable) {
                aggregationUpdate.setValue(null);
            }
        });
    }

    public void ignoreAppVersion(String new_version) {
        UserApiRequests.ignoreAppVersion2(new_version, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Fills userInfo straight away from locally stored fields so the screen has something to show
     * before loadUserInfo returns. Only uuid, avatar, nickname and create_time are set.
     */
    public void loadCachedUserInfo() {
        UserInfo cached_info = new UserInfo();
        cached_info.user_uuid = UserManager.getInstance().getUserUuid();
        cached_info.avatar = UserManager.getInstance().getAvatar();
        cached_info.nickname = UserManager.getInstance().getNickname();
        cached_info.create_time = UserManager.getInstance().getCreateTime();
        userInfo.setValue(cached_info);
    }

    public void updateMessageStatus(int message_type, long message_uuid) {
        UserApiRequests.readMessage2(message_type, message_uuid, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                operationResult.setValue(response);
            }

            @Override
            public void onError(Throwable t) {
                // Null means the request failed, while false means the server refused it.
                operationResult.setValue(null);
            }
        });
    }

    public void uploadAvatar(String avatarLocalPath) {
        LogUtils.debug("setAvatar   avatarLocalPath=" + avatarLocalPath);
        // A null path is dropped before any upload, so updateSucceeded and the toasts never fire
        // for it.
        if (avatarLocalPath == null) {
            return;
        }

        UserApiRequests.uploadAvatar(avatarLocalPath, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The current UserInfo is changed in place to the returned avatar value, then
                // posted again so observers see the new avatar. If nothing was loaded yet, only
                // updateSucceeded fires.
                if (userInfo.getValue() != null) {
                    userInfo.getValue().avatar = response;
                    userInfo.setValue(userInfo.getValue());
                }
                updateSucceeded.setValue(true);
                ToastUtils.showLongToastRes(R.string.change_avatar_succeed_tip);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showLongToastRes(R.string.change_avatar_fail_tip);
            }
        });
    }

    public void updateNickname(String nickname) {
        UserApiRequests.setNickname2(nickname, new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                // The server's UserInfo replaces the whole cached value, not just the nickname.
                userInfo.setValue(response);
                updateSucceeded.setValue(true);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtils.showShortToastRes(R.string.set_name_fail_tip);
            }
        });
    }
}
