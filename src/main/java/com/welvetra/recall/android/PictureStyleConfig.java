/*
 * Builds one shared PictureSelectorStyle from three sub-styles: the main select style, the title
 * bar style and the bottom navigation bar style. These are filled with drawables, colours and
 * strings from the picture library's R class. initStyle must be called with a Context before
 * getStyle is used, because style stays null until then. Colours are resolved through
 * ContextCompat and sizes are converted from dp to pixels with DensityUtil, so the values depend
 * on that Context's resources and screen density. The three sub-styles are attached to style only
 * at the end, once each one is fully set.
 */
package com.welvetra.recall.android;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.R;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.luck.picture.lib.utils.DensityUtil;

public class PictureStyleConfig {
    /**
     * Static state shared by every caller of getStyle; null before the first initStyle.
     */
    private static PictureSelectorStyle style;

    /**
     * Returns null if initStyle has not run yet.
     */
    public static PictureSelectorStyle getStyle() {
        return style;
    }

    /**
     * Each call allocates a new style and new sub-styles, so a reference that getStyle returned
     * earlier keeps the old settings. Sizes given in dp become device pixels here; for example,
     * the 52 dp gallery item is about 156 px at density 3.0.
     */
    public static void initStyle(Context context) {
        // PictureSelector 主题 style
        style = new PictureSelectorStyle();

        // 右下角完成功能栏 selectMainStyle
        SelectMainStyle selectMainStyle = new SelectMainStyle();
        // 设置选择数字样式
        selectMainStyle.setSelectNumberStyle(true);
        // 设置勾选样式
        selectMainStyle.setPreviewSelectNumberStyle(false);
        // 预览界面显示底部已选列表
        selectMainStyle.setPreviewDisplaySelectGallery(true);
        // 勾选图片样式
        selectMainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
        // 预览界面图片选中样式
        selectMainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
        // 完成栏发送按钮的背景 StateListDrawable 样式 && 完成栏发送背景主题色
        selectMainStyle.setSelectNormalBackgroundResources(R.drawable.ps_select_complete_normal_bg);
        // 完成栏 文本颜色 && 完成按钮 && 预览界面底部完成按钮文本颜色
        selectMainStyle.setSelectNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_53575e));
        // 完成栏文本 && 预览界面底部完成按钮默认文本
        selectMainStyle.setSelectNormalText(context.getString(R.string.ps_send));
        // 预览图背景色
        selectMainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
        // 预览图项目大小
        selectMainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(context, 52));
        // 预览图选择的文本
        selectMainStyle.setPreviewSelectText(context.getString(R.string.ps_select));
        // 预览图选择的文本大小
        selectMainStyle.setPreviewSelectTextSize(14);
        // 预览图选择的文本颜色
        selectMainStyle.setPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_white));
        // 预览图选择的文本距离右边的距离
        selectMainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(context, 6));
        // 选择文件完成的背景颜色
        selectMainStyle.setSelectBackgroundResources(R.drawable.ps_select_complete_bg);
        // 选择栏文本
        selectMainStyle.setSelectText(context.getString(R.string.next_num));
        // 完成栏文本颜色
        selectMainStyle.setSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_white));
        // 主列表背景颜色
        selectMainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_black));
        // These three layout flags are set without text or colour resources, so they do not depend
        // on the Context.
        selectMainStyle.setCompleteSelectRelativeTop(true);
        selectMainStyle.setPreviewSelectRelativeBottom(true);
        selectMainStyle.setAdapterItemIncludeEdge(false);

        /**
         * 标题栏 titleBarStyle
         */
        TitleBarStyle titleBarStyle = new TitleBarStyle();
        // 隐藏返回按钮
        titleBarStyle.setHideCancelButton(true);
        // 标题文字居左
        titleBarStyle.setAlbumTitleRelativeLeft(true);
        // 相册标题背景样式
        titleBarStyle.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg);
        // 相册标题右侧箭头图标
        titleBarStyle.setTitleDrawableRightResource(R.drawable.ps_ic_grey_arrow);
        // 预览界面返回箭头
        titleBarStyle.setPreviewTitleLeftBackResource(R.drawable.ps_ic_normal_back);

        /**
         * 底部导航栏 bottomNavBarStyle
         */
        BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
        // 预览界面底部导航栏背景色
        bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(ContextCompat.getColor(context, R.color.ps_color_half_grey));
        // 底部预览按钮文本
        bottomNavBarStyle.setBottomPreviewNormalText(context.getString(R.string.ps_preview));
        // 底部预览按钮文本颜色
        bottomNavBarStyle.setBottomPreviewNormalTextColor(ContextCompat.getColor(context, R.color.ps_color_9b));
        // 底部预览按钮文本大小
        bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
        // 不显示已选数量提示
        bottomNavBarStyle.setCompleteCountTips(false);
        // 底部预览按钮已选数量文本
        bottomNavBarStyle.setBottomPreviewSelectText(context.getString(R.string.ps_preview_num));
        // 底部预览按钮已选数量文本颜色
        bottomNavBarStyle.setBottomPreviewSelectTextColor(ContextCompat.getColor(context, R.color.ps_color_white));

        // The sub-styles are set on style only after every field above is filled in.
        style.setTitleBarStyle(titleBarStyle);
        style.setBottomBarStyle(bottomNavBarStyle);
        style.setSelectMainStyle(selectMainStyle);
    }
}
