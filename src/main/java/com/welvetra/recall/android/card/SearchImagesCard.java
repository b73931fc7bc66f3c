/*
 * Renders a chat card with a result sentence and up to six image thumbnails, laid out as two rows
 * of three. bindViewHolder clears earlier content and returns early when there are no images.
 * Otherwise it builds the rows as it goes, loading each path through Glide with center crop and
 * rounded corners. Tapping any thumbnail opens the clip search screen with the card's keyword, not
 * the tapped image.
 */
package com.welvetra.recall.android.card;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.clip.ui.ClipSearchActivity;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.LogUtils;

import java.util.ArrayList;

public class SearchImagesCard extends BaseMsgLeftCard {
    /**
     * Keyword and image results. Null data or an empty list shows no text and no images.
     */
    public SearchImagesData searchData;

    @Override
    public int getViewType() {
        return CardFactory.TYPE_SEARCH_IMAGES;
    }

    public static RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType){
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_msg_search_images_left, parent, false);
        return new SearchImagesViewHolder(view);
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.bindViewHolder(holder, position);

        if (!(holder instanceof SearchImagesViewHolder)) {
            return;
        }
        SearchImagesViewHolder itemHolder = (SearchImagesViewHolder) holder;
        final Context context = itemHolder.itemView.getContext();

        // Clearing both the container and the text first keeps a recycled holder from showing
        // stale content when this card has no images.
        itemHolder.getImagesContainer().removeAllViews();
        itemHolder.getTextContent().setText("");

        LogUtils.debug("MsgLeftSearchImagesCard searchImagesData==" + searchData);
        if (searchData == null || searchData.images == null || searchData.images.size() == 0) {
            return;
        }

        // The keyword is inserted into a formatted string resource.
        itemHolder.getTextContent().setText(context.getString(R.string.chat_search_image_result_msg, searchData.keyword));

        LinearLayout horizontalLayout = null;
        // At most six images are drawn. A new row starts at indexes 0 and 3, so five images give a
        // first row of 0, 1, 2 and a second row of 3, 4. horizontalLayout is never null when used,
        // because index 0 always creates it.
        for (int i = 0; i < searchData.images.size() && i < 6; i++) {
            if (i == 0 || i == 3) {
                horizontalLayout = new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Only the second row gets a 4 dp top gap.
                if (i == 3) {
                    layoutParams.topMargin = DensityUtils.dp2px(4);
                }
                horizontalLayout.setLayoutParams(layoutParams);

                itemHolder.getImagesContainer().addView(horizontalLayout);
            }

            ImageView imageView = new ImageView(context);
            // Each thumbnail is a fixed 92 by 120 dp. Images that are not first in their row
            // (index mod 3 not 0) get a 4 dp left gap.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(92), DensityUtils.dp2px(120)
            );
            if (i % 3 != 0) {
                layoutParams.leftMargin = DensityUtils.dp2px(4);
            }
            imageView.setLayoutParams(layoutParams);

            // Center crop runs before rounding, so the rounded corners apply to the cropped frame.
            Glide.with(context)
                    .load(searchData.images.get(i).path)
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(DensityUtils.dp2px(6)))
                    .into(imageView);
            // Every thumbnail opens the same search, passing the keyword as the search_keyword
            // extra.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextHolder.getCurrentActivity() == null) {
                        return;
                    }
                    Intent intent = new Intent(ContextHolder.getCurrentActivity(), ClipSearchActivity.class);
                    intent.putExtra("search_keyword", searchData.keyword);
                    ContextHolder.getCurrentActivity().startActivity(intent);
                }
            });
            horizontalLayout.addView(imageView);
        }
    }

    public static class SearchImagesViewHolder extends BaseMsgLeftViewHolder {
        private TextView textContent;
        private LinearLayout imagesContainer;

        public SearchImagesViewHolder(View itemView) {
            super(itemView);

            textContent = itemView.findViewById(R.id.text_content);
            imagesContainer = itemView.findViewById(R.id.images_container);
        }

        public LinearLayout getImagesContainer() {
            return imagesContainer;
        }

        public TextView getTextContent() {
            return textContent;
        }
    }

    /**
     * Holds the search keyword and the list of results drawn by bindViewHolder.
     */
    public static class SearchImagesData {
        public String keyword;
        public ArrayList<ClipSearchEngine.SearchResult> images;
    }
}
