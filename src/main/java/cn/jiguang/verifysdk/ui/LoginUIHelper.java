/*
 * Builds the login authorization screen, and an SMS-code variant of it, in code from a
 * JVerifyUIConfig picked by page style. A show method first styles the window. It then picks a
 * background: video first, then GIF, then image, then plain white. Next it adds a nav bar or sizes
 * the window as a dialog, and finally stacks the logo, number or SMS fields, login button, privacy
 * row and custom views. Views find one another through fixed numeric ids used in RelativeLayout
 * rules, and a config offset of -1 means "unset". Fields keep the built button, checkbox, inputs
 * and loading view, so the loading, enable and input methods work only after a show call.
 */
package cn.jiguang.verifysdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PrivacyBean;
import cn.jiguang.verifysdk.core.config.ConfigManager;
import cn.jiguang.verifysdk.custom.CustomView;
import cn.jiguang.verifysdk.custom.CustomViewClickListener;
import cn.jiguang.verifysdk.util.ResourceUtils;
import cn.jiguang.verifysdk.util.UiLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 授权页UI相关
 */
public class LoginUIHelper {
    /**
     * Picks the slogan text and the carrier clause put first in the privacy list; left null by the
     * second constructor, so neither is added then.
     */
    private CarrierType carrierType; //当前运营商类型
    /**
     * Shown as is in the number view; left null by the second constructor, which leaves the number
     * view empty.
     */
    private String phoneNumber; //要显示的手机号码
    private JVerifyUIConfig config;
    /**
     * Recreated by each show call and set as the activity's content view; every view built later
     * is added under it.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout loginButton;
    /**
     * Reassigned on every privacy row build, so after a privacy dialog is shown it still points at
     * the row built last.
     */
    public CheckBox checkBox;
    public TextView getCodeButton;
    public EditText smsCodeInput;//输入验证码
    private EditText phoneInput;
    /**
     * Starts from the constructor's success argument and seeds the checkbox state; the row
     * wrapper's click handler toggles it and pushes it into the checkbox.
     */
    private boolean checked;
    private View.OnClickListener loginClickListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private LoadingImageView loadingView; // loading View
    private CustomViewClickListener smsListener;
    //登录按钮是否关闭
    private boolean loginDisabled;
    /**
     * Set only when a background video path is configured; resumeVideo and pauseVideo do nothing
     * while it is null.
     */
    private VideoBackgroundView videoView;
    /**
     * Holds the clause list built most recently, including any carrier entry added in front, for
     * getPrivacyBeans to return.
     */
    public List<PrivacyBean> privacyBeans;

