/*
 * Hosts a subclass layout in a Material bottom sheet. onCreateView inflates getLayoutResId and
 * passes the view to setupContentView before returning it. Once the dialog exists, onStart applies
 * the outside-touch rule and hooks one behavior callback onto the sheet container. That callback
 * forwards slide and state changes to whatever BottomSheetCallback is set when the event fires.
 * The fragment stays registered on the default EventBus from onCreate until onDestroy.
 */
package com.welvetra.recall.android.interact;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom sheet fragment built from getLayoutResId(); setupContentView fills the inflated view.
 * Subclasses receive their EventBus events while the sheet exists, and a BottomSheetCallback
 * hears the sheet slide and change state.
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {

    private static final String TAG = "base_bottom_sheet_dialog";

    private BottomSheetCallback bottomSheetCallback;
    /**
     * onStart runs again each time the fragment restarts; this flag keeps it from adding a second
     * behavior callback that would forward every event twice.
     */
    private boolean behaviorCallbackAdded;

    public abstract int getLayoutResId();

    public abstract void setupContentView(View view);

    public boolean isCancelOutside() {
        return true;
    }

    /**
     * Every subclass shares this tag unless it overrides the method.
     */
    public String getFragmentTag() {
        return TAG;
    }

    public void setBottomSheetCallback(BottomSheetCallback bottomSheetCallback) {
        this.bottomSheetCallback = bottomSheetCallback;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getFragmentTag());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a subscriber class that has no @Subscribe method, so each subclass
        // needs at least one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        setupContentView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and none of the setup
        // below applies then.
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(isCancelOutside());
        // design_bottom_sheet is the Material dialog's sheet container, the view its
        // BottomSheetBehavior is attached to.
        View sheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null || behaviorCallbackAdded) {
            return;
        }
        behaviorCallbackAdded = true;
        BottomSheetBehavior.from(sheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The field is read when the event fires, so setBottomSheetCallback works whether
                // it is called before or after show.
                if (bottomSheetCallback != null) {
                    bottomSheetCallback.onStateChanged(bottomSheet, newState);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (bottomSheetCallback != null) {
                    bottomSheetCallback.onSlide(bottomSheet, slideOffset);
                }
            }
        });
    }

    public interface BottomSheetCallback {
        void onSlide(View sheet, float slideOffset);

        void onStateChanged(View sheet, int newState);
    }
}
