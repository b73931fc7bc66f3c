/*
 * Renders a plain text message on the left side of the chat. createViewHolder inflates the left
 * text layout, and bindViewHolder sets the text after the base class fills the avatar and name.
 * CardFactory also uses this holder for any view type it does not recognize.
 */
package com.welvetra.recall.android.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;

public class TextCard extends BaseMsgLeftCard {
    public String text;

    @Override
    public int getViewType() {
        return CardFactory.TYPE_TEXT;
    }

    public static RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_msg_text_left, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.bindViewHolder(holder, position);

        if (!(holder instanceof TextViewHolder)) {
            return;
        }
        TextViewHolder itemHolder = (TextViewHolder) holder;

        // A null text leaves the view empty, which also clears text left over from a recycled
        // binding.
        itemHolder.getTextContent().setText(text);
    }

    public static class TextViewHolder extends BaseMsgLeftViewHolder {
        private TextView textContent;

        public TextViewHolder(View itemView) {
            super(itemView);

            textContent = itemView.findViewById(R.id.text_content);

        }

        public TextView getTextContent() {
            return textContent;
        }
    }
}
