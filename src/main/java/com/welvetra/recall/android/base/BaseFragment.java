/*
 * A base fragment that logs each lifecycle callback together with the instance's identity, always
 * after calling the superclass method. onCreateView only delegates, so subclasses supply the view.
 * A shared main-thread handler is emptied in onDestroy so queued work does not outlive the
 * fragment.
 */
package com.welvetra.recall.android.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welvetra.recall.android.utils.LogUtils;

public class BaseFragment extends Fragment {

    /**
     * Bound to the main looper; subclasses post to it, and its queue is cleared in onDestroy.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        LogUtils.debug("onAttach this=" + this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("onCreate this=" + this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns whatever the superclass builds; subclasses that need a layout override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.debug("onViewCreated this=" + this);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug("onStart this=" + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("onResume this=" + this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("onPause this=" + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug("onStop this=" + this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.debug("onDestroyView this=" + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy this=" + this);
        // A null token drops every pending callback and message, so nothing posted runs after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.debug("onDetach this=" + this);
    }
}
