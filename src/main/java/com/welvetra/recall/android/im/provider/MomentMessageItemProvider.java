/*
 * Shows a shared-moment chat message in the Rong IM message list, with a cover image, optional
 * caption text, a send-progress overlay and a tap that opens the moment. When a view holder is
 * created, the cover's layout size from the XML is recorded. Each bind puts that size back before
 * it loads the cover URL through Glide with rounded corners. A failed load or a missing URL
 * shrinks the cover to 35 dp and shows a drawable picked by the message direction. Tapping the
 * item goes to MomentNavigator with the moment's uuid.
 */
package com.welvetra.recall.android.im.provider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.im.message.MomentMessage;
import com.welvetra.recall.android.push.MomentNavigator;

import io.rong.common.RLog;
import io.rong.imkit.IMCenter;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * Handles MomentMessage content for the conversation list. Its cover size is kept in instance
 * fields shared by every holder this provider creates.
 */
public class MomentMessageItemProvider extends BaseMessageItemProvider<MomentMessage> {
    /**
     * Default lower and upper bounds, in the same units as the drawable's intrinsic size.
     * measureLayoutParams copies them into minSize and maxSize the first time it runs.
     */
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;
    private static int THUMB_COMPRESSED_SIZE = 240;
    private Integer minSize = null;
    private Integer maxSize = null;

