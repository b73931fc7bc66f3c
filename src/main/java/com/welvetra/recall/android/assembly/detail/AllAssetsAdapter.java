/*
 * Binds each assembly page to an image cell that shows the cover of the page's first asset, with
 * an optional trailing add-button cell. getItemCount adds that extra slot when the add button is
 * enabled and the data has not reached maxCount. getItem returns null for the position equal to
 * the data size, and bindItem draws the add drawable there. A long press on an image cell passes
 * the holder, the cover URL and the adapter position to the NineGridListener, and a tap on the add
 * cell reports how many more items fit.
 */
package com.welvetra.recall.android.assembly.detail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.luck.picture.lib.R;
import com.welvetra.recall.android.net.bean.AssemblyPageResponse;
import com.welvetra.recall.android.ui.viewall.BaseRecyclerViewAdapter;
import com.welvetra.recall.android.ui.viewall.NineGridListener;
import com.welvetra.recall.android.utils.LogUtils;

import imageloader.ImageLoader;

/**
 * 九宫格图片适配器
 */
public class AllAssetsAdapter extends BaseRecyclerViewAdapter<AssemblyPageResponse>
{
    /**
     * 已添加图片的 ViewHolder
     */
    public static class NineGridViewHolder extends RecyclerView.ViewHolder {
        //------------------------------------- widget -----------------------------------------
        /**
         * 图片
         */
        private final ImageView photoView;

        private  final ImageView playView;


        private NineGridViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(com.welvetra.recall.android.R.id.iv_photo);
            playView = (ImageView) itemView.findViewById(com.welvetra.recall.android.R.id.iv_play);
        }
    }

    //---------------------------------------- 成员变量 -------------------------------------------

    /**
     * 是否显示添加按钮
     */
    private boolean showAddButton = true;

    /**
     * 最大显示个数
     */
    private int maxCount = 1;

    /**
     * 自定义监听事件
     */
    private NineGridListener listener;

    //--------------------------------------- 构造函数 ---------------------------------------------

    /**
     * 构造函数
     *
     */
    public AllAssetsAdapter(@NonNull final Context context)
    {
        super(context);
    }



    @Override
    public int getItemCount() {
        if (!showAddButton)
            return super.getItemCount();
        else if (super.getItemCount() == maxCount)
            return super.getItemCount();
        else
            return super.getItemCount() + 1;
    }

    @Override
    public void bindData(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // For the add slot this returns null, and bindItem checks the position, not the item.
        AssemblyPageResponse data = getItem(position);
        // The add-button slot has no item; bindItem binds it through its add-button branch.

        NineGridViewHolder h = (NineGridViewHolder) holder;

        bindItem(h, data, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // `R` here is the picture library's resource class, so the layout comes from that library,
        // while the view ids and the drawable are looked up through the app's R by full name.
        View view = inflateItemView(parent, R.layout.item_nine_grid_layout);
        return new NineGridViewHolder(view);
    }

    @Override
    public AssemblyPageResponse getItem(int position) {
        // The position right after the last data item is the add slot, so it has no item to
        // return.
        int offsetPosition = getDataSize();
        if (position == offsetPosition)
            return null;
        else
            return super.getItem(position);
    }

    //--------------------------------------- 自定义方法 --------------------------------------------

    /**
     * 设置自定义监听事件
     *
     * @param listener 事件监听
     */
    public void setOnNineGridViewListener(NineGridListener listener) {
        this.listener = listener;
    }

    /**
     * 获取最大显示数量
     *
     * @return 最大显示数量
     */
    public int getMaxCount() {
        return maxCount;
    }

    /**
     * 设置最大显示数量
     *
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 设置是否显示添加按钮
     *
     */
    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    private void onAddButtonClick(View view) {
        // Reports the remaining capacity. For example, maxCount 50 with 12 items reports 38.
        if (listener != null) listener.onAddClick(maxCount - getDataSize());
    }

    private static void onPlaceholderClick(View v) {

    }

    private boolean onItemLongClick(NineGridViewHolder holder, AssemblyPageResponse data, View view) {
        if (listener != null)
            listener.onItemLongClick(holder, data.assembly_page.assets.get(0).cover_url, holder.getAdapterPosition());
        // Returning true consumes the long press, so no click is fired after it.
        return true;
    }

    private void bindItem(final NineGridViewHolder holder, AssemblyPageResponse data, int position) {
        int offset = getDataSize();
        // Holders are recycled, so each branch resets both listeners. The add cell clears the
        // long-press listener, and an image cell replaces the add click with an empty handler.
        if (position == offset) {
            // 显示数量小于最大数，则在最后位置显示添加按钮
            holder.photoView.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), com.welvetra.recall.android.R.drawable.btn_add_asset));
            holder.photoView.setOnClickListener(this::onAddButtonClick);
            holder.photoView.setOnLongClickListener(null);
        } else { // 已添加图片
            LogUtils.debug("All  coverUrl=" + data.assembly_page.assets.get(0).cover_url);
            // Each cell shows only the cover URL of the page's first asset.
            ImageLoader.getInstance().load(getContext(), Uri.parse(data.assembly_page.assets.get(0).cover_url), holder.photoView);

            holder.photoView.setOnClickListener(AllAssetsAdapter::onPlaceholderClick);

            holder.photoView.setOnLongClickListener(v -> this.onItemLongClick(holder, data, v));
        }
    }
}
