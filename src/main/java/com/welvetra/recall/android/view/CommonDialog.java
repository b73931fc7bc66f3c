/*
 * Binds a title, a message, one positive and three negative buttons from a fixed layout, and
 * callers fill them through the setters or the public fields. Only the negative-button text
 * setters change visibility. The class sets no listeners and never dismisses the dialog itself, so
 * a button without a listener does nothing on tap.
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
 * Dialog with a title, a message, a positive button and up to three negative buttons; the
 * negative buttons stay hidden until their text is set.
 */
public class CommonDialog extends Dialog {

    public TextView titleView;
    public TextView contentView;
    public TextView positiveButton;
    public TextView negativeButton;
    public TextView negativeButton1;
    public TextView negativeButton2;

    public CommonDialog(@NonNull Context context) {
        super(context, R.style.AppDialog);
        // app_dialog3 must provide all six ids looked up below; a missing id leaves its field
        // null, and the matching setter then throws NullPointerException.
        setContentView(R.layout.app_dialog3);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        positiveButton = findViewById(R.id.positive_button);
        negativeButton = findViewById(R.id.negative_button);
        negativeButton1 = findViewById(R.id.negative_button1);
        negativeButton2 = findViewById(R.id.negative_button2);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * Takes a plain string, while the other text setters take string resource ids.
     */
    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setPositiveButtonText(@StringRes int resId) {
        positiveButton.setText(resId);
    }

    public void setNegativeButtonText(@StringRes int resId) {
        negativeButton.setText(resId);
        // Setting the text is what reveals the button, and nothing in the class hides it again.
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton1Text(@StringRes int resId) {
        negativeButton1.setText(resId);
        negativeButton1.setVisibility(View.VISIBLE);
    }

    public void setNegativeButton2Text(@StringRes int resId) {
        negativeButton2.setText(resId);
        negativeButton2.setVisibility(View.VISIBLE);
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    public void setNegativeButton1OnClickListener(View.OnClickListener listener) {
        negativeButton1.setOnClickListener(listener);
    }

    public void setNegativeButton2OnClickListener(View.OnClickListener listener) {
        negativeButton2.setOnClickListener(listener);
    }
}