    /**
     * Last stage of the background chain; success tells whether video or GIF was already applied,
     * and the result reports whether an image was used.
     */
    private boolean setBackgroundImage(Activity activity, boolean success) {
        try {
            String imgPath = config.getAuthBGImgPath();
            // A background from an earlier stage, or no configured image, both end in a plain
            // white root background.
            if (success || TextUtils.isEmpty(imgPath)) {
                rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                // loadDrawable is tried first; if it yields null the path is treated as a drawable
                // resource name in the app package.
                Drawable drawable = ResourceUtils.loadDrawable(imgPath);
                if (drawable != null) {
                    rootLayout.setBackgroundDrawable(drawable);
                } else {
                    int drawableId = ResourceUtils.getDrawableId(activity, imgPath);
                    rootLayout.setBackgroundResource(drawableId);
                }
                // Counted as applied even when the resource lookup returned 0, because
                // setBackgroundResource(0) just clears the background.
                success = true;
            }
        } catch (Throwable e) {
            // Any failure while loading falls back to the same white background as the no-image
            // case.
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return success;
    }

    /**
     * Middle stage of the chain: runs only when no video took the background, and casts
     * rootLayout, which both show methods create as a GifRootLayout.
     */
    private boolean setBackgroundGif(Activity activity, boolean success) {
        try {
            String authBGGifPath = config.getAuthBGGifPath();
            if (!success && !TextUtils.isEmpty(authBGGifPath)) {
                try {
                    int drawable = ResourceUtils.getDrawableId(activity, authBGGifPath);
                    ((GifRootLayout) rootLayout).setGifImage(drawable);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Marked as applied even when setting the GIF threw, so the image stage below is
                // still skipped for a configured GIF path.
                success = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Uses a frame of a local video as the view's background while the player is not yet
     * rendering, so the area is not blank.
     */
    private static void setVideoFallbackImage(VideoBackgroundView videoView, Context applicationContext, String bgVideoPath, Uri video) {
        try {
            // Remote http or https sources are skipped entirely; only local URIs are read through
            // MediaMetadataRetriever.
            if (!bgVideoPath.startsWith("http://") && !bgVideoPath.startsWith("https://")) {
                Bitmap videoFirstFrame = null;
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    // If reading the source fails, videoFirstFrame stays null and the code below
                    // still builds a drawable from it.
                    mediaMetadataRetriever.setDataSource(applicationContext, video);
                    videoFirstFrame = mediaMetadataRetriever.getFrameAtTime();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The retriever is released in finally so its native resources are freed
                        // on success and failure alike.
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                BitmapDrawable bitmapDrawable = new BitmapDrawable(applicationContext.getResources(), videoFirstFrame);
                // API 16 and up use setBackground; older releases need the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    videoView.setBackground(bitmapDrawable);
                } else {
                    videoView.setBackgroundDrawable(bitmapDrawable);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses carrier-specific text; OTHER, TELECOM_SDK and null get no slogan, and OTHER also
     * gets no carrier privacy clause.
     */
    public enum CarrierType {
        UNICOM, TELECOM, MOBILE, OTHER, TELECOM_SDK
    }

    /**
     * Returns null before showSmsLogin has built the input, otherwise the trimmed text, which may
     * be empty.
     */
    public String getSmsCode() {
        return smsCodeInput != null ? smsCodeInput.getText().toString().trim() : null;
    }

    /**
     * Same contract as getSmsCode: null until the SMS screen builds the phone field.
     */
    public String getPhoneInput() {
        return phoneInput != null ? phoneInput.getText().toString().trim() : null;
    }

    /**
     * First stage of the background chain: adds a full-screen video view under rootLayout when a
     * video path is configured and nothing was applied yet.
     */
    private boolean setBackgroundVideo(Activity activity, boolean success) {
        try {
            String bgVideoPath = config.getAuthBGVideoPath();
            if (!success && !TextUtils.isEmpty(bgVideoPath)) {
                // Built on the application context rather than the activity; setupVideoView then
                // configures the source, poster image and looping.
                videoView = new VideoBackgroundView(activity.getApplicationContext());
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoView.setLayoutParams(layoutParams);
                setupVideoView(videoView, activity.getApplicationContext(), bgVideoPath, config.getAuthBGVideoImgPath());
                // Added before any other child, so later views draw on top of the video.
                rootLayout.addView(videoView);
                success = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return success;
    }

    public List<PrivacyBean> getPrivacyBeans() {
        return privacyBeans;
    }

    /**
     * A spinner ImageView that plays a rotating animation resource; show and hide toggle
     * visibility and start or clear the animation together.
     */
    public static class LoadingImageView extends ImageView {
        private Animation loadingAnimation = null;

        public LoadingImageView(Context context) {
            super(context);
            initAnimation(context);
        }

        public void initAnimation(Context context) {
            // The animation is looked up by resource name, so the host package must contain that
            // anim resource or loading throws here.
            loadingAnimation = AnimationUtils.loadAnimation(context, ResourceUtils.getAnimId(context, "umcsdk_anim_loading"));
            // 使用ImageView显示动画
            LinearInterpolator linearInterpolator = new LinearInterpolator();// 不停顿
            // The linear interpolator keeps the rotation at a constant speed with no easing at
            // each cycle boundary.
            loadingAnimation.setInterpolator(linearInterpolator);
        }

        public void hide() {
            setVisibility(View.GONE);
            clearAnimation();
        }

        public void show() {
            setVisibility(View.VISIBLE);
            startAnimation(loadingAnimation);
        }
    }

    /**
     * Static so it can be reused; sets the video source and a poster background, starts playback,
     * and wires listeners for looping and for dropping the poster once frames render.
     */
    public static void setupVideoView(final VideoBackgroundView videoView, Context applicationContext, String bgVideoPath, String videoImage) {
        if (videoView == null || TextUtils.isEmpty(bgVideoPath)) {
            return;
        }
        // Normalizes to the application context so the retriever and resource lookups do not hold
        // the caller's activity.
        applicationContext = applicationContext.getApplicationContext();
        // 播放远程或本地视频
        try {
            Uri video = Uri.parse(bgVideoPath);
            videoView.setVideoURI(video);
            videoView.setVisibility(View.VISIBLE);
            // With no explicit poster image, a frame of a local video is used instead; when the
            // configured image fails to load, the code falls back to that same frame.
            if (TextUtils.isEmpty(videoImage)) {
                setVideoFallbackImage(videoView, applicationContext, bgVideoPath, video);
            } else {
                try {
                    Drawable drawable = ResourceUtils.loadDrawable(videoImage);
                    if (drawable != null) {
                        videoView.setBackgroundDrawable(drawable);
                    } else {
                        int drawableId = ResourceUtils.getDrawableId(applicationContext, videoImage);
                        videoView.setBackgroundResource(drawableId);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    setVideoFallbackImage(videoView, applicationContext, bgVideoPath, video);
                }
            }
            // Playback starts before the listeners are attached; the prepared and info listeners
            // attached below then drive looping and the poster removal.
            videoView.start();
            UiLogger.debug("LoginUIHelper", "videoView:" + videoView);
            // Restarts playback on completion, in addition to setLooping in onPrepared, so the
            // background keeps playing either way.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer mp) {
                    UiLogger.debug("LoginUIHelper", "onCompletion:mp:" + mp);
                    videoView.start();
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            UiLogger.debug("LoginUIHelper", "onCompletion onInfo:mp:" + mp + ",what:" + what + ",extra:" + extra);
                            return false;
                        }
                    });
                }
            });
            // Enables looping once the player is ready and swaps the info listener for one that
            // reacts to the first rendered frame.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    UiLogger.debug("LoginUIHelper", "onPrepared:mp:" + mp);
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            UiLogger.debug("LoginUIHelper", "onPrepared onInfo:mp:" + mp + ",what:" + what + ",extra:" + extra);
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                // Once video frames render, the poster background is made
                                // transparent so it no longer covers the video.
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // Returning true reports the info event as handled to the player.
                            return true;
                        }
                    });
                }
            });
            // Errors are only logged; returning true reports them handled, so the poster image
            // stays as the visible background.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    UiLogger.warn("LoginUIHelper", "onError:mp:" + mp + ",what:" + what + ",extra:" + extra);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carrier variant: success is the initial checkbox state and loginAuth the initial
     * loginDisabled flag; the config comes from ConfigManager by page style.
     */
    public LoginUIHelper(CarrierType type, String phone, boolean success, int authPageStyle, boolean loginAuth, View.OnClickListener loginClickListener, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.phoneNumber = phone;
        this.carrierType = type;
        this.loginClickListener = loginClickListener;
        this.checked = success;
        this.checkedListener = checkedChangeListener;
        this.loginDisabled = loginAuth;
        this.config = ConfigManager.getInstance().getConfig(authPageStyle);
    }

    /**
     * Variant without carrier or number, leaving carrierType and phoneNumber null; used where no
     * carrier slogan or number is shown.
     */
    public LoginUIHelper(boolean success, int authPageStyle,  boolean loginAuth, View.OnClickListener loginClickListener, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.loginClickListener = loginClickListener;
        this.checked = success;
        this.checkedListener = checkedChangeListener;
        this.loginDisabled = loginAuth;
        this.config = ConfigManager.getInstance().getConfig(authPageStyle);
    }

    /**
     * Used outside dialog mode: removes the window background and stretches the window to fill the
     * screen at offset 0,0.
     */
    private void fullScreenWindow(Activity activity) {
        // Clearing the window background lets the root layout's own background be the only one
        // drawn.
        activity.getWindow().setBackgroundDrawable(null);

        Window window = activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            // 全屏铺满
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Label in the SMS screen's second row; id 3004 is the anchor for the code input placed to its
     * right.
     */
    private TextView createSmsLabel(Context context) {
        TextView smsLabel = new TextView(context);
        smsLabel.setText("验证码");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int offsetX = config.getSmsVerifyCodeTextViewOffsetX();//验证码
        int offsetY = config.getSmsVerifyCodeTextViewOffsetY();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Sits below the phone label (id 3001); the label's offsets are config values in dp.
        params.addRule(RelativeLayout.BELOW, 3001);
        params.setMargins(dpToPx(context, offsetX), dpToPx(context, offsetY), 0, dpToPx(context, 0));
        smsLabel.setLayoutParams(params);

        smsLabel.setTextSize(config.getDimensionUnit(), config.getSmsVerifyCodeTextSize());//验证码标签字体大小
        smsLabel.setTextColor(config.getSmsVerifyCodeTextViewTextColor());//验证码标签字体颜色

        smsLabel.setId(3004);
        return smsLabel;
    }

    /**
     * Builds the code input (id 3005) and also stores it in smsCodeInput, which getSmsCode reads.
     */
    private EditText createSmsInput(Context context) {
        smsCodeInput = new EditText(context);
        smsCodeInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        smsCodeInput.setHint("请输入验证码");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removing the default background drops the platform underline; separators drawn
            // elsewhere mark the row.
            smsCodeInput.setBackground(null);
        }
        LayoutParams layoutParams = new LayoutParams(config.getSmsVerifyCodeEditTextViewWidth(), config.getSmsVerifyCodeEditTextHeight());
        int leftOffset = config.getSmsVerifyCodeEditTextViewOffsetX();
        int topOffset = config.getSmsVerifyCodeEditTextViewOffsetY();
        int r = config.getSmsVerifyCodeEditTextOffsetR(); //验证码输入框右边距
        // Placed right of the code label and aligned to its baseline so both texts share a line.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 3004);
        layoutParams.addRule(RelativeLayout.ALIGN_BASELINE, 3004);
        layoutParams.setMargins(dpToPx(context, leftOffset), dpToPx(context, topOffset), r, dpToPx(context, 0));
        smsCodeInput.setLayoutParams(layoutParams);
        smsCodeInput.setTextSize(config.getDimensionUnit(), config.getSmsVerifyCodeEditTextViewTextSize());
        smsCodeInput.setTextColor(config.getSmsVerifyCodeEditTextViewTextColor());
        smsCodeInput.setId(3005);
        return smsCodeInput;
    }

    /**
     * Builds the "get code" text button (id 3006) on the code row; its click goes to the shared
     * login click listener, set in createLoginContent.
     */
    private TextView createGetCodeButton(Context context) {
        TextView smsLabel = new TextView(context);
        smsLabel.setText("获取验证码");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int leftOffset = config.getSmsGetVerifyCodeTextViewOffsetX();
        int topOffset = config.getSmsGetVerifyCodeTextViewOffsetY();
        int r = config.getSmsGetVerifyCodeTextViewOffsetR();

        // A left offset aligns the button's right edge with the code input and drops r. Otherwise
        // a set r pins it to the parent's right edge. With both -1, r becomes 20 and it is also
        // pinned right.
        if (leftOffset != -1) {
            params.addRule(RelativeLayout.ALIGN_RIGHT, 3005);
            r =  0;
        } else if (r != -1){
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftOffset =  0;
        } else {
            //默认 距离父布局的右边距 是20
            r =  20;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            leftOffset = 0;
        }
        params.addRule(RelativeLayout.ALIGN_BASELINE, 3005);
        params.setMargins(dpToPx(context, leftOffset), dpToPx(context, topOffset), r, dpToPx(context, 0));
        smsLabel.setLayoutParams(params);

        smsLabel.setTextSize(config.getDimensionUnit(), config.getSmsGetVerifyCodeTextSize());
        smsLabel.setTextColor(config.getSmsGetVerifyCodeTextViewTextColor());

        smsLabel.setId(3006);

        // login_bg stays 0 unless loadDrawable returns null and the name resolves to a resource; a
        // thrown error leaves the default background.
        int login_bg = 0;
        try {
            String getSmsCodeBg = config.getSmsGetVerifyCodeBtnBackgroundPath();
            if (!TextUtils.isEmpty(getSmsCodeBg)) {
                Drawable drawable = ResourceUtils.loadDrawable(getSmsCodeBg);
                if (drawable != null) {
                    smsLabel.setBackgroundDrawable(drawable);
                } else {
                    login_bg = ResourceUtils.getDrawableId(context, getSmsCodeBg);
                }
            }
        } catch (Throwable e) {
        }
        if (login_bg != 0) {
            smsLabel.setBackgroundResource(login_bg);
        }

        return smsLabel;
    }

    /**
     * Zero-height, full-width view (id 1011) pinned to the parent bottom; views with a bottom
     * offset align to it.
     */
    private RelativeLayout createBottomAnchor(Context context) {
        RelativeLayout anchorView = new RelativeLayout(context);
        anchorView.setId(1011);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        anchorView.setLayoutParams(params);
        return anchorView;
    }

    /**
     * Number text view (id 1005); its size and offsets are dp values taken from config.
     */
    private TextView createNumberView(Context context) {
        TextView numberView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(dpToPx(context,config.getNumberFieldWidth()), dpToPx(context,config.getNumberFieldHeight()));
        int offsetX = config.getNumberOffsetX();
        int offsetY = config.getNumFieldOffsetY();
        int offsetBottomY = config.getNumberFieldOffsetBottomY();//number filed距离屏幕下端的偏移量
        // X offset -1 centers the view horizontally and zeroes the left margin. Any other value
        // pins it to the left edge with that margin.
        if (config.getNumberOffsetX() != -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            offsetX = 0;
        }
        // A bottom offset aligns the view with the bottom anchor and ignores the top offset.
        // Otherwise it sits below the nav bar (1002) with the top offset.
        if (config.getNumberFieldOffsetBottomY() != -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1011);
            offsetY = 0;
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, 1002);
            offsetBottomY = 0;
        }
        // Example with offsetX 20, top 100, bottom -1 at density 2: margins become 40, 200, 0 and
        // 0 px.
        layoutParams.setMargins(dpToPx(context, offsetX), dpToPx(context, offsetY), 0, dpToPx(context, offsetBottomY));
        numberView.setGravity(Gravity.CENTER);
        numberView.setTextSize(config.getDimensionUnit(), config.getNumberSize());
        numberView.setText(phoneNumber);
        numberView.setId(1005);
        numberView.setTextColor(config.getNumberColor());
        numberView.setLayoutParams(layoutParams);
        numberView.getPaint().setFakeBoldText(config.isNumberTextBold());
        return numberView;
    }

    /**
     * Built only when no custom loading view is configured; it starts hidden and sits at the right
     * edge inside the login button.
     */
    private LoadingImageView createLoadingView(Context context) {
        LoadingImageView loadingView = new LoadingImageView(context);
        loadingView.setBackgroundResource(ResourceUtils.getDrawableId(context, "umcsdk_load_dot_white"));
        loadingView.setVisibility(View.GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // -1 here is RelativeLayout.TRUE, the usual value for boolean layout rules.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layoutParams.rightMargin = dpToPx(context, 12);
        loadingView.setLayoutParams(layoutParams);
        return loadingView;
    }

    public JVerifyUIConfig getConfig() {
        return config;
    }

    public TextView getGetCodeButton() {
        if (getCodeButton == null) {
            return null;
        }
        return getCodeButton;
    }

    /**
     * Phone input (id 3002), placed right of the phone label and baseline-aligned with it; the
     * caller stores it in phoneInput for getPhoneInput.
     */
    private EditText createPhoneInput(Context context) {
        EditText phoneInput = new EditText(context);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setHint("请输入手机号码");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            phoneInput.setBackground(null);
        }
        // Width and height are passed in as given, with no dpToPx, unlike most other views here.
        LayoutParams layoutParams = new LayoutParams(config.getSmsPhoneInputViewWidth(), config.getSmsPhoneInputViewHeight());
        int leftOffset = config.getSmsPhoneInputViewOffsetX();
        int topOffset = config.getSmsPhoneInputViewOffsetY();
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 3001);
        layoutParams.addRule(RelativeLayout.ALIGN_BASELINE, 3001);
        layoutParams.setMargins(dpToPx(context, leftOffset), dpToPx(context, topOffset), 0, dpToPx(context, 0));
        phoneInput.setLayoutParams(layoutParams);

        phoneInput.setTextSize(config.getDimensionUnit(), config.getSmsPhoneInputViewTextSize());
        phoneInput.setTextColor(config.getSmsPhoneInputViewTextColor());
        phoneInput.setId(3002);
        return phoneInput;
    }

    /**
     * Line under the phone row, 2 dp high and full width, with id 3.
     */
    private View createFirstSeparator(Context context) {
        View separator = new View(context);
        separator.setId(3);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 2));
        int leftOffset = config.getSmsFirstSeperLineOffsetX();
        int topOffset = config.getSmsFirstSeperLineOffsetY();
        int rightOffset = config.getSmsFirstSeperLineOffsetY();
        params.setMargins(dpToPx(context, leftOffset), dpToPx(context, topOffset), dpToPx(context, rightOffset), 0);

        params.addRule(RelativeLayout.BELOW, 3001);
        separator.setLayoutParams(params);
        separator.setBackgroundColor(config.getSmsFirstSeperLineColor());
        return separator;
    }

    /**
     * Line under the code input (id 3007); in SMS mode the login button's top offset is measured
     * from it.
     */
    private View createSecondSeparator(Context context) {
        View separator = new View(context);
        separator.setId(3007);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 2));
        int leftOffset = config.getSmsSecondSeperLineOffsetX();
        int topOffset = config.getSmsSecondSeperLineOffsetY();
        int rightOffset = config.getSmsSecondSeperLineOffsetR();
        params.setMargins(dpToPx(context, leftOffset), dpToPx(context, topOffset), dpToPx(context, rightOffset), 0);
        params.addRule(RelativeLayout.BELOW, 3005);
        separator.setLayoutParams(params);
        separator.setBackgroundColor(config.getSmsSecondSeperLineColor());
        return separator;
    }

    /**
     * Restarts the background video, if any; the activity argument is not read.
     */
    public void resumeVideo(Activity activity) {
        if (videoView != null) {
            videoView.start();
        }
    }

    public void pauseVideo(Activity activity) {
        if (videoView != null) {
            // stopPlayback ends playback instead of pausing it; resumeVideo later calls start on
            // the same view.
            videoView.stopPlayback();
        }
    }

    /**
     * Empties the config's custom and bottom view lists, so a later show call adds none of those
     * views.
     */
    public void clearCustomViews() {
        List<CustomView> customViews = config.getCustomViews();
        if (customViews != null) {
            customViews.clear();
        }
        List<CustomView> bottomViewList = config.getBottomViewList();
        if (bottomViewList != null) {
            bottomViewList.clear();
        }
    }

    /**
     * 显示授权登录页面
     *
     * @param activity 授权页面activity
     */
    public boolean showOneKeyLogin(Activity activity) {
        // Translucent navigation is set first; applyWindowFlags clears it again only when the
        // virtual-button-transparent option is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        applyWindowFlags(activity.getWindow(), config.isStatusBarHidden(), config.isStarusBarTransparent(), config.isNavTransparent(), config.isStatusBarColorWithNav(), config.isDialogMode(), config.isStatusBarDarkMode(),
                config.isVirtualButtonTransparent(), config.getNavColor(), config.getVirtualButtonColor(), config.isNavBarDarkMode(), config.isVirtualButtonHidden());
        // A new root is built per call and replaces any earlier one when set as content.
        rootLayout = new GifRootLayout(activity);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams); // 这里用relativeLayout.LayoutParams

        // Runs the background stages innermost first (video, GIF, image), each skipping when an
        // earlier one returned true.
        setBackgroundImage(activity, setBackgroundGif(activity, setBackgroundVideo(activity, false)));
        // The root is attached before children are added, so later addView calls update a live
        // hierarchy.
        activity.setContentView(rootLayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rootLayout.setFitsSystemWindows(true);
        }
        rootLayout.setClipToPadding(true);
        // Bottom views go in outside the try, so their errors are caught per view inside
        // addBottomViews.
        addBottomViews(rootLayout, config);
        try {
            RelativeLayout navigationBar = null;
            // Full-screen mode gets a nav bar (id 1002); dialog mode has no nav bar, so
            // navigationBar stays null and nav-bar custom views are skipped.
            if (!config.isDialogMode()) {
                fullScreenWindow(activity);
                navigationBar = createNavBar(activity, config, loginClickListener, false);
                rootLayout.addView(navigationBar);
            } else {
                setDialogWindow(activity, config);
            }

            RelativeLayout layout = new RelativeLayout(activity);
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            // The content container sits below the nav bar; in dialog mode id 1002 is absent, so
            // the rule has no effect.
            layoutParams.addRule(RelativeLayout.BELOW, 1002);
            layout.setLayoutParams(layoutParams);
            rootLayout.addView(layout);

            // Runs after the nav bar is in the tree; a null bar makes addNavCustomViews add
            // nothing.
            addNavCustomViews(activity, navigationBar, config);
            layout.addView(createLogoView(activity, config, false));
            // The login content must come before the privacy row, because createCheckBox syncs
            // loginButton's enabled state and needs it built.
            layout.addView(createLoginContent(activity, loginDisabled, false));
            layout.addView(createPrivacyView(activity, false));
            addCustomViews(layout, config, smsListener, false);
            // The custom loading view is added last among the content views, so it draws above
            // them.
            addCustomLoadingView(layout, config);
            return true;
        } catch (Throwable e) {
            UiLogger.error("LoginUIHelper", "UI资源加载异常 :" + e.getMessage());
            return false;
        }
    }

    /**
     * 显示短信验证界面
     *
     * @param activity 授权页面activity
     */
    public boolean showSmsLogin(Activity activity) {
        // Same construction order as showOneKeyLogin, but with the SMS logo, slogan, button and
        // privacy settings and the SMS nav text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        applyWindowFlags(activity.getWindow(), config.isStatusBarHidden(), config.isStarusBarTransparent(), config.isNavTransparent(), config.isStatusBarColorWithNav(), config.isDialogMode(), config.isStatusBarDarkMode(),
                config.isVirtualButtonTransparent(), config.getNavColor(), config.getVirtualButtonColor(), config.isNavBarDarkMode(), config.isVirtualButtonHidden());
        rootLayout = new GifRootLayout(activity);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootLayoutParams); // 这里用relativeLayout.LayoutParams
        setBackgroundImage(activity, setBackgroundGif(activity, setBackgroundVideo(activity, false)));
        activity.setContentView(rootLayout);
        // Called unconditionally here, while showOneKeyLogin checks the API level first.
        rootLayout.setFitsSystemWindows(true);
        rootLayout.setClipToPadding(true);

        addBottomViews(rootLayout, config);
        try {
            RelativeLayout navigationBar = null;
            if (!config.isDialogMode()) {
                fullScreenWindow(activity);
                navigationBar = createNavBar(activity, config, loginClickListener, true);
                rootLayout.addView(navigationBar);
            } else {
                setDialogWindow(activity, config);
            }

            RelativeLayout layout = new RelativeLayout(activity);
            LayoutParams layoutParams = new LayoutParams(-1, -1);
            layoutParams.addRule(RelativeLayout.BELOW, 1002);
            layout.setLayoutParams(layoutParams);
            rootLayout.addView(layout);

            addNavCustomViews(activity, navigationBar, config);

            layout.addView(createLogoView(activity, config, true));
            layout.addView(createLoginContent(activity, loginDisabled, true));
            // The privacy row appears only when an SMS privacy list is configured, so checkBox may
            // stay null on this screen.
            if (config.getSmsPrivacyBeanList() != null) {
                layout.addView(createPrivacyView(activity, true));
            }
            // Adds the SMS custom view list; nav-bar custom views still come from the regular list
            // above.
            addCustomViews(layout, config, smsListener, true);//通用控件
            addCustomLoadingView(layout, config);
            return true;
        } catch (Throwable e) {
            UiLogger.error("LoginUIHelper", "UI资源加载异常 :" + e.getMessage());
            return false;
        }
    }

    /**
     * Hides whichever spinner is in use and makes the login button clickable again; needs a prior
     * show call, since loginButton is dereferenced.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hide();
            // With neither spinner present, the button's clickability is left as it was.
            loginButton.setClickable(true);
        } else {
            View customLoadingView = config.getCustomLoadingView();
            if (customLoadingView != null) {
                customLoadingView.setVisibility(View.GONE);
                customLoadingView.clearAnimation();
                loginButton.setClickable(true);
            }
        }
    }


    /**
     * Starts the spinner and blocks further login taps until hideLoading or stopLoading runs.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.show();
        } else {
            View customLoadingView = config.getCustomLoadingView();
            Animation customAnimation = config.getLoadingAnimation();
            if (customLoadingView != null) {
                customLoadingView.setVisibility(View.VISIBLE);
                if (customAnimation != null) {
                    // The custom view shows without animation when config supplies none.
                    customLoadingView.startAnimation(customAnimation);
                }
            }
        }
        loginButton.setClickable(false);
    }

    /**
     * Like hideLoading, but the button is made clickable again even when no spinner exists.
     */
    public void stopLoading() {
        if (loadingView != null) {
            loadingView.hide();
        } else {
            View customLoadingView = config.getCustomLoadingView();
            if (customLoadingView != null) {
                customLoadingView.setVisibility(View.GONE);
                customLoadingView.clearAnimation();
            }
        }
        loginButton.setClickable(true);
    }

    /**
     * 隐藏虚拟按键
     *
     * @param window The window of current activity.
     */
    public static void setStatusBarStyle(Window window, boolean isDark) {
        // Null windows and isDark false both return without changes; flags are added to the decor
        // view's current visibility, never removed.
        if (window == null) {
            return;
        }
        if (isDark) {
            int intSDK = Build.VERSION.SDK_INT;
            int option = window.getDecorView().getSystemUiVisibility();
            // Only API 23 and later get the extra bits; on older releases the call is a no-op.
            if (intSDK >= 23) {
                option |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                option = option | (1 << 1);
                option = option | (1 << 9);
                window.getDecorView().setSystemUiVisibility(option);
            }
        }
    }

    /**
     * Phone label (id 3001), pinned top-left of the content layout; the phone input, first
     * separator and code label are placed relative to it.
     */
    private TextView createMobileLabel(Context context) {
        TextView mobileLabel = new TextView(context);
        mobileLabel.setText("手机号");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int offsetX = config.getSmsPhoneTextViewOffsetX();
        int offsetY = config.getSmsPhoneTextViewOffsetY();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(dpToPx(context, offsetX), dpToPx(context, offsetY), 0, dpToPx(context, 0));
        mobileLabel.setLayoutParams(params);

        mobileLabel.setTextSize(config.getDimensionUnit(), config.getSmsPhoneTextViewTextSize());//手机号标签字体大小
        mobileLabel.setTextColor(config.getSmsPhoneTextViewTextColor());//手机号标签字体颜色


        mobileLabel.setId(3001);
        return mobileLabel;
    }

    /**
     * set the full screen or status bar transparent if allowed.
     */
    public static void applyWindowFlags(Window window, boolean fullscreen, boolean isStatusTransparent, boolean isNavTransparent,
                                        boolean statusBarColorWithNav, boolean isDialogMode, boolean isStatusBarDarkMode, boolean isVitrualButtonTransparent, int navigationBarColor, int virtualButtonColor, boolean isNavBarDarkMode, boolean isVirtualButtonHidden){
        // Called by both show methods with config values before the root view exists; each block
        // reads or updates the decor view's system UI flags in turn, so later blocks see earlier
        // changes.
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // On API 29 and later, full-screen content also extends into short-edge display
            // cutouts.
            if (Build.VERSION.SDK_INT > 28) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(params);
            }
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Clears translucent status first so the color choices below take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // A transparent bar is used when requested, or when the status bar follows a transparent
        // nav bar outside dialog mode. Content is then laid out under the status bar.
        if (isStatusTransparent || ((statusBarColorWithNav && isNavTransparent) && !isDialogMode)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0 全透明效果
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarColorWithNav && !isDialogMode) {
            // 状态栏跟随Nav, nav颜色填入状态栏色值
            window.setStatusBarColor(navigationBarColor);
            // The status bar takes the nav bar color here, matching the top bar; system bar
            // backgrounds must be drawn for the color to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !statusBarColorWithNav) {
            // When the status bar does not follow the nav bar, it is painted black. Dialog mode
            // with the follow option and no transparency gets no status bar color at all.
            window.setStatusBarColor(Color.BLACK);
        }

        // 状态栏文字图标 黑色
        int uiVisibility = window.getDecorView().getSystemUiVisibility();
        // Light-status-bar mode (API 23+) draws dark icons; the flag is added for
        // isStatusBarDarkMode and removed otherwise.
        if (isStatusBarDarkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(uiVisibility);
        }  else if (!isStatusBarDarkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            uiVisibility = uiVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.getDecorView().setSystemUiVisibility(uiVisibility);
        }

        // 虚拟按键透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Sets the navigation bar color and lays content under it; the translucent navigation
            // added by the show methods is cleared first.
            if (isVitrualButtonTransparent) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(virtualButtonColor);
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
        // 虚拟Nav,黑色
        int navigationBarFlag = window.getDecorView().getSystemUiVisibility();
        // API 23 to 29 set the light-navigation flag bits directly, while API 30+ use
        // WindowInsetsController appearance; the else branch clears the same setting.
        if (isNavBarDarkMode) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0-Q之间
                navigationBarFlag = navigationBarFlag | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | 0x80000000;
                window.getDecorView().setSystemUiVisibility(navigationBarFlag);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 11.0版本适配
                window.getDecorView().getWindowInsetsController().setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        } else if (!isNavBarDarkMode) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 6.0-Q之间
                navigationBarFlag = navigationBarFlag & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                window.getDecorView().setSystemUiVisibility(navigationBarFlag);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // 11.0版本适配
                window.getDecorView().getWindowInsetsController().setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
            }
        }
        // 隐藏虚拟按键
        setStatusBarStyle(window, isVirtualButtonHidden);
    }

    /**
     * 添加自定义loading view
     */
    private static void addCustomLoadingView(RelativeLayout layout, JVerifyUIConfig authPageStyle) {
        // Moves the configured loading view into this layout hidden, so showLoading can reveal it.
        try {
            View customLoadingView = authPageStyle.getCustomLoadingView();
            if (customLoadingView != null) {
                ViewParent parent = customLoadingView.getParent();
                // A view can have one parent only, so it is detached from a layout from an earlier
                // show before being re-added.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(customLoadingView);
                }
                customLoadingView.setVisibility(View.GONE);
                layout.addView(customLoadingView);
            }
        } catch (Throwable e) {
            UiLogger.error("LoginUIHelper", "addContentCustomLoadingView error:" + e);
        }
    }

    /**
     * Updates both the flag the checkbox handler reads and the button itself; needs a built login
     * button.
     */
    public void setLoginEnabled(boolean enable) {
        loginDisabled = !enable;
        loginButton.setEnabled(enable);
    }

    /**
     * Builds the privacy row with a checkbox handler that updates the login button's enabled state
     * and the checkbox image, then forwards the event.
     */
    private View createPrivacyView(Activity activity, boolean sms) {
        return createPrivacyLayout(activity, config, carrierType, sms, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Context context = buttonView.getContext();
                int drawableId = 0;
                if (isChecked) {
                    // On check, the button is enabled only when hint toasts are off and
                    // loginDisabled is false. Otherwise its state stays untouched, so a toast path
                    // can still handle the tap.
                    if (config.isEnableHintToast() || loginDisabled) {//弹出toast提示
                        //不改变登录按钮状态
                    } else {
                        //如果没有设置弹出toast，则改变登录按钮状态
                        loginButton.setEnabled(true);
                    }
                    try {
                        String drawableName = config.getCheckedImgPath();
                        Drawable drawable = ResourceUtils.loadDrawable(drawableName);
                        // A loaded drawable is applied directly on API 16+; otherwise the path is
                        // resolved as a resource name.
                        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            buttonView.setBackground(drawable);
                        } else {
                            drawableId = ResourceUtils.getDrawableId(context, drawableName);
                        }
                    } catch (Exception e) {
                        // A failed lookup uses the built-in checked image resource instead.
                        drawableId = ResourceUtils.getDrawableId(context, "umcsdk_check_image");
                    }

                    LogUtil.log(6, "checkbox checked.");
                } else {
                    // On uncheck, the button is disabled only when there is no hint toast and no
                    // login button click listener configured.
                    if (config.isEnableHintToast() || config.getjVerifyLoginBtClickListener() != null) {//弹出toast提示
                        //不改变登录按钮状态
                    } else {
                        //如果没有设置弹出toast，则改变登录按钮状态
                        loginButton.setEnabled(false);
                    }
                    try {
                        String drawableName = config.getUncheckedImgPath();
                        Drawable drawable = ResourceUtils.loadDrawable(drawableName);
                        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            buttonView.setBackground(drawable);
                        } else {
                            drawableId = ResourceUtils.getDrawableId(context, drawableName);
                        }
                    } catch (Exception e) {
                        drawableId = ResourceUtils.getDrawableId(context, "umcsdk_uncheck_image");
                    }
                    LogUtil.log(7, "checkbox unchecked.");
                }
                // A resource id, when found, is applied after the branch and replaces any drawable
                // set above.
                if (drawableId != 0) {
                    buttonView.setBackgroundResource(drawableId);
                }
                // The external listener runs after the internal updates, so it sees the new button
                // state.
                if (checkedListener != null) {
                    checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    /**
     * Dialog mode: sets the dim amount and a dp-sized window. X offset always applies; Y offset
     * applies only to the centered layout.
     */
    private void setDialogWindow(Activity activity, JVerifyUIConfig config) {
        Window window = activity.getWindow();
        if (window != null) {
            window.setDimAmount(config.getDimAmount());
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = dpToPx(activity.getApplicationContext(), config.getDialogWidth());
            layoutParams.height = dpToPx(activity.getApplicationContext(), config.getDialogHeight());
            layoutParams.x = dpToPx(activity, config.getDialogOffsetX());
            // With bottom gravity the window sits at the screen bottom and the Y offset is not
            // used.
            if (config.isDialogBottom()) {
                layoutParams.gravity = Gravity.BOTTOM;
            } else {
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.y = dpToPx(activity, config.getDialogOffsetY());
            }
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Builds the 49 dp top bar (id 1002) with a return button (id 1001) and a centered title; flag
     * picks the SMS title text.
     */
    public static RelativeLayout createNavBar(Context context, JVerifyUIConfig config, View.OnClickListener loginClickListener, boolean flag) {
        RelativeLayout navLayout = new RelativeLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 49));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        navLayout.setLayoutParams(layoutParams);

        ImageButton navReturnBtn = new ImageButton(context);
        LayoutParams imageLayoutParams = new LayoutParams(dpToPx(context, config.getNavReturnBtnWidth())
                , dpToPx(context, config.getNavReturnBtnHeight()));
        int h = config.getNavReturnBtnOffsetX();//返回
        int ver = config.getNavReturnBtnOffsetY();
        int right = config.getNavReturnBtnRightOffsetX();
        // A Y offset of -1 centers the button vertically with no top margin.
        if (config.getNavReturnBtnOffsetY() == -1) {
            imageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            ver = 0;
        }
        // A right offset of -1 pins the button left, using the X offset as left margin. Otherwise
        // it is pinned right and the left margin is dropped.
        if (config.getNavReturnBtnRightOffsetX() == -1) {
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            right = 0;
        } else {
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            h = 0;
        }

        imageLayoutParams.setMargins(dpToPx(context, h), dpToPx(context, ver), dpToPx(context, right), 0);
        navReturnBtn.setLayoutParams(imageLayoutParams);
        // The return button shares the login click listener; its id 1001 is what distinguishes it.
        if (loginClickListener != null) {
            navReturnBtn.setOnClickListener(loginClickListener);
        }
        navReturnBtn.setId(1001);
        navReturnBtn.setBackgroundColor(Color.TRANSPARENT);
        if (config.isNavReturnBtnHidden()) {
            navReturnBtn.setVisibility(View.GONE);
        }

        TextView title = new TextView(context);
        RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        title.setLayoutParams(textLayoutParam);
        title.setTextSize(config.getDimensionUnit(), config.getNavTextSize());
        title.getPaint().setFakeBoldText(config.isNavTextBold());

        navLayout.addView(navReturnBtn);
        navLayout.addView(title);
        navLayout.setId(1002);

        navLayout.setBackgroundColor(config.getNavColor());
        CharSequence charSequence = flag ? config.getSmsNavText() : config.getNavText();
        title.setText(charSequence);//导航栏文字
        title.setTextColor(config.getNavTextColor());

        int drawableId = 0;
        try {
            String navReturnImgPath = config.getNavReturnImgPath();
            Drawable drawable = ResourceUtils.loadDrawable(navReturnImgPath);
            // A loaded drawable becomes the button background; otherwise the path resolves to a
            // resource shown as the image, with a built-in return image on failure.
            if (drawable != null) {
                navReturnBtn.setBackgroundDrawable(drawable);
            } else {
                drawableId = ResourceUtils.getDrawableId(context, navReturnImgPath);
            }
        } catch (Exception e) {
            drawableId = ResourceUtils.getDrawableId(context, "umcsdk_return_bg");
        }
        if (drawableId != 0) {
            navReturnBtn.setImageResource(drawableId);
        }

        navReturnBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Transparent and hidden are applied last, overriding the nav color set earlier.
        if (config.isNavTransparent()) {
            navLayout.setBackgroundColor(Color.TRANSPARENT);
        }
        if (config.isNavHidden()) {
            navLayout.setVisibility(View.GONE);
        }

        return navLayout;
    }

    /**
     * 创建LOGO
     */
    private ImageView createLogoView(Context context, JVerifyUIConfig config, boolean isSms) {
        // Builds the logo (id 1003) from SMS or regular settings; throws when no image can be
        // found, which makes the show method return false.
        int width = isSms ? config.getSmsLogoWidth() : config.getLogoWidth();
        int height = isSms ? config.getSmsLogoHeight() : config.getLogoHeight();

        ImageView logoImg = new ImageView(context);
        RelativeLayout.LayoutParams logoLayoutParams = new LayoutParams(dpToPx(context, width) , dpToPx(context, height));

        int offsetX = isSms ? config.getSmsLogoOffsetX() : config.getLogoOffsetX();
        int offsetY = isSms ? config.getSmsLogoOffsetY() : config.getLogoOffsetY();
        int offsetBottomY = isSms ? config.getSmsLogoOffsetBottomY() : config.getLogoOffsetBottomY();
        // X offset -1 centers the logo horizontally. A bottom offset pins it to the parent bottom
        // and drops the top offset; otherwise it sits below the nav bar.
        if (offsetX != -1) {
            logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        } else {
            logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            offsetX = 0;
        }
        if (offsetBottomY != -1) {
            logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            offsetY = 0;
        } else {
            logoLayoutParams.addRule(RelativeLayout.BELOW, 1002);
            offsetBottomY = 0;
        }
        logoLayoutParams.setMargins(dpToPx(context, offsetX), dpToPx(context, offsetY), 0, dpToPx(context, offsetBottomY));

        logoImg.setLayoutParams(logoLayoutParams);
        logoImg.setId(1003);

        Drawable icon = null;
        int drawableId = 0;
        boolean hidden = isSms ? config.isSmsLogoHidden() : config.isLogoHidden();
        // INVISIBLE keeps the logo's space in the layout, unlike GONE.
        if (hidden) {
            logoImg.setVisibility(View.INVISIBLE);
        } else {
            // The app icon is the default; a configured name replaces it, first as a resource and
            // then through loadDrawable.
            icon = ResourceUtils.getAppIcon(context);
            String logoImgPath = isSms ? config.getSmsLogoResName() : config.getLogoResName();
            if (!TextUtils.isEmpty(logoImgPath)) {
                try {
                    drawableId = ResourceUtils.getDrawableId(context, logoImgPath);
                    icon = context.getResources().getDrawable(drawableId);
                } catch (Throwable resE) {
                    UiLogger.debug("LoginUIHelper", "logo Image :" + logoImgPath + " not found, error is:" + resE);
                    // loadDrawable may return null here, replacing the app icon and leading to the
                    // exception below.
                    icon = ResourceUtils.loadDrawable(logoImgPath);
                }
            }

            if (drawableId != 0) {
                logoImg.setBackgroundResource(drawableId);
            } else {
                if (icon != null) {
                    logoImg.setBackgroundDrawable(icon);
                } else {
                    // Reached only when no logo source worked; propagates out of the show method's
                    // try block.
                    throw new Resources.NotFoundException("app icon resource not found ");
                }
            }
        }

        return logoImg;
    }

    /**
     * Assembles the content block (id 1004): number, slogan, the SMS rows when isSmsPrivacy is
     * true, the login button and the bottom anchor. success is the login-disabled flag.
     */
    private RelativeLayout createLoginContent(Context context,boolean success, boolean isSmsPrivacy) {
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setId(1004);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        contentLayout.setLayoutParams(contentParams);

        contentLayout.addView(createNumberView(context));
        contentLayout.addView(createSloganView(context, config, carrierType, isSmsPrivacy));

        // The SMS rows form a grid by id: label 3001 with input 3002, separator 3, label 3004 with
        // input 3005 and button 3006, separator 3007.
        if (isSmsPrivacy) {
            contentLayout.addView(createMobileLabel(context));
            contentLayout.addView(phoneInput = createPhoneInput(context));
            contentLayout.addView(createFirstSeparator(context));
            contentLayout.addView(createSmsLabel(context));
            contentLayout.addView(createSmsInput(context));
            contentLayout.addView(getCodeButton = createGetCodeButton(context));
            // The get-code button shares the login click listener; its id 3006 tells it apart from
            // the login button (1007).
            getCodeButton.setOnClickListener(loginClickListener);
            contentLayout.addView(createSecondSeparator(context));
        }
        // Stored in loginButton for the loading, enable and checkbox-sync methods that use it
        // later.
        loginButton = createLoginButton(context, config, success, loginClickListener, isSmsPrivacy);
        View customLoadingView = config.getCustomLoadingView();
        // Only one spinner exists: the built-in one inside the button, or the configured custom
        // view added later by addCustomLoadingView.
        if (customLoadingView == null) {
            loadingView = createLoadingView(context);
            loginButton.addView(loadingView);
        }
        contentLayout.addView(loginButton);
        // The anchor is added last; bottom-aligned siblings refer to it by id 1011.
        contentLayout.addView(createBottomAnchor(context));
        return contentLayout;
    }

    /**
     * 授权页面slogan，通讯认证条款的文字
     */
    private TextView createSloganView(Context context, JVerifyUIConfig config, CarrierType carrierType, boolean isSms) {
        // Builds the slogan (id 1006); SMS mode uses a fixed SMS-login text, the regular mode a
        // carrier-specific one.
        TextView slogan = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int offsetX = isSms ? config.getSmsSloganOffsetX() : config.getSloganOffsetX();
        int offsetY = isSms ? config.getSmsSloganOffsetY() : config.getSloganOffsetY();
        int bottomOffsetY = isSms ? config.getSmsSloganOffsetBottomY() : config.getSloganBottomOffsetY();
        if (offsetX != -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            offsetX = 0;
        }
        // A top offset pins the slogan to the top and drops the bottom offset. With -1 it aligns
        // to the bottom anchor using the bottom offset.
        if (offsetY != -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            bottomOffsetY = 0;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1011);
            offsetY = 0;
        }

        layoutParams.setMargins(dpToPx(context, offsetX), dpToPx(context, offsetY), 0, dpToPx(context, bottomOffsetY));
        slogan.setLayoutParams(layoutParams);

        float sloganTextSize = isSms ? config.getSmsSloganTextSize() : config.getSloganTextSize();
        slogan.setTextSize(config.getDimensionUnit(), sloganTextSize);

        int sloganTextColor = isSms ? config.getSmsSloganTextColor() : config.getSloganTextColor();
        slogan.setTextColor(sloganTextColor);

        slogan.setId(1006);
        if (isSms) {
            slogan.setText("短信验证码登录");
            if (config.isSmsSloganHidden()) {
                slogan.setVisibility(View.GONE);
            }
        } else {
            // Only three carrier types get a slogan; any other value, including null, leaves the
            // text empty.
            if (carrierType == CarrierType.UNICOM) {
                slogan.setText("中国联通提供认证服务");
            } else if (carrierType == CarrierType.TELECOM) {
                slogan.setText("天翼账号提供认证服务");
            } else if (carrierType == CarrierType.MOBILE) {
                slogan.setText("中国移动提供认证服务");
            }
            if (config.isSloganHidden()) {
                slogan.setVisibility(View.GONE);
            }
        }
        slogan.getPaint().setFakeBoldText(config.isSloganTextBold());
        return slogan;
    }

    /**
     * Builds the login button (id 1007) as a layout with centered text. A text-only spinner may be
     * added later by createLoginContent.
     */
    private RelativeLayout createLoginButton(Context context, JVerifyUIConfig config, boolean success, View.OnClickListener loginListener, boolean isSms) {
        RelativeLayout loginBtn = new RelativeLayout(context);
        int loginBtnWidth = isSms ? config.getSmsLogBtnWidth() : config.getLogBtnWidth();
        int loginBtnHeigth = isSms ?  config.getSmsLogBtnHeight() : config.getLogBtnHeight();
        LayoutParams layoutParams = new LayoutParams(dpToPx(context, loginBtnWidth), dpToPx(context, loginBtnHeigth));

        int offsetX = isSms ? config.getSmsLogBtnOffsetX() : config.getLogBtnOffsetX();
        int offsetY = isSms ? config.getSmsLogBtnOffsetY() : config.getLogBtnOffsetY();
        int bottomOffsetY = isSms ? config.getSmsLogBtnBottomOffsetY() : config.getLogBtnBottomOffsetY();
        // 判断按钮是否需要放置在顶端、居中、底部
        if (offsetX != -1) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            offsetX = 0;
        }
        // A top offset places the button below the second SMS separator (3007) or below the nav
        // bar. With -1 it aligns to the bottom anchor.
        if (offsetY != -1) {
            if (isSms) {
                layoutParams.addRule(RelativeLayout.BELOW, 3007);
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, 1002);
            }
            bottomOffsetY = 0;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1011);
            offsetY = 0;
        }
        layoutParams.setMargins(dpToPx(context, offsetX), dpToPx(context, offsetY), 0, dpToPx(context, bottomOffsetY));
        loginBtn.setLayoutParams(layoutParams);

        loginBtn.setId(1007);

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);

        TextView loginBtnText = new TextView(context);

        float loginBtnTextSize = isSms ?  config.getSmsLogBtnTextSize() : config.getLogBtnTextSize();
        loginBtnText.setTextSize(config.getDimensionUnit(), loginBtnTextSize);
        loginBtnText.setLayoutParams(layoutParams1);

        CharSequence loginBtnName = isSms ?  config.getSmsLogBtnText() : config.getLogBtnText();
        loginBtnText.setText(loginBtnName);

        int textColor = isSms ?  config.getSmsLogBtnTextColor() : config.getLogBtnTextColor();
        loginBtnText.setTextColor(textColor);

        boolean isTextBold = isSms ?  config.isSmsLogBtnTextBold() : config.isLogBtnTextBold();
        loginBtnText.getPaint().setFakeBoldText(isTextBold);

        loginBtn.addView(loginBtnText);
        int drawableId = 0;
        // Background order: loadDrawable result, then the path as a resource name, then a built-in
        // button image if loading throws.
        try {
            String imgPath = isSms ?  config.getSmsLogBtnBackgroundPath() : config.getLogBtnBackgroundPath();
            Drawable drawable = ResourceUtils.loadDrawable(imgPath);
            if (drawable != null) {
                loginBtn.setBackgroundDrawable(drawable);
            } else {
                drawableId = ResourceUtils.getDrawableId(context, imgPath);
            }
        } catch (Throwable e) {
            drawableId = ResourceUtils.getDrawableId(context, "umcsdk_login_btn_bg");
        }

        if (drawableId != 0) {
            loginBtn.setBackgroundResource(drawableId);
        }
        // The button starts disabled when success is true, which callers pass as loginDisabled.
        if (loginListener != null) {
            loginBtn.setOnClickListener(loginListener);
        }
        //登录按钮处于关闭状态时禁用
        loginBtn.setEnabled(!success);
        return loginBtn;
    }

    /**
     * 通讯认证协议
     */
    private View createPrivacyLayout(Activity activity, JVerifyUIConfig config, CarrierType carrierType, boolean isSmsPrivacy, CompoundButton.OnCheckedChangeListener checkedListener) {
        // Builds the privacy row (id 1008): a checkbox inside a click wrapper, followed by the
        // clause text, positioned from margins or offsets.
        LinearLayout layoutView = new LinearLayout(activity);
        boolean gravity = isSmsPrivacy ? config.isSmsPrivacyTextGravityCenter() : config.isPrivacyTextGravityCenter();
        if (gravity){
            layoutView.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        }
        layoutView.setId(1008);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        int leftOffsetX = isSmsPrivacy ? config.getSmsPrivacyOffsetX() : config.getPrivacyOffsetX();
        int leftOffsetY = isSmsPrivacy ? config.getSmsPrivacyOffsetY() : config.getPrivacyOffsetY();

        int topOffsetY = isSmsPrivacy ? config.getSmsPrivacyTopOffsetY() : config.getPrivacyTopOffsetY();

        int margin_top = isSmsPrivacy ? config.getSmsPrivacyMarginT() : config.getPrivacyMarginT();
        int margin_bottom = isSmsPrivacy ? config.getSmsPrivacyMarginB() : config.getPrivacyMarginB();
        int margin_left = isSmsPrivacy ? config.getSmsPrivacyMarginL() : config.getPrivacyMarginL();
        int margin_right = isSmsPrivacy ? config.getSmsPrivacyMarginR() : config.getPrivacyMarginR();
        // With top and bottom margins unset, topOffsetY -1 pins the row to the bottom using
        // leftOffsetY as bottom margin; any other value pins it to the top.
        if (margin_top == -1 && margin_bottom == -1) {
            if (topOffsetY == -1) {// 底部
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                topOffsetY = 0;
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                leftOffsetY = 0;
            }
        } else if (margin_top == -1) {
            // Only a bottom margin is set: pin to the bottom and use it as bottom margin.
            if (margin_bottom != -1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                leftOffsetY = margin_bottom;
                topOffsetY = 0;
            }
        } else {
            // A set top margin wins over everything and pins the row to the top.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            topOffsetY = margin_top;
            leftOffsetY = 0;
        }

        // Example with left and right margins unset and privacyOffsetX 20: the row pins left with
        // 20 dp on both sides. Offset -1 gives zero side margins.
        if (margin_left == -1 && margin_right == -1) {
            if (leftOffsetX == -1) {
                leftOffsetX = 0;
                margin_right = 0;
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                margin_right = leftOffsetX;
            }
        } else {
            leftOffsetX = margin_left;
        }
        layoutParams.setMargins(dpToPx(activity, leftOffsetX),dpToPx(activity, topOffsetY),dpToPx(activity, margin_right),dpToPx(activity, leftOffsetY));
        layoutView.setLayoutParams(layoutParams);

        // Created after the login button exists, so createCheckBox can sync the button's enabled
        // state.
        checkBox = createCheckBox(activity, config, checkedListener);
        int checkBoxSize = isSmsPrivacy ? config.getSmsPrivacyCheckboxSize() : config.getPrivacyCheckboxSize();
        LinearLayout.LayoutParams checkboxLayoutParams = new LinearLayout.LayoutParams(dpToPx(activity, checkBoxSize), dpToPx(activity, checkBoxSize));
        boolean centerVertical = isSmsPrivacy ? config.isSmsPrivacyCheckboxInCenter() : config.isPrivacyCheckboxInCenter();
        if (centerVertical){
            layoutView.setVerticalGravity(Gravity.CENTER_VERTICAL);
        }
        // Expects four entries: left, top, right, bottom, each in dp.
        int[] m = isSmsPrivacy ? config.getSmsPrivacyCheckboxMargin() : config.getPrivacyCheckboxMargin();
        checkboxLayoutParams.setMargins(dpToPx(activity, m[0]), dpToPx(activity, m[1]), dpToPx(activity, m[2]), dpToPx(activity, m[3]));
        checkBox.setLayoutParams(checkboxLayoutParams);
        LinearLayout checkBoxLayout = new LinearLayout(activity);
        // Blocking descendant focus lets the wrapper take taps for the whole row area around the
        // checkbox.
        checkBoxLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        checkBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the checked field, not from the checkbox, and stores the new value
                // back after setting it.
                boolean newChecked = !checked;
                checkBox.setChecked(newChecked);
                checked = newChecked;
            }
        });
        checkBoxLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        checkBoxLayout.addView(checkBox);
        layoutView.addView(checkBoxLayout);

        // Always builds the inline style here; the dialog style comes from showPrivacyDialog.
        TextView privacy = createPrivacyText(activity, config, carrierType, false, isSmsPrivacy);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_VERTICAL;
        privacy.setLayoutParams(params1);
        layoutView.addView(privacy);
        return layoutView;
    }

    /**
     * Fires the checkbox listener, so button state and images update as for a user tap; needs a
     * built privacy row.
     */
    public void setChecked(boolean isChecked) {
        checkBox.setChecked(isChecked);
    }

    /**
     * Builds a checkbox whose look comes from background images chosen by the checked field, with
     * the platform box removed.
     */
    private CheckBox createCheckBox(Context context, JVerifyUIConfig config, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        CheckBox checkBox = new CheckBox(context);
        // The state is set before the listener is attached, so building does not fire the change
        // handler.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        // An empty ColorDrawable replaces the default box so only the background images show the
        // state.
        checkBox.setButtonDrawable(new ColorDrawable());
        int drawableId = 0;
        try {
            if (checked) {
                String checkedImgPath = config.getCheckedImgPath();
                Drawable drawable = ResourceUtils.loadDrawable(checkedImgPath);
                if (drawable == null) {
                    drawableId = ResourceUtils.getDrawableId(context, checkedImgPath);
                } else {
                    checkBox.setBackgroundDrawable(drawable);
                }

            } else {
                String uncheckedImgPath = config.getUncheckedImgPath();
                Drawable drawable = ResourceUtils.loadDrawable(uncheckedImgPath);
                if (drawable == null) {
                    drawableId = ResourceUtils.getDrawableId(context, uncheckedImgPath);
                } else {
                    checkBox.setBackgroundDrawable(drawable);
                }
            }
        } catch (Exception e) {
            // Loading errors fall back to the built-in checked or unchecked images.
            if (checked) {
                drawableId = ResourceUtils.getDrawableId(context, "umcsdk_check_image");
            } else {
                drawableId = ResourceUtils.getDrawableId(context, "umcsdk_uncheck_image");
            }
        }
        // The button follows the checkbox only when no hint toast, privacy dialog or custom login
        // click listener is configured.
        if (loginButton != null && !config.isEnableHintToast() && !config.isEnablePrivacyCheckDialog() && config.getjVerifyLoginBtClickListener() == null) {
            loginButton.setEnabled(checked);
        }
        if (drawableId != 0) {
            checkBox.setBackgroundResource(drawableId);
        }
        // A hidden checkbox is GONE and loses its click listener; the wrapper row remains.
        if (config.isPrivacyCheckboxHidden()) {
            checkBox.setVisibility(View.GONE);
            checkBox.setOnClickListener(null);
        }
        return checkBox;
    }


    /**
     * Builds the clause text: carrier clause plus configured clauses between start and end texts,
     * with each clause made clickable. dialog selects the dialog text size, padding and gravity.
     */
    private TextView createPrivacyText(Context context, JVerifyUIConfig config, CarrierType carrierType, boolean dialog, boolean isSmsPrivacy) {
        TextView textView = new TextView(context);
        float privacyTextSize = dialog ? config.getPrivacyCheckDialogContentTextSize() : config.getPrivacyTextSize();
        textView.setTextSize(config.getDimensionUnit(), privacyTextSize);
        textView.setTextColor(config.getClauseBaseColor());
        textView.getPaint().setUnderlineText(config.isPrivacyUnderlineText());
        textView.setId(1010);
        if (dialog) {
            // Padding values are raw pixels, not dp.
            textView.setPadding(105, 0, 105, 0);
        } else {
            textView.setPadding(5, 0, 5, 0);
        }
        List<PrivacyBean> privacyBeans = isSmsPrivacy ? config.getSmsPrivacyBeanList() : config.getPrivacyBeanList();
        //添加运营商的协议
        List<PrivacyBean> beans = (privacyBeans == null || privacyBeans.isEmpty()) ? new ArrayList<PrivacyBean>() : privacyBeans;
        // A carrier clause is chosen by carrier type; OTHER and null add none.
        PrivacyBean privacyBean = null;
        // 电信
        if (carrierType == CarrierType.TELECOM) {
            privacyBean = new PrivacyBean("天翼账号服务与隐私协议", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=", "");
        } else if (carrierType == CarrierType.UNICOM) { // 联通
            privacyBean = new PrivacyBean("联通统一认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true", "");
        } else if (carrierType == CarrierType.MOBILE) { // 移动
            privacyBean = new PrivacyBean("中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html", "");
        } else if (carrierType == CarrierType.TELECOM_SDK) {
            privacyBean = new PrivacyBean("天翼账号服务与隐私协议", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=", "");
        }

        // The carrier clause goes first unless the first entry already has the same name, so one
        // extra copy is avoided when the list already starts with it.
        if (privacyBean != null) {
            if (beans.size() > 0) {
                PrivacyBean beanTemp = beans.get(0);
                if (beanTemp != null && !privacyBean.getName().equals(beanTemp.getName())){
                    beans.add(0, privacyBean);//运营商协议在最前面
                }
            } else {
                beans.add(0, privacyBean);//运营商协议在最前面
            }
        }
        // Stored for getPrivacyBeans; a dialog build overwrites what the inline row stored.
        this.privacyBeans = beans;
        StringBuilder privacyBuilder = new StringBuilder();
        String privacyClauseStart = isSmsPrivacy ? config.getSmsPrivacyClauseStart() : config.getPrivacyClauseStart();
        // The SMS or non-SMS start is appended when it is set.
        if (privacyClauseStart != null) {
            privacyBuilder.append(privacyClauseStart);
        }
        for (PrivacyBean bean : beans) {
            // With book-title marks enabled, each clause's text is rewritten on the bean itself as
            // separator plus the marked name.
            if (config.isPrivacyWithBookTitleMark()) {
                bean.setText(bean.getSeparator() + "《" + bean.getName() + "》");
            }
            privacyBuilder.append(bean.getText());
        }
        String privacyClauseEnd = isSmsPrivacy ? config.getSmsPrivacyClauseEnd() : config.getPrivacyClauseEnd();
        if (privacyClauseEnd != null) {
            privacyBuilder.append(privacyClauseEnd);
        }
        String operatorUrl = carrierType == CarrierType.UNICOM ? "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true" :
                carrierType == CarrierType.TELECOM ? "https://e.189.cn/sdk/agreement/detail.do?hidetop=true&appKey=" :
                        carrierType == CarrierType.MOBILE ? "https://wap.cmpassport.com/resources/html/contract.html" :
                                "";
        // Offsets in the spans depend on the string being exactly start plus clause texts plus
        // end, in that order.
        SpannableString spannableString = buildPrivacyText(config, carrierType, privacyBuilder.toString(), operatorUrl,
                context, beans);
        textView.setText(spannableString);
        textView.setLineSpacing(8f,1.0f);

        // A transparent highlight stops the tapped link from flashing; LinkMovementMethod is what
        // delivers taps to the ClickableSpans.
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.getPaint().setFakeBoldText(config.isPrivacyTextBold());

        if (!dialog) {
            boolean gravity = config.isPrivacyTextGravityCenter();
            if (gravity){
                textView.setGravity(Gravity.CENTER);
            }
        }else {
            textView.setGravity(config.getPrivacyCheckDialogContentTextGravity());
        }
        return textView;
    }

    /**
     * Adds each configured bottom view to the root; clicks go to that view's own callback with the
     * layout's context.
     */
    private void addBottomViews(final RelativeLayout layout, JVerifyUIConfig config) {
        List<CustomView> views = config.getBottomViewList();
        for (final CustomView customView : views) {
            try {
                final View view = customView.view;
                // Each view's earlier click listener is replaced, and it is detached from any
                // previous parent before being added.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JVerifyUIClickCallback clickCallback = customView.callback;
                        if (clickCallback != null) {
                            clickCallback.onClicked(layout.getContext(),view);
                        }
                    }
                });
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
                layout.addView(view);
            } catch (Throwable e) {
                UiLogger.error("LoginUIHelper","addBottomView error:" + e);
            }
        }
    }

    /**
     * Adds custom views flagged for the nav bar to it; with no nav bar (dialog mode) none are
     * added.
     */
    private void addNavCustomViews(final Context context,RelativeLayout navigationLayout, JVerifyUIConfig config) {
        List<CustomView> views = config.getCustomViews();
        for (final CustomView customView : views) {
            try {
                final View view = customView.view;
                // Only views with inNavBar set are handled here; addCustomViews takes the rest.
                if (customView.inNavBar && navigationLayout != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JVerifyUIClickCallback clickCallback = customView.callback;
                            if (clickCallback != null) {
                                clickCallback.onClicked(context,view);
                            }

                        }
                    });
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    navigationLayout.addView(view);
                }
            } catch (Throwable e) {
                UiLogger.error("LoginUIHelper","addNavCustomView error:" + e);
            }
        }
    }

    /**
     * Adds custom views not flagged for the nav bar to the content layout; their clicks go to the
     * given listener, not to each view's callback.
     */
    private static void addCustomViews(RelativeLayout layout, JVerifyUIConfig config, final CustomViewClickListener listener, boolean isSmsLogin) {
        List<CustomView> views = isSmsLogin ? config.getSmsCustomViews() : config.getCustomViews();
        for (final CustomView customView : views) {
            try {
                final View view = customView.view;
                if (!customView.inNavBar) {
                    // The listener is captured when the view is added, so setCustomViewListener
                    // must be called before the show method.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.onClick(customView);
                            }

                        }
                    });
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                    }
                    layout.addView(view);
                }
            } catch (Throwable e) {
                UiLogger.error("LoginUIHelper","addCustomView error:" + e);
            }
        }
    }

    /**
     * Stored for the next show call; views already added keep the listener they captured.
     */
    public void setCustomViewListener(CustomViewClickListener smsListener) {
        this.smsListener = smsListener;
    }

    /**
     * Shows nothing when hint toasts are disabled; otherwise the configured Toast, or a short
     * default one when none is configured.
     */
    public void showHintToast(Context context) {
        if (null != context) {
            if (config.isEnableHintToast() && config.getHintToast() == null) {//没有设置Toast，展示默认Toast
                Toast.makeText(context.getApplicationContext(), "请点击同意协议", Toast.LENGTH_SHORT).show();
            } else if (config.isEnableHintToast() && config.getHintToast() != null) {//设置了toast, 展示设置的toast
                config.getHintToast().show();
            }
        }
    }

    /**
     * The privacy dialog needs an Activity and the dialog option; every other case falls back to
     * the hint toast.
     */
    public void showPrivacyHint(Context context, boolean isSms) {
        if (null != context) {
            if (context instanceof Activity){
                if (config.isEnablePrivacyCheckDialog()){
                    showPrivacyDialog((Activity) context, isSms);
                } else {
                    showHintToast(context);
                }
            } else {
                showHintToast(context);
            }
        }
    }

    /**
     * Builds a LoginDialog holding the dialog-style clause text; always returns true.
     */
    public boolean showPrivacyDialog(Activity activity, boolean isSms) {
        Context applicationContext = activity.getApplicationContext();
        int style = 0;
        try {
            style = ResourceUtils.getStyleId(applicationContext, "ActivityDialogStyle");
        } catch (Throwable ignore) {
        }
        final LoginDialog loginDialog;
        // A style id above 0 themes the dialog; if the lookup fails or returns 0, the plain
        // constructor is used.
        if (style > 0) {
            loginDialog = new LoginDialog(activity, style);
        } else {
            loginDialog = new LoginDialog(activity);
        }

        // Each call creates a new dialog, and this also rebuilds privacyBeans from the dialog
        // text.
        if (!loginDialog.isShowing()) {
            View privacyText = createPrivacyText(activity, config, carrierType, true, isSms);
            loginDialog.setPrivacyView(privacyText);
            loginDialog.setLoginClickListener(loginClickListener);

            LoginDialog dialogRef = loginDialog;

            // A custom view tap inside the dialog runs that view's callback and then cancels the
            // dialog; errors are only logged.
            loginDialog.setCustomViewClickListener(new CustomViewClickListener() {
                @Override
                public void onClick(CustomView customView) {
                    try {
                        JVerifyUIClickCallback clickCallback = customView.callback;
                        Context context = customView.view.getContext();
                        if (clickCallback != null){
                            clickCallback.onClicked(context,customView.view);
                        }
                        dialogRef.cancel();
                    } catch (Throwable throwable) {
                        UiLogger.warn("LoginUIHelper", "onCustomViewClick. warning = " + throwable.getMessage());
                    }
                }
            });
            loginDialog.showDialog(activity, config);
        }
        return true;
    }

    /**
     * Turns each clause into a ClickableSpan that opens its URL in a browser or in a
     * PrivacyDialog, skipping the clause's leading separator.
     */
    private static SpannableString buildPrivacyText(final JVerifyUIConfig config, final CarrierType carrierType, String privacyText, String privacyOperator, final Context context, List<PrivacyBean> beans) {
        SpannableString spannableString = new SpannableString(privacyText);
        // Spans hold config and context weakly, so the text does not keep them reachable.
        final WeakReference<JVerifyUIConfig> configRef = new WeakReference<JVerifyUIConfig>(config);
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        // 隐私条款之前的字符串 privacy_start
        StringBuilder beanTexts = new StringBuilder();
        for (PrivacyBean b : beans) {
            beanTexts.append(b.getText());
        }
        // Spans start where the joined clause texts begin; if that string is not found, indexOf
        // gives -1 and the start clamps to 0.
        int pre = Math.max(0, privacyText.indexOf(beanTexts.toString()));
        for (int i = 0, len = beans.size(); i < len; i++) {
            final PrivacyBean bean = beans.get(i);
            final int privacyIndex = i;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The browser-or-dialog choice is read at tap time from the config.
                    if (configRef.get().isOpenPrivacyInBrowser()) {
                        Uri uri = Uri.parse(bean.getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        contextRef.get().startActivity(intent);
                    } else {
                        PrivacyDialog privacyDialog = new PrivacyDialog(contextRef.get(), android.R.style.Theme_Translucent_NoTitleBar);
                        privacyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return false;
                            }
                        });
                        if (!privacyDialog.isShowing()) {
                            privacyDialog.init(configRef.get(), contextRef.get());
                            privacyDialog.loadUrl(bean.getUrl(), LoginUIHelper.stripSpecialChars(bean.getName()));
                            LogUtil.log(3, "privacy " + privacyIndex + " clicked.");
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(configRef.get().isPrivacyUnderlineText());
                    ds.setColor(configRef.get().getClauseColor());
                }
            };

            // Example: a start text of 6 chars, then clause "《A》" (no separator), then " and 《B》"
            // (separator " and "): spans cover 6 to 9 and 14 to 17.
            int separatorLength = bean.getSeparator() != null ? bean.getSeparator().length() : 0;
            int preTemp = pre;
            pre = pre + bean.getText().length();
            spannableString.setSpan(clickableSpan, preTemp + separatorLength, pre,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Removes ASCII and full-width punctuation from a clause name for the dialog title, then trims
     * it, so "Terms!" becomes "Terms".
     */
    public static String stripSpecialChars(String value) {
        return Pattern.compile("[`~!@#$%^&*()+=|{}:;\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？']").matcher(value).replaceAll("").trim();
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. Example: 20 dp at density 2.75 gives
     * 20*2.75+0.5 = 55.5, cast to 55.
     */
    public static int dpToPx(Context c, float dp) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and -1 is also the config's unset marker,
        // so they pass through unchanged.
        if (dp == -1 || dp == -2) {
            return (int) dp;
        }
        final float scale;
        try {
            scale = c.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If display metrics cannot be read, the dp value is used as pixels.
            return (int) dp;
        }
        return (int) (dp * scale + 0.5f);
    }

}
