/*
 * Binds a title and one positive button from app_dialog2 and forwards text and the click listener
 * to them; it has no message view and never dismisses itself.
 */
package com.welvetra.recall.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.welvetra.recall.android.base.R;

/**
 * Single-button dialog: a title and one positive button.
 */
public class ConfirmDialog2 extends Dialog {

    public TextView titleView;
    public TextView positiveButton;

    public ConfirmDialog2(@NonNull Context context) {
        super(context, R.style.AppDialog);
        setContentView(R.layout.app_dialog2);
        titleView = findViewById(R.id.title);
        positiveButton = findViewById(R.id.positive_button);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setPositiveButtonText(@StringRes int resId) {
        positiveButton.setText(resId);
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }
}
