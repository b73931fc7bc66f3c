/*
 * Shows a list of location choices in a RecyclerView and keeps at most one of them selected. The
 * adapter tracks the selected index alongside each LocItem's own selected flag, and a click
 * updates both. It first clears the old row, directly on its visible holder or by requesting a
 * rebind when that holder is off screen, and then marks the clicked row. Disabled rows get no
 * click handler and a greyed title. Partial rebinds with a Bundle payload refresh only the check
 * icon.
 */
package com.welvetra.recall.android.ui.loc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;

import java.util.List;

public class LocAdapter extends RecyclerView.Adapter<LocAdapter.LocViewHolder>{
    private List<LocItem> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * -1 means nothing is selected; the click handler checks this before clearing an old row.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;

    public LocAdapter(List<LocItem> items, Context ctx, RecyclerView recyclerView){
        this.items = items;
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.recyclerView = recyclerView;
        // If several items arrive flagged as selected, the last one wins: flags at 1 and 3 give 3,
        // while item 1 keeps its flag.
        for (int i=0; i<items.size(); i++)
            if (items.get(i).isSelected())
                selectedPosition = i;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Changes only the index; the items' flags and any visible icons are left as they are, so
        // the caller must keep them consistent.
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public LocViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_loc, parent, false);
        return new LocViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LocViewHolder holder, final int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty())
            onBindViewHolder(holder, position);
        else {
            // Only the first payload is read, and it must be a Bundle; without the "KEY_BOOLEAN"
            // key nothing on the row changes.
            Bundle bundle = (Bundle) payloads.get(0);
            if (bundle.containsKey("KEY_BOOLEAN")) {
                boolean selected = bundle.getBoolean("KEY_BOOLEAN");
                holder.selectIconView.setSelected(selected);
            }
        }
    }
    @Override
    public int getItemCount() {
        return items!=null? items.size(): 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final LocViewHolder holder, final int position) {
        final LocItem item = items.get(position);
        holder.selectIconView.setSelected(item.isSelected());
        holder.titleView.setText(item.getTitle());
        if (!TextUtils.isEmpty(item.getSubtitle())){
            holder.descView.setText(item.getSubtitle());
            holder.descView.setVisibility(View.VISIBLE);
        }else {
            // Cleared as well as hidden, so a recycled holder does not keep the previous row's
            // subtitle.
            holder.descView.setText("");
            holder.descView.setVisibility(View.GONE);
        }

        if (item.isEnabled()){
            holder.titleView.setTextColor(holder.defaultTitleColors);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedPosition >= 0) {
                        // Returns null when the old row is scrolled off screen or not yet laid
                        // out.
                        LocViewHolder vh = (LocViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                        if (vh != null)
                            vh.selectIconView.setSelected(false);
                        else {
                            // The rebind runs on a later layout pass, after the flag below has
                            // been cleared, so the redrawn row shows as unselected.
                            notifyItemChanged(selectedPosition);
                        }
                        items.get(selectedPosition).setSelected(false);

                    }
                    // Clicking the row that is already selected clears and then re-sets the same
                    // index, so it stays selected.
                    selectedPosition = position;
                    items.get(selectedPosition).setSelected(true);
                    holder.selectIconView.setSelected(true);
                }
            });
        } else{
            holder.itemView.setOnClickListener(null);
            // The disabled colour is set here; enabled rows restore the holder's original
            // title colour.
            holder.titleView.setTextColor(context.getColor(R.color.loc_item_title_disabled));
        }

        // In SelectLocActivity the third row opens the current-location picker instead of plain
        // selection, replacing the click handler set above; the result arrives with request code
        // SelectLocActivity.REQUEST_SELECT_LOC (160).
        if ((context instanceof SelectLocActivity) && position == 2){
            if (item.isEnabled()){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity)context).startActivityForResult(new Intent(context, SelectCurrentLocActivity.class), SelectLocActivity.REQUEST_SELECT_LOC);
                    }
                });
            } else{
                holder.itemView.setOnClickListener(null);
            }
        }
    }


    public static class LocViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descView;
        private ImageView selectIconView;
        private ColorStateList defaultTitleColors;

        public LocViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
            // Captured at inflation, before any bind can apply the disabled colour, so it holds
            // the layout's own colours for enabled rows to restore.
            defaultTitleColors = titleView.getTextColors();
            descView = (TextView) itemView.findViewById(R.id.tv_item_desc);
            selectIconView = (ImageView) itemView.findViewById(R.id.ivSelect);
        }
    }
}
