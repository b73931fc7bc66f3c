/*
 * Binds a one-button notice layout and fills it from string resource ids, forwarding the click
 * listener to the button; the class never dismisses the dialog itself.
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
 * Notice dialog: a title, a message and one positive button.
 */
public class CommonDialog2 extends Dialog {

    public TextView titleView;
    public TextView messageView;
    public TextView positiveButton;

    public CommonDialog2(@NonNull Context context) {
        super(context, R.style.AppDialog);
        setContentView(R.layout.app_dialog4);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.content);
        positiveButton = findViewById(R.id.positive_button);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * Only resource ids are accepted; there is no String overload here, unlike ConfirmDialog.
     */
    public void setMessage(@StringRes int resId) {
        messageView.setText(resId);
    }

    /** Same as setMessage. */
    public void setMessageRes(@StringRes int resId) {
        setMessage(resId);
    }

    public void setPositiveButtonText(@StringRes int resId) {
        positiveButton.setText(resId);
    }

    /** Same as setPositiveButtonText. */
    public void setPositiveButtonRes(@StringRes int resId) {
        setPositiveButtonText(resId);
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }
}
