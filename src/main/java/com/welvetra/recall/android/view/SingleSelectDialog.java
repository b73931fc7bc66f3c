/*
 * Shows a list of strings in a RecyclerView inside a full-width dialog pinned to the bottom of the
 * window. Tapping a row stores its position in selectedPosition and redraws the list so that only
 * that row's checkbox is checked. The buttons do nothing by themselves: callers attach listeners
 * and read selectedPosition inside them.
 */
package com.welvetra.recall.android.view;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with a list of which exactly one row is checked; selectedPosition holds it. Set
 * selectedPosition before show() to start on another row than the first.
 */
public class SingleSelectDialog extends Dialog {

    public TextView titleView;
    public TextView negativeButton;
    public TextView positiveButton;
    /**
     * An index into items with no bound check; a value outside 0 to size minus 1 leaves no row
     * checked.
     */
    public int selectedPosition;
    private final List<String> items;

    public SingleSelectDialog(@NonNull Context context, List<String> dataList) {
        super(context, R.style.BottomDialogStyle);
        setContentView(R.layout.select_dialog2);
        // Copied, so later changes to the caller's list do not change what the adapter shows.
        items = new ArrayList<>(dataList);

        // Bottom gravity plus MATCH_PARENT width make the dialog a full-width sheet; the
        // attributes must be set back for the width to take effect.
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
        // adapter is a field initialiser, which runs before the constructor body, so it is already
        // set here.
        recyclerView.setAdapter(adapter);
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

    public void setNegativeButtonOnClickListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    private final RecyclerView.Adapter<SelectHolder> adapter = new RecyclerView.Adapter<SelectHolder>() {
        @NonNull
        @Override
        public SelectHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.select_item, viewGroup, false);
            return new SelectHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final SelectHolder holder, int position) {
            holder.textView.setText(items.get(position));
            // Set on every bind because a recycled holder would otherwise keep the checked state
            // of the row it showed before.
            holder.checkBox.setChecked(position == selectedPosition);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position is read at click time rather than the bound position,
                    // since the row may have moved since binding.
                    selectedPosition = holder.getBindingAdapterPosition();
                    // Rebinding every row unchecks the previous selection and checks the new one.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    static class SelectHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final CheckBox checkBox;

        SelectHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkbox);
            textView = view.findViewById(R.id.textView);
        }
    }
}
