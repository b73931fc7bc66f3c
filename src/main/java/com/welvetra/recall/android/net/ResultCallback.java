/*
 * Callback that receives either a typed result or a failure.
 */
package com.welvetra.recall.android.net;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(Throwable throwable);
}
