package com.welvetra.recall.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.family.InviteFamilyMemberActivity;

/**
 * Tip that suggests inviting family members. The positive button opens the invite screen for
 * familyUuid; either button closes the tip as a cancel, so the caller's OnCancelListener runs.
 */
public class InviteFamilyMemberDialog extends Dialog {

    public InviteFamilyMemberDialog(@NonNull final Activity activity, final long familyUuid) {
        // The style comes from the base module's R, because the plain R here is the app module's.
        super(activity, com.welvetra.recall.android.base.R.style.AppDialog);
        setContentView(R.layout.invite_family_tip_dialog);
        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, InviteFamilyMemberActivity.class);
                // Sent as a long under "family_uuid". The invite screen must read the same key
                // with the same type.
                intent.putExtra("family_uuid", familyUuid);
                activity.startActivity(intent);
                // Uses cancel() rather than dismiss(), so the OnCancelListener runs after either
                // button.
                cancel();
            }
        });
        findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
