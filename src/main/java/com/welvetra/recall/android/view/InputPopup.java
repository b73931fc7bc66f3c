/*
 * Builds its layout in code, a right-aligned collapse arrow above an EditText that fills the rest,
 * inside a full-screen, focusable PopupWindow. Every way of closing ends in dismissal, and the
 * dismiss listener is where the text and cursor go back to the caller, so the arrow, back and an
 * outside tap all report the edit.
 */
package com.welvetra.recall.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvetra.recall.android.R;

/**
 * Full-screen editor for a long input: it opens with the text and cursor of the small input, and
 * when it closes (the arrow, back or an outside tap) it hands the edited text and cursor back.
 */
public class InputPopup extends PopupWindow {

    private final EditText editText;

    public InputPopup(Activity activity, String text, int selectionStart, final InputPopupCallback callback) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 16 dp converted to pixels; at density 2.0 this is 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        ImageView collapse = new ImageView(activity);
        collapse.setImageResource(R.drawable.arrow_down);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.END;
        root.addView(collapse, arrowParams);

        editText = new EditText(activity);
        editText.setId(R.id.input_edittext_max);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setBackground(null);
        editText.setText(text);
        // Clamped so the cursor cannot be placed past the end of the text; e.g. text of length 5
        // with selectionStart 8 puts the cursor at 5.
        editText.setSelection(Math.min(selectionStart, editText.length()));
        root.addView(editText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setContentView(root);
        // Focusable lets the EditText take keyboard input and lets back close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Resizes the popup when the soft keyboard opens, so the text area stays above it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        collapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // With a null callback the edit is simply dropped.
                if (callback != null) {
                    callback.onTextUpdated(editText.getText().toString(), editText.getSelectionStart());
                }
            }
        });
        editText.requestFocus();
    }

    public interface InputPopupCallback {
        void onTextUpdated(String newText, int selectionStart);
    }
}
