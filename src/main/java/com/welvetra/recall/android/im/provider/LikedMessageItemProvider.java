/*
 * Renders like notifications in the Rong IM conversation list as a cover image plus an optional
 * mood image, tapped to open the related moment. The view holder is inflated from the liked item
 * layout. The cover view's size from that layout is saved in instance fields so later bindings can
 * undo the 35 dp fallback size. Binding toggles a progress overlay by message state, loads the
 * cover through Glide with a bubble placeholder, then loads or hides the mood image. Clicks go to
 * MomentNavigator with 1 as the second argument, and the list summary is a fixed string.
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.im.message.LikedMessage;
import com.welvetra.recall.android.push.MomentNavigator;
import com.welvetra.recall.android.utils.DensityUtils;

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

public class LikedMessageItemProvider extends BaseMessageItemProvider<LikedMessage> {

    private static int THUMB_COMPRESSED_SIZE = 240;
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;

    public LikedMessageItemProvider() {
        // Sets showReadState in the inherited config for items of this type.
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Only non-destruct LikedMessage content maps to this provider.
        return (messageContent instanceof LikedMessage && !messageContent.isDestruct());
    }


    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rc_liked_message_item, group, false);
        View coverView = view.findViewById(R.id.rc_image);
        // The layout's own width and height are read here, before any binding resizes the view.
        if (coverView != null) {
            coverWidth = coverView.getLayoutParams().width;
            coverHeight = coverView.getLayoutParams().height;
        }
        return new ViewHolder(group.getContext(), view);
    }

    private Integer minSize = null;

    private Integer maxSize = null;

    /**
     * Holds the designed size of rc_image from inflation. Each bind with a cover URL writes it
     * back to reverse a prior 35 dp shrink.
     */
    private int coverWidth;

    private int coverHeight;

    @Override
    public void bindMessageContentViewHolder(ViewHolder messageContentViewHolder, ViewHolder directoryViewHolder, LikedMessage mContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        //至此，所有要渲染的控件都已经找到，接下来就是如何给他们赋值。
        ImageView messageContentImageView = messageContentViewHolder.getView(R.id.rc_image);

        // Without the image view, the item is logged under its object name and left unbound.
        if (!checkViewsValid(messageContentImageView)) {
            RLog.e("BaseMessageItemProvider", "checkViewsValid error," + message.getObjectName());
            return;
        }

        String imageUrl;
        imageUrl = mContent.getCoverUrl();

        // The overlay shows for state 2, and for state 1 only when ResendManager says the id needs
        // a resend; progress 75 shows as "75%". Other states hide both views, clearing any overlay
        // left on a recycled holder.
        if (message.getState() == 2 || (message.getState() == 1 && ResendManager.getInstance().needResend(message.getMessageId()))) {
            messageContentViewHolder.setVisible(R.id.rl_progress, true);
            messageContentViewHolder.setVisible(R.id.main_bg, true);
            messageContentViewHolder.setText(R.id.tv_progress, message.getProgress() + "%");
        } else {
            messageContentViewHolder.setVisible(R.id.rl_progress, false);
            messageContentViewHolder.setVisible(R.id.main_bg, false);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // Resetting to the captured size comes before the load, since a reused holder may
            // still carry the 35 dp square.
            ViewGroup.LayoutParams coverParams = messageContentImageView.getLayoutParams();
            coverParams.width = coverWidth;
            coverParams.height = coverHeight;
            messageContentImageView.setLayoutParams(coverParams);

            RoundedCorners transformation = new RoundedCorners(ScreenUtils.dip2px(IMCenter.getInstance().getContext(), 6));
            RequestOptions options = RequestOptions.bitmapTransform(transformation).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // Sent messages use the right bubble as placeholder and received ones the left.
            // CenterCrop runs before the 3 dp corner rounding.
            RequestBuilder<Drawable> createThumb = Glide
                    .with(messageContentImageView)
                    .load(imageUrl)
                    .placeholder(
                            message.getMessage().getMessageDirection() == Message.MessageDirection.SEND
                                    ? R.drawable.rc_ic_bubble_right
                                    : R.drawable.rc_ic_bubble_left
                    )
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(DensityUtils.dp2px(3)));

            createThumb
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On a failed load the view becomes a 35 dp square, about 105 px at
                            // density 3. Returning false lets the target still receive the
                            // failure.
                            mConfig.showWarning = true;
                            ViewGroup.LayoutParams param = messageContentImageView.getLayoutParams();
                            param.height = ScreenUtils.dip2px(messageContentImageView.getContext(), 35);
                            param.width = ScreenUtils.dip2px(messageContentImageView.getContext(), 35);
                            messageContentImageView.setLayoutParams(param);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // False here means Glide sets the drawable on the view.
                            mConfig.showWarning = true;
                            return false;
                        }
                    })
                    .into(messageContentImageView);
        } else {
            // An empty cover URL skips the request and sets the bubble drawable at 35 dp directly.
            mConfig.showWarning = true;
            ViewGroup.LayoutParams param = messageContentImageView.getLayoutParams();
            param.height = ScreenUtils.dip2px(messageContentImageView.getContext(), 35);
            param.width = ScreenUtils.dip2px(messageContentImageView.getContext(), 35);
            messageContentImageView.setLayoutParams(param);
            messageContentImageView.setImageResource(
                    message.getMessage().getMessageDirection() == Message.MessageDirection.SEND
                            ? R.drawable.rc_ic_bubble_right
                            : R.drawable.rc_ic_bubble_left);
        }

        // The mood string is loaded as an image source. An empty or null one hides the mood view,
        // so recycled holders drop the old image.
        if (!TextUtils.isEmpty(mContent.getMood())) {
            messageContentViewHolder.setVisible(R.id.rc_mood_image, true);
            ImageView moodImageView = (ImageView) messageContentViewHolder.getView(R.id.rc_mood_image);

            // These options round corners by 6 dp and override the size with SIZE_ORIGINAL, so
            // Glide loads at the source's own pixel size rather than the view's.
            RoundedCorners transformation = new RoundedCorners(ScreenUtils.dip2px(IMCenter.getInstance().getContext(), 6));
            RequestOptions options = RequestOptions.bitmapTransform(transformation).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            Glide.with(moodImageView)
                    .load(mContent.getMood())
                    .apply(options)
                    .into(moodImageView);
        } else {
            messageContentViewHolder.setVisible(R.id.rc_mood_image, false);
        }
    }


    /**
     * 会话列表显示的消息内容摘要。
     */
    @Override
    public Spannable getSummarySpannable(Context context, LikedMessage mContent) {
        // Every like message yields this same text; mContent is ignored.
        return new SpannableString("会话列表content位置展示内容");
    }

    @Override
    public boolean onItemClick(ViewHolder holder, LikedMessage mContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Passes the moment uuid with 1 as the second argument, against 0 in the comment provider.
        MomentNavigator.openMoment(mContent.getMomentUuid(), 1);
        return false;
    }

    @Override
    public boolean onItemLongClick(ViewHolder holder, LikedMessage mContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Long press returns false without doing anything.
        return false;
    }
}
