/*
 * Base for cards drawn on the left side of the chat. Its bindViewHolder sets a fixed avatar
 * drawable and the benben name string, and each subclass calls it before binding its own views.
 * Its holder caches the avatar and user-name views that every left layout must contain.
 */
package com.welvetra.recall.android.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvetra.recall.android.R;

public abstract class BaseMsgLeftCard extends MsgCard{
    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BaseMsgLeftViewHolder)) {
            return;
        }
        BaseMsgLeftViewHolder baseHolder = (BaseMsgLeftViewHolder) holder;

        baseHolder.avatar.setImageResource(R.drawable.aide_icon_chat);
        baseHolder.userName.setText(R.string.benben);
    }

    public static class BaseMsgLeftViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView userName;

        public BaseMsgLeftViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            userName = itemView.findViewById(R.id.user_name);
        }
    }
}