    public MomentMessageItemProvider() {
        // Turns on read-state display for this message type through the base provider's shared
        // config.
        mConfig.showReadState = true;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_moment_message_item, parent, false);
        View coverView = view.findViewById(R.id.rc_image);
        if (coverView != null) {
            // These values come from a freshly inflated layout, so they are the sizes set in the
            // XML and not sizes changed by a later bind. Each new holder writes the same values
            // again.
            coverWidth = coverView.getLayoutParams().width;
            coverHeight = coverView.getLayoutParams().height;
        }
        return new ViewHolder(parent.getContext(), view);
    }

    /**
     * Stays 0 until a holder has been created, so binding depends on
     * onCreateMessageContentViewHolder having run first.
     */
    private int coverWidth;

    private int coverHeight;

    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, MomentMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ImageView imageView = holder.getView(R.id.rc_image);
        // If the base check on the cover view fails, the object name is logged and the holder is
        // left unbound.
        if (!checkViewsValid(imageView)) {
            RLog.e("BaseMessageItemProvider", "checkViewsValid error," + uiMessage.getObjectName());
            return;
        }

        String photo = message.getCoverUrl();
        // The overlay shows for state 2, or for state 1 while ResendManager still lists this
        // message id for resending. Progress 45 is shown as "45%". In every other case both
        // overlay views are hidden, so a recycled row does not keep an old overlay.
        if (uiMessage.getState() == 2 || (uiMessage.getState() == 1 && ResendManager.getInstance().needResend(uiMessage.getMessageId()))) {
            holder.setVisible(R.id.rl_progress, true);
            holder.setVisible(R.id.main_bg, true);
            holder.setText(R.id.tv_progress, uiMessage.getProgress() + "%");
        } else {
            holder.setVisible(R.id.rl_progress, false);
            holder.setVisible(R.id.main_bg, false);
        }

        if (!TextUtils.isEmpty(photo)) {
            // Restores the recorded XML size, because an earlier bind of this recycled view may
            // have shrunk it to 35 dp.
            ViewGroup.LayoutParams coverParams = imageView.getLayoutParams();
            coverParams.width = coverWidth;
            coverParams.height = coverHeight;
            imageView.setLayoutParams(coverParams);
            // The corner radius is 6 dp, converted to pixels for the current screen density before
            // it is passed to RoundedCorners.
            int radiusDP = 6;
            int radiusPx = ScreenUtils.dip2px(IMCenter.getInstance().getContext(), radiusDP);
            // The corners are rounded on the bitmap itself. SIZE_ORIGINAL makes Glide decode at
            // the image's own pixel size and not at the view's size.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radiusPx))
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // The placeholder is chosen by message direction: one drawable for sent messages and
            // another for received ones.
            Glide.with(imageView)
                    .load(photo)
                    .placeholder(uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND ? R.drawable.rc_ac_img_load_err : R.drawable.rc_ic_bubble_no_left)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource)
                        {
                            // On failure the cover shrinks to 35 x 35 dp. Returning false lets
                            // Glide carry on with its default failure handling on the target.
                            mConfig.showWarning = true;
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = ScreenUtils.dip2px(imageView.getContext(), 35);
                            layoutParams.width = ScreenUtils.dip2px(imageView.getContext(), 35);
                            imageView.setLayoutParams(layoutParams);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into imageView
                            // itself.
                            mConfig.showWarning = true;
                            return false;
                        }
                    }).into(imageView);
        }else {
            // With no cover URL, no Glide request is made. The view gets the same 35 dp size and
            // the direction-based drawable right away.
            mConfig.showWarning = true;
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = ScreenUtils.dip2px(imageView.getContext(), 35);
            layoutParams.width = ScreenUtils.dip2px(imageView.getContext(), 35);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND ? R.drawable.rc_ac_img_load_err : R.drawable.rc_ic_bubble_no_left);
        }

        // The caption is hidden when empty, so a recycled row does not show a previous message's
        // text.
        if(!TextUtils.isEmpty(message.getContent())) {
            holder.setVisible(R.id.rc_text, true);
            holder.setText(R.id.rc_text, message.getContent());
        }else {
            holder.setVisible(R.id.rc_text, false);
        }
    }

    /**
     * Fits the drawable's intrinsic size between minSize and maxSize while keeping the aspect
     * ratio. It then halves each side and applies it as dp. For example, 480 x 320 gives 240 x
     * 160, which becomes 120 x 80 dp.
     */
    private void measureLayoutParams(View view, Drawable drawable) {
        if(view == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // The bounds are filled in lazily from the static defaults on the first call, so later
        // calls reuse the same values.
        if (minSize == null) {
            minSize = THUMB_COMPRESSED_MIN_SIZE;
        }
        if (maxSize == null) {
            maxSize = THUMB_COMPRESSED_SIZE;
        }

        // Only images whose two sides are both at least minSize take this branch. If either side
        // is smaller, the image goes to the small-image branch, which scales it up.
        if (width >= minSize && height >= minSize) {
            // 一般情况
            if (width < maxSize && height < maxSize) {
                // 宽高都在 minSize 与 maxSize 之间时，按原始尺寸显示
            } else {
                // 长边超过 maxSize 时，按 长边 / maxSize 等比例 缩放展示
                // 此时只关注 长边 即可
                if (width > height) {
                    // 宽图
                    if (1.0f * width / height > 1.0f * maxSize / minSize) {
                        // 长宽比例 非常悬殊，按 maxSize x minSize 展示
                        width = maxSize; // 重设 thumb 宽
                        // A side ratio above maxSize / minSize (2.4 with the defaults) is capped
                        // to a fixed 240 x 100 box. For example, 1000 x 100 has ratio 10 and
                        // becomes 240 x 100.
                        height = minSize; // 重设 thumb 高
                    } else {
                        // 按长边 / maxSize 的比例缩小展示
                        width = maxSize; // 重设 thumb 宽
                        // The width is fixed at maxSize and the height is scaled by the same
                        // factor. For example, 480 x 320 gives 240 / 480 * 320 = 160.
                        height = (int) (1.0f * width / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
                    }
                } else {
                    // 高图
                    if (1.0f * height / width > 1.0f * maxSize / minSize) {
                        // 长宽比例 非常悬殊，按 minSize x maxSize 展示
                        height = maxSize; // 重设 thumb 高
                        // A tall image such as 100 x 1000 (ratio 10 > 2.4) becomes 100 wide by 240
                        // high.
                        width = minSize; // 重设 thumb 宽
                    } else {
                        // 按长边 / maxSize 的比例缩小展示
                        height = maxSize; //重设 thumb 高
                        // The height is fixed at maxSize and the width is scaled to match. For
                        // example, 300 x 400 gives 240 / 400 * 300 = 180.
                        width = (int) (1.0f * height / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth());
                    }
                }
            }
        } else {
            // 小图
            if (width >= height) {
                // 短边 为高, 按照 minSize 作为高，放大展示
                height = minSize;
                // The short side is raised to minSize. For example, 50 x 40 gives height 100 and
                // width 100 / 40 * 50 = 125, which stays under the cap of 240.
                width = (int) (1.0f * height / drawable.getIntrinsicHeight() * drawable.getIntrinsicWidth());
                width = Math.min(width, maxSize);
            } else {
                // 短边 为宽，按照 minSize 作为宽，放大展示
                width = minSize;
                // A narrow small image such as 40 x 50 gets width 100 and height 125. The height
                // is then limited to maxSize.
                height = (int) (1.0f * width / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight());
                height = Math.min(height, maxSize);
            }
        }


        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Integer halving comes before the dp conversion, so an odd size loses half a unit. For
        // example, 125 / 2 gives 62 dp.
        layoutParams.height = ScreenUtils.dip2px(view.getContext(), height/2);
        layoutParams.width = ScreenUtils.dip2px(view.getContext(), width/2);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onItemClick(ViewHolder holder, MomentMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Opens the moment by its uuid, passing -1 as the second argument, and returns false.
        MomentNavigator.openMoment(message.getMomentUuid(), -1);
        return false;
    }

    @Override
    public boolean onItemLongClick(ViewHolder holder, MomentMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        return false;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Matches only MomentMessage content whose isDestruct() is false. Destruct messages are
        // never shown by this provider.
        return messageContent instanceof MomentMessage && !messageContent.isDestruct();
    }

    @Override
    public Spannable getSummarySpannable(Context context, MomentMessage message) {
        // The list summary is this fixed literal for every message, whatever the message content.
        return new SpannableString("会话列表content位置展示内容");
    }
}
