/*
 * Contract for every chat card: report its view type, and fill a holder of that type.
 */
package com.welvetra.recall.android.card;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class MsgCard {
    public abstract int getViewType();

    public abstract void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position);
}
