/*
 * Maps view-type integers to the static createViewHolder of the matching card class, so a holder
 * can be built from the type alone. Each card's getViewType returns one of these constants, so the
 * numbers must stay distinct and match those methods.
 */
package com.welvetra.recall.android.card;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CardFactory {
    public static final int TYPE_TEXT = 101;
    public static final int TYPE_NOTE = 102;
    public static final int TYPE_ALERT_BIRTHDAY = 103;
    public static final int TYPE_SEARCH_IMAGES = 104;
    public static final int TYPE_ALERT_TODO = 105;

    public static RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_TEXT:
                viewHolder = TextCard.createViewHolder(parent, viewType);
                break;
            case TYPE_NOTE:
                viewHolder = TextRightMsgCard.createViewHolder(parent, viewType);
                break;
            case TYPE_ALERT_BIRTHDAY:
                viewHolder = AlertBirthdayCard.createViewHolder(parent, viewType);
                break;
            case TYPE_SEARCH_IMAGES:
                viewHolder = SearchImagesCard.createViewHolder(parent, viewType);
                break;
            case TYPE_ALERT_TODO:
                viewHolder = AlertTodoCard.createViewHolder(parent, viewType);
                break;
            // Any unrecognized type falls back to a text holder instead of failing. Card bind
            // methods return early when given a holder of the wrong type.
            default:
                viewHolder = TextCard.createViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }
}
