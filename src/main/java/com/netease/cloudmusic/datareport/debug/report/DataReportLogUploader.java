package com.netease.cloudmusic.datareport.debug.report;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class DataReportLogUploader {
    // Posts the given JSON log text to the upload endpoint and logs the outcome.
    public static void sendLog(String str) {
        // The request runs on the io scheduler and results arrive on the main thread; the
        // subscription handle is dropped, so the call cannot be cancelled.
        ComponentManager.getInstance().getRetrofitComponent().getRetrofit()
                .create(UploadLogService.class).uploadLog(RequestBody.create(MediaType.parse("application/json"), str))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onUploadResponse(response), throwable -> onUploadError(throwable));
    }

    /**
     * A null response is ignored; any non-null one is logged, whatever its status code.
     */
    private static void onUploadResponse(Response response) throws Throwable {
        if (response != null) {
            Logger.d("uploadLog() response");
        }
    }

    /**
     * Upload failures are only logged, never retried.
     */
    private static void onUploadError(Throwable th) throws Throwable {
        Logger.e(th, "uploadLog() response");
    }
}
