/*
 * Single-choice RecyclerView adapter over a list of DisplayScopeItem that it shares with its
 * caller. selectedPosition starts at the last item marked selected, or -1 when none is. A click
 * clears the previous choice, both its model flag and its icon on screen, then selects the clicked
 * row, and the caller reads the choice through getSelectedPosition. A bind with a Bundle payload
 * updates only the icon.
 */
package com.welvetra.recall.android.my.desk_photo_frame;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;

import java.util.List;

public class DisplayScopeAdapter extends RecyclerView.Adapter<DisplayScopeAdapter.LocViewHolder> {
    private List<DisplayScopeItem> items;
    private Context context;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    /**
     * -1 means nothing is selected; if several items start selected, the constructor keeps the
     * last one.
     */
    private int selectedPosition = -1;

    public DisplayScopeAdapter(List<DisplayScopeItem> datas, Context context, RecyclerView recyclerView) {
        this.items = datas;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.recyclerView = recyclerView;
        // items must not be null here, although getItemCount treats null as an empty list.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                selectedPosition = i;
            }
        }
    }

    @Override
    public LocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_display_scope, parent, false);
        return new LocViewHolder(itemView);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int mSelectedPos) {
        this.selectedPosition = mSelectedPos;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(final LocViewHolder holder, final int position) {
        new StringBuilder().append("onBindViewHolder() called with: holder = [").append(holder).append("], position = [")
                .append(position).append("]");
        final DisplayScopeItem model = items.get(position);
        holder.selectIcon.setSelected(model.isSelected());
        holder.titleView.setText(model.getName());
        // The listener uses the position passed in at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 取消上次选中的条目
                if (selectedPosition >= 0) {
                    // If the previous row is on screen its icon is cleared at once; if not,
                    // notifyItemChanged schedules a rebind that runs after the model flag below is
                    // cleared, so that row binds as unselected.
                    LocViewHolder lastSelectedLocViewHolder = (LocViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                    if (lastSelectedLocViewHolder != null) {
                        lastSelectedLocViewHolder.selectIcon.setSelected(false);
                    } else {
                        notifyItemChanged(selectedPosition);
                    }
                    items.get(selectedPosition).setSelected(false);
                }

                // Clicking the row that is already selected clears it and sets it again, so it
                // stays selected.
                selectedPosition = position;
                items.get(selectedPosition).setSelected(true);
                holder.selectIcon.setSelected(true);
            }
        });
    }

    @Override
    public void onBindViewHolder(LocViewHolder holder, int position, List<Object> payloads) {
        new StringBuilder().append("onBindViewHolder() called with: holder = [").append(holder)
                .append("], position = [").append(position).append("], payloads = [").append(payloads).append("]");
        // Empty payloads mean a full bind. Otherwise only the first payload is read and it must be
        // a Bundle; its "KEY_BOOLEAN" value sets just the icon.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle data = (Bundle) payloads.get(0);
            if (data.containsKey("KEY_BOOLEAN")) {
                boolean isInit = data.getBoolean("KEY_BOOLEAN");
                holder.selectIcon.setSelected(isInit);
            }
        }
    }

    /**
     * 自定义ViewHolder
     */
    public static class LocViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView selectIcon;

        public LocViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            selectIcon = itemView.findViewById(R.id.ivSelect);
        }
    }
}
