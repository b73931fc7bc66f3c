package com.welvetra.recall.android.utils;

/**
 * A result with a code (0 = success) and its data.
 */
public interface ResultCallback<T> {
    /**
     * Any code other than 0 means the call did not succeed.
     */
    void onResult(int code, T data);
}
