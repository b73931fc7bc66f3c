/*
 * Base for cards drawn on the right side of the chat. Its bindViewHolder loads the avatar URL from
 * UserManager into the holder's avatar view and skips holders of any other type.
 */
package com.welvetra.recall.android.card;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.UserManager;

public abstract class BaseMsgRightCard extends MsgCard{
    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof BaseMsgRightViewHolder)) {
            return;
        }
        BaseMsgRightViewHolder baseHolder = (BaseMsgRightViewHolder) holder;

        // Glide loads the image asynchronously into the view. It rounds the corners by 6 dp,
        // converted to pixels for the device density.
        Glide.with(baseHolder.itemView.getContext())
                .load(UserManager.getInstance().getAvatarUrl())
                .transform(new RoundedCorners(DensityUtils.dp2px(6)))
                .into(baseHolder.avatar);
    }

    public static class BaseMsgRightViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public BaseMsgRightViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
        }
    }
}
