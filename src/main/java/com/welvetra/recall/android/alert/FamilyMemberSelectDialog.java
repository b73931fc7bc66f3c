/*
 * Bottom-anchored, full-width dialog that lists a copy of the given members in a RecyclerView,
 * each row showing a display name and a checkbox. The constructor finds the list's own entry for
 * the preselected member by user_uuid and stores it. Tapping a row stores that entry in
 * selectedMember and rebinds every row, so the rows can compare entries by reference. Callers read
 * selectedMember and attach their own listeners to the positive and negative buttons.
 */
package com.welvetra.recall.android.alert;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing a family's members, one of which is checked; selectedMember holds it (the
 * one passed in when it is a member, else none until a row is tapped).
 */
public class FamilyMemberSelectDialog extends Dialog {

    public TextView titleView;
    public TextView negativeButton;
    public TextView positiveButton;
    public FamilyMemberInfo selectedMember;
    private final List<FamilyMemberInfo> members;

    public FamilyMemberSelectDialog(@NonNull Context context, List<FamilyMemberInfo> members, FamilyMemberInfo selected) {
        super(context, R.style.BottomDialogStyle);
        setContentView(R.layout.select_dialog2);
        // The ArrayList constructor copies the elements, so later changes to the caller's list do
        // not change what the adapter shows.
        this.members = new ArrayList<>(members);
        if (selected != null) {
            for (FamilyMemberInfo member : this.members) {
                // The selected object passed in may be a different instance from the list's entry.
                // Storing the list's own entry lets onBindViewHolder compare with ==. If no entry
                // matches, selectedMember stays null and no row starts checked.
                if (member.user_uuid == selected.user_uuid) {
                    selectedMember = member;
                    break;
                }
            }
        }

        // Gravity pins the dialog to the bottom edge, and MATCH_PARENT width stretches it across
        // the screen.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        titleView = findViewById(R.id.title);
        negativeButton = findViewById(R.id.negative_button);
        positiveButton = findViewById(R.id.positive_button);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is a field initializer, which runs right after super() and before this body,
        // so it is already non-null here even though it is declared further down.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setTitle(@StringRes int resId) {
        // This writes to the layout's own title view instead of the window title, so it works only
        // because the constructor has already looked titleView up.
        titleView.setText(resId);
    }

    public void setPositiveButtonOnClickListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Reads members and selectedMember straight from the dialog, so a change to either shows up on
     * the next bind.
     */
    private final RecyclerView.Adapter<MemberHolder> adapter = new RecyclerView.Adapter<MemberHolder>() {
        @NonNull
        @Override
        public MemberHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_item, viewGroup, false);
            return new MemberHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final MemberHolder holder, int position) {
            FamilyMemberInfo member = members.get(position);
            // The same name rule as the birthday screen's label.
            holder.textView.setText(member.use_original_nickname ? member.username : member.nickname);
            // Reference equality is enough because selectedMember is always one of the members
            // entries, or null.
            holder.checkBox.setChecked(member == selectedMember);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time,
                    // because a holder is reused for other rows.
                    selectedMember = members.get(holder.getBindingAdapterPosition());
                    // Rebinds all rows so the old check is cleared. For example, with rows A, B
                    // and C and B checked, tapping C sets selectedMember to C and only C shows
                    // checked.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    };

    static class MemberHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final CheckBox checkBox;

        MemberHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkbox);
            textView = view.findViewById(R.id.textView);
        }
    }
}
