/*
 * Joins a lead-in string and the two link names into one span-bearing text, each name linked to
 * its own URL. It binds the accept and decline buttons from whichever layout was picked. Callers
 * attach the button listeners, and the class itself never dismisses the dialog.
 */
package com.welvetra.recall.android.view;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvetra.recall.android.base.R;

/**
 * Asks the user to accept the user agreement and the privacy policy. The message names both, and
 * a tap on either name opens its page. longTip picks the layout with the longer welcome text
 * (first launch) over the short one (login).
 */
public class AgreementDialog extends Dialog {

    public TextView contentView;
    public TextView negativeButton;
    public TextView positiveButton;

    public AgreementDialog(@NonNull Context context, String termsUrl, String privacyUrl, boolean longTip) {
        super(context, R.style.AppDialog);
        // Both layouts are searched for the same three ids, so each must contain content,
        // negative_button and positive_button, or the matching field stays null.
        setContentView(longTip ? R.layout.login_user_tip_dialog_long_tip : R.layout.login_user_tip_dialog);
        contentView = findViewById(R.id.content);
        negativeButton = findViewById(R.id.negative_button);
        positiveButton = findViewById(R.id.positive_button);

        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.read_and_agree));
        appendLink(text, context.getString(R.string.user_protocol), termsUrl);
        appendLink(text, context.getString(R.string.privacy_policy), privacyUrl);
        contentView.setText(text);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would show but not respond.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendLink(SpannableStringBuilder text, String name, final String url) {
        // The span covers exactly the characters just appended; for example, a 10-character
        // lead-in and a 4-character name give 10 to 14. SPAN_EXCLUSIVE_EXCLUSIVE keeps the next
        // append, the second link, out of this span.
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                try {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // With no app able to open the URL, the tap only prints the stack trace and
                    // the dialog stays open.
                    e.printStackTrace();
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
