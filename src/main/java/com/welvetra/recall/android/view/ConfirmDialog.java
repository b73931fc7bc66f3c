/*
 * Binds a two-button layout and writes resource or plain text into its title, message and buttons,
 * passing each listener straight to its button. Nothing in the class hides a button or dismisses
 * the dialog.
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
 * Two-button dialog: a title, a message and a negative and a positive button, each calling the
 * listener it is given.
 */
public class ConfirmDialog extends Dialog {

    public TextView titleView;
    public TextView messageView;
    public TextView negativeButton;
    public TextView positiveButton;

    public ConfirmDialog(@NonNull Context context) {
        super(context, R.style.AppDialog);
        // app_dialog1 must contain title, content, negative_button and positive_button; a missing
        // id leaves its field null, and its setters then throw NullPointerException.
        setContentView(R.layout.app_dialog1);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.content);
        negativeButton = findViewById(R.id.negative_button);
        positiveButton = findViewById(R.id.positive_button);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * All three message setters, setContentText included, write messageView, so the last one
     * called wins.
     */
    public void setMessage(@StringRes int resId) {
        messageView.setText(resId);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setContentText(String text) {
        messageView.setText(text);
    }

    public void setPositiveButtonText(@StringRes int resId) {
        positiveButton.setText(resId);
    }

    /** Same as setPositiveButtonText. */
    public void setPositiveText(@StringRes int resId) {
        setPositiveButtonText(resId);
    }

    public void setNegativeButtonText(@StringRes int resId) {
        negativeButton.setText(resId);
    }

    /** Same as setNegativeButtonText. */
    public void setNegativeText(@StringRes int resId) {
        setNegativeButtonText(resId);
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
