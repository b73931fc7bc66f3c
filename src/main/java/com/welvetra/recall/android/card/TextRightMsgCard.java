/*
 * Shows a plain-text message in the right-side message layout of a RecyclerView: createViewHolder
 * inflates the text layout into a TextRightViewHolder, and bindViewHolder lets the base card bind
 * its shared parts before filling in this card's text.
 */
package com.welvetra.recall.android.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;

public class TextRightMsgCard extends BaseMsgRightCard {

    public String text;

    public static RecyclerView.ViewHolder createViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_text_right, parent, false);
        return new TextRightViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull final RecyclerView.ViewHolder vh, int position) {
        super.bindViewHolder(vh, position);
        // A holder of any other class keeps only the base binding, so a mismatched holder is
        // skipped instead of causing a ClassCastException on the cast below.
        if (!(vh instanceof TextRightViewHolder)) {
            return;
        }
        final TextRightViewHolder holder = (TextRightViewHolder) vh;
        holder.textView.setText(text);
    }

    @Override
    public int getViewType() {
        return 102;
    }

    public static class TextRightViewHolder extends BaseMsgRightCard.BaseMsgRightViewHolder {

        private TextView textView;

        public TextRightViewHolder(final View itemView) {
            super(itemView);
            // The view is looked up once here and reused on every bind of this recycled holder.
            this.textView = itemView.findViewById(R.id.text_content);
        }
    }
}
