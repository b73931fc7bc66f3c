/*
 * Exposes two LiveData values that a screen observes: the child photo groups of a family and a
 * page of child photos, each filled by a ChildPhotosFetcher request.
 */
package com.welvetra.recall.android.home;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.ChildPhotosFetcher;
import com.welvetra.recall.android.net.bean.ChildPhoto;
import com.welvetra.recall.android.net.bean.ChildPhotosGroup;
import com.welvetra.recall.android.utils.ToastUtils;

import java.util.ArrayList;

public class ChildPhotosViewModel extends ViewModel {
    /**
     * Receives the group list on success and null on failure, so an observer can tell a failed
     * load apart from an empty one.
     */
    public MutableLiveData<ArrayList<ChildPhotosGroup>> groupsLiveData = new MutableLiveData<>();
    public MutableLiveData<ArrayList<ChildPhoto>> photosLiveData = new MutableLiveData<>();

    /**
     * Each call starts a new request, and its result replaces whatever value the LiveData held.
     */
    public void loadGroups(long family_uuid) {
        ChildPhotosFetcher.fetchChildPhotosGroups(family_uuid, new ResultCallback<ArrayList<ChildPhotosGroup>>() {
            @Override
            public void onSuccess(ArrayList<ChildPhotosGroup> response) {
                groupsLiveData.setValue(response);
            }

            @Override
            public void onError(Throwable throwable) {
                groupsLiveData.setValue(null);
                ToastUtils.showLongToastRes(R.string.operation_fail_tip);
            }
        });
    }

    /**
     * Passes the paging cursor, page size, year and month through unchanged; each successful page
     * replaces the previous value rather than adding to it.
     */
    public void loadPhotos(long family_uuid, long previous_media_uuid, int pageSize, int year, int month) {
        ChildPhotosFetcher.fetchChildPhotos(family_uuid, previous_media_uuid, pageSize, year, month, new ResultCallback<ArrayList<ChildPhoto>>() {
            @Override
            public void onSuccess(ArrayList<ChildPhoto> response) {
                photosLiveData.setValue(response);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failure publishes null and shows a long toast with the generic failure text.
                photosLiveData.setValue(null);
                ToastUtils.showLongToastRes(R.string.operation_fail_tip);
            }
        });
    }
}
