/*
 * Renders comment notifications in the Rong IM conversation list as a cover image with optional
 * text, tapped to open the related moment. onCreateMessageContentViewHolder inflates the item
 * layout and records the cover view's designed size in instance fields.
 * bindMessageContentViewHolder later uses those fields to restore the image size on recycled
 * holders. Binding shows a progress overlay for some message states, loads the cover through Glide
 * or falls back to a 35 dp bubble icon, and toggles the text view. The summary text is fixed, and
 * clicks hand off to MomentNavigator.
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
import com.welvetra.recall.android.im.message.CommentMessage;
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

public class CommentMessageItemProvider extends BaseMessageItemProvider<CommentMessage> {

    private static int THUMB_COMPRESSED_SIZE = 240;
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;

    public CommentMessageItemProvider() {
        // Sets showReadState in the inherited config once, for every item this provider draws.
        mConfig.showReadState = true;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Destruct-flagged comment messages are not matched by this provider.
        return (messageContent instanceof CommentMessage && !messageContent.isDestruct());
    }


    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int viewType) {
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.rc_comment_message_item, group, false);
        View coverView = view.findViewById(R.id.rc_image);
        // Sizes are captured from the freshly inflated layout params, before any binding has
        // changed them. Every holder uses the same layout, so later inflations write the same
        // values.
        if (coverView != null) {
            coverWidth = coverView.getLayoutParams().width;
            coverHeight = coverView.getLayoutParams().height;
        }
        return new ViewHolder(group.getContext(), view);
    }

    // Size of rc_image as inflated, used to undo the 35 dp size on recycled holders.
    private int coverWidth;

    private int coverHeight;

    private Integer minSize = null;

    private Integer maxSize = null;

    @Override
    public void bindMessageContentViewHolder(ViewHolder messageContentViewHolder, ViewHolder directoryViewHolder, CommentMessage mContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {

        //至此，所有要渲染的控件都已经找到，接下来就是如何给他们赋值。
        ImageView messageContentImageView = messageContentViewHolder.getView(R.id.rc_image);

        // If the image view is missing, this logs the object name and leaves the item unbound.
        if (!checkViewsValid(messageContentImageView)) {
            RLog.e("BaseMessageItemProvider", "checkViewsValid error," + message.getObjectName());
            return;
        }

        String imageUrl;
        imageUrl = mContent.getCoverUrl();

        // State 2, or state 1 when ResendManager reports needResend for the message id, shows the
        // overlay with the progress as a percent: 40 renders as "40%". Any other state hides both
        // overlay views, so a recycled holder does not keep them.
        if (message.getState() == 2 || (message.getState() == 1 && ResendManager.getInstance().needResend(message.getMessageId()))) {
            messageContentViewHolder.setVisible(R.id.rl_progress, true);
            messageContentViewHolder.setVisible(R.id.main_bg, true);
            messageContentViewHolder.setText(R.id.tv_progress, message.getProgress() + "%");
        } else {
            messageContentViewHolder.setVisible(R.id.rl_progress, false);
            messageContentViewHolder.setVisible(R.id.main_bg, false);
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // Restores the captured size first, because this holder may have been shrunk to 35 dp
            // by an earlier binding or a failed load.
            ViewGroup.LayoutParams coverParams = messageContentImageView.getLayoutParams();
            coverParams.width = coverWidth;
            coverParams.height = coverHeight;
            messageContentImageView.setLayoutParams(coverParams);

            RoundedCorners transformation = new RoundedCorners(ScreenUtils.dip2px(IMCenter.getInstance().getContext(), 6));
            RequestOptions options = RequestOptions.bitmapTransform(transformation).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            // The placeholder follows direction: right bubble for sent messages, left for
            // received. The image is center-cropped, then given 3 dp rounded corners.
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
                            // A failed load shrinks the view to a 35 dp square, about 70 px at
                            // density 2. Returning false lets Glide hand the failure on to the
                            // target as usual.
                            mConfig.showWarning = true;
                            ViewGroup.LayoutParams param = messageContentImageView.getLayoutParams();
                            param.height = ScreenUtils.dip2px(messageContentImageView.getContext(), 35);
                            param.width = ScreenUtils.dip2px(messageContentImageView.getContext(), 35);
                            messageContentImageView.setLayoutParams(param);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide place the loaded drawable into the view
                            // itself.
                            mConfig.showWarning = true;
                            return false;
                        }
                    })
                    .into(messageContentImageView);
        } else {
            // With no URL, Glide is skipped and the direction's bubble drawable is shown at the 35
            // dp fallback size.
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

        // Empty or null text hides the text view, so a recycled holder never shows a previous
        // message's text.
        if (!TextUtils.isEmpty(mContent.getContent())) {
            messageContentViewHolder.setVisible(R.id.rc_text, true);
            messageContentViewHolder.setText(R.id.rc_text, mContent.getContent());
        } else {
            messageContentViewHolder.setVisible(R.id.rc_text, false);
        }
    }


    /**
     * 会话列表显示的消息内容摘要。
     */
    @Override
    public Spannable getSummarySpannable(Context context, CommentMessage mContent) {
        // Returns the same fixed text for every comment message; mContent is not read.
        return new SpannableString("会话列表content位置展示内容");
    }

    @Override
    public boolean onItemClick(ViewHolder holder, CommentMessage mContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Opens the moment by its uuid with 0 as the second argument, where the liked provider
        // passes 1.
        MomentNavigator.openMoment(mContent.getMomentUuid(), 0);
        return false;
    }

    @Override
    public boolean onItemLongClick(ViewHolder holder, CommentMessage mContent, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Does nothing on long press and returns false.
        return false;
    }
}
