package com.welvetra.recall.android.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvetra.recall.android.base.R;

/**
 * Progress dialog: a progress ring (0 to 100) and a message under it. It cannot be closed by a
 * tap outside; the caller dismisses it when the work ends.
 */
public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView messageView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.AppDialog);
        setContentView(R.layout.app_circle_progress_dialog);
        // Only outside taps are blocked. Back still cancels, because setCancelable is left at its
        // default.
        setCanceledOnTouchOutside(false);
        progressBar = findViewById(R.id.progress_circular);
        messageView = findViewById(R.id.content);
    }

    /**
     * ProgressBar clamps the value to its own range.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
