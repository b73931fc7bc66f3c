/*
 * Wraps the app_dialog5 layout in a dialog styled AppDialog and exposes its four views, so callers
 * set the title, hint and button texts by string resource and read the typed text back. The views
 * are looked up once in the constructor, so every setter relies on the layout holding those ids.
 */
package com.welvetra.recall.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.welvetra.recall.android.base.R;

/**
 * Dialog with a title, one text input and a negative and a positive button.
 */
public class InputDialog extends Dialog {

    /**
     * Public, so callers can style or change these views directly as well as through the setters
     * below.
     */
    public TextView titleView;
    public EditText editText;
    public TextView negativeButton;
    public TextView positiveButton;

    public InputDialog(@NonNull Context context) {
        super(context, R.style.AppDialog);
        setContentView(R.layout.app_dialog5);
        titleView = findViewById(R.id.title);
        editText = findViewById(R.id.editText);
        negativeButton = findViewById(R.id.negative_button);
        positiveButton = findViewById(R.id.positive_button);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's own title view rather than the
     * window title.
     */
    @Override
    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setHint(@StringRes int resId) {
        editText.setHint(resId);
    }

    /** Same as setHint. */
    public void setInputHint(@StringRes int resId) {
        setHint(resId);
    }

    /** The text as typed, not trimmed. */
    public String getInputText() {
        return editText.getText().toString();
    }

    public void setPositiveButtonText(@StringRes int resId) {
        positiveButton.setText(resId);
    }

    public void setNegativeButtonText(@StringRes int resId) {
        negativeButton.setText(resId);
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
