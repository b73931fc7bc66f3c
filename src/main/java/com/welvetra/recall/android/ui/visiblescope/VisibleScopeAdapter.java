/*
 * Shows the visible-scope options as a single-choice list. Row 0 always uses the family layout,
 * with a nested RecyclerView driven by a FamilyAdapter; every other row uses the plain scope
 * layout. Selection lives in selectedPosition and in the items' selected flags. Tapping a
 * clickable row moves the selection and reports its index to the activity's listener. Picking
 * families in the nested list also moves the outer selection: any selected family selects row 0,
 * while no family selected deselects row 0 and reports -1.
 */
package com.welvetra.recall.android.ui.visiblescope;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.R;

import java.util.List;

public class VisibleScopeAdapter extends RecyclerView.Adapter<VisibleScopeAdapter.LocViewHolder> {
    /**
     * Used both as view types and, in the nested listener, as row indexes, so TYPE_FAMILY also
     * stands for index 0.
     */
    private static final int TYPE_FAMILY = 0;
    private static final int TYPE_SCOPE = 1;
    private List<VisibleScopeItem> items;
    private LayoutInflater inflater;
    private Context context;
    private int selectedPosition = -1;
    private RecyclerView recyclerView;
    private SelectVisibleScopeActivity.ScopeSelectListener listener;
    /**
     * Replaced on every bind of row 0; only the newest instance is held.
     */
    private FamilyAdapter familyAdapter;

    public VisibleScopeAdapter(List<VisibleScopeItem> items, Context context, RecyclerView recyclerView, SelectVisibleScopeActivity.ScopeSelectListener listener) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        this.listener = listener;

        // If several items arrive selected, the last one wins, just as in FamilyAdapter.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).isSelected()) {
                this.selectedPosition = i;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(LocViewHolder holder, final int position) {
        new StringBuilder().append("onBindViewHolder() called with: holder = [").append(holder).append("], position = [")
                .append(position).append("]");
        VisibleScopeItem item = items.get(position);
        holder.selectIcon.setSelected(item.isSelected());
        holder.title.setText(item.getTitle());
        // Only scope rows fill the description; the family row's description view is left as
        // inflated.
        if (getItemViewType(position) == TYPE_SCOPE) {
            if (!TextUtils.isEmpty(item.getDesc())) {
                holder.desc.setText(item.getDesc());
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                holder.desc.setText("");
                holder.desc.setVisibility(View.GONE);
            }
        }

        if (item.isClickable()) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clear the old row's icon directly if it is on screen, or rebind it
                    // otherwise. Then clear its flag and select this row through its own bound
                    // holder.
                    if (selectedPosition >= 0) {
                        LocViewHolder holder = (LocViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedPosition);
                        if (holder != null) {
                            holder.selectIcon.setSelected(false);
                        } else {
                            notifyItemChanged(selectedPosition);
                        }
                        items.get(selectedPosition).setSelected(false);
                    }

                    selectedPosition = position;
                    items.get(selectedPosition).setSelected(true);
                    holder.selectIcon.setSelected(true);
                    if (listener != null) {
                        listener.onSelect(position);
                    }
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }

        // The nested adapter is rebuilt each time row 0 binds, so it always wraps that item's
        // current family list.
        if (getItemViewType(position) == TYPE_FAMILY) {
            familyAdapter = new FamilyAdapter(item.getFamilyItems(), context, holder.familyList, new SelectVisibleScopeActivity.ScopeSelectListener() {
                @Override
                public void onSelect(int position) {
                    // A family was picked while another scope row was selected, so that row is
                    // deselected and rebound.
                    if (getSelectedPosition() >= 0 && getSelectedPosition() != TYPE_FAMILY) {
                        items.get(getSelectedPosition()).setSelected(false);
                        notifyItemChanged(getSelectedPosition());
                    }

                    // Row 0 was already selected, so check whether any family is still flagged.
                    // Families [on, off] keep row 0 and report 0; [off, off] clear row 0, set the
                    // selection to -1 and report -1.
                    if (getSelectedPosition() == TYPE_FAMILY) {
                        boolean isSelected = false;
                        for (FamilyItem familyItem : item.getFamilyItems()) {
                            if (familyItem.isSelected()) {
                                isSelected = true;
                                break;
                            }
                        }
                        if (!isSelected) {
                            setSelectedPosition(-1);
                            items.get(TYPE_FAMILY).setSelected(false);
                            notifyItemChanged(TYPE_FAMILY);
                            listener.onSelect(-1);
                        } else {
                            listener.onSelect(TYPE_FAMILY);
                        }
                    } else {
                        // Row 0 was not selected, so select it, rebind it and report 0.
                        setSelectedPosition(TYPE_FAMILY);
                        items.get(getSelectedPosition()).setSelected(true);
                        notifyItemChanged(getSelectedPosition());
                        listener.onSelect(TYPE_FAMILY);
                    }


                }
            });
            holder.familyList.setAdapter(familyAdapter);
        }
    }

    @Override
    public void onBindViewHolder(LocViewHolder holder, int position, List<Object> payloads) {
        new StringBuilder().append("onBindViewHolder() called with: holder = [").append(holder)
                .append("], position = [").append(position).append("], payloads = [").append(payloads).append("]");
        // An empty payload list means a full bind. Otherwise only KEY_BOOLEAN in the first Bundle
        // updates the select icon.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle o = (Bundle) payloads.get(0);
            for (String key : o.keySet()) {
                if ("KEY_BOOLEAN".equals(key)) {
                    boolean isSelected = o.getBoolean("KEY_BOOLEAN");
                    holder.selectIcon.setSelected(isSelected);
                }
            }
        }
    }

    @Override
    public LocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocViewHolder holder = null;
        View view;
        // getItemViewType only yields these two types, so one of the branches below always builds
        // the holder.
        if (viewType == TYPE_FAMILY) {
            view = inflater.inflate(R.layout.item_visible_scope_family, parent, false);
            holder = new LocViewHolder(view);
            // The nested list gets its layout manager once, when the holder is created, rather
            // than on every bind.
            holder.familyList.setLayoutManager(new LinearLayoutManager(context));
        } else if (viewType == TYPE_SCOPE) {
            view = inflater.inflate(R.layout.item_visible_scope, parent, false);
            holder = new LocViewHolder(view);
        }
        return holder;
    }

    /**
     * Changes only the stored index; callers set the item flags and call notify themselves.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 always gets the family layout and every other position the scope layout,
        // whatever the item holds.
        if (position == 0) {
            // 家庭
            return TYPE_FAMILY;
        } else if (position == 1) {
            return TYPE_SCOPE;
        }
        return TYPE_SCOPE;
    }


    public static class LocViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView desc;
        private ImageView selectIcon;
        private RecyclerView familyList;

        public LocViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            desc = (TextView) itemView.findViewById(R.id.tv_item_desc);
            selectIcon = (ImageView) itemView.findViewById(R.id.ivSelect);
            // Used only by holders built from the family layout.
            familyList = (RecyclerView) itemView.findViewById(R.id.rv_familiy);
        }
    }
}
