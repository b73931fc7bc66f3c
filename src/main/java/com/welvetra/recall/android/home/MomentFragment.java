/*
 * Shows a single moment's detail page: author, description, location, date, a media banner, a row
 * of users who saw or liked it, and a comment list. Creating the view starts the detail and
 * seen-user requests, and also records a view when this moment is the one MomentDetailActivity is
 * currently showing. The detail response fills the header and comments, then requests play
 * credentials, which fill the banner. Every request runs with RxJava on the io scheduler and
 * delivers on the main thread, where handlers update the binding and shared fields such as detail,
 * comments and seenItems. Likes, comment changes and deletion also post EventBus events so other
 * screens can follow.
 */
package com.welvetra.recall.android.home;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;
import androidx.annotation.IdRes;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.luck.picture.lib.utils.DensityUtil;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.FragmentDetailBinding;
import com.welvetra.recall.android.detailshare.SaveAlbumActivity;
import com.welvetra.recall.android.interact.BaseBottomSheetDialog;
import com.welvetra.recall.android.interact.CommentInputActivity;
import com.welvetra.recall.android.interact.MomentInteractDialog;
import com.welvetra.recall.android.my.ReportActivity;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.CommentResponse;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.net.bean.MomentShareResponse;
import com.welvetra.recall.android.net.bean.MoodResponse;
import com.welvetra.recall.android.net.bean.PlayCredentialResponse;
import com.welvetra.recall.android.net.bean.ViewResponse;
import com.welvetra.recall.android.ui.banner.Banner;
import com.welvetra.recall.android.ui.banner.VideoSourceInfo;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.ViewVisibilityUtils;
import com.welvetra.recall.android.utils.MoodCache;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.view.ConfirmDialog2;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.wxapi.WeChatShare;

import imageloader.ImageLoader;

import app.payload.MomentCommentsParam;
import app.payload.DeleteMomentEvent;
import event.ExitMomentDetailEvent;
import app.payload.MomentLikeParam;
import app.payload.MomentUuidParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava3.HttpException;

/**
 * Acts as the click listener for the bound views and for the ids passed to setClickListeners;
 * onClick dispatches on the view id. Between onCreate and onDestroy it is registered on the
 * default EventBus.
 */
public class MomentFragment extends Fragment implements View.OnClickListener {
    private FragmentDetailBinding binding;
    /**
     * Read from the arguments in onCreate; getPosition reads the argument again rather than this
     * field.
     */
    private int position;
    private long momentUuid;
    private MomentDetailResponse detail;
    private ViewResponse viewResponse;
    private SeenAdapter seenAdapter;
    private CommentAdapter commentAdapter;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Counter for placeholder path segments built by addPathSegment. formatLocation resets it to 0
     * on each call, so placeholders are unique only within one call.
     */
    private int pathIndex = 0;
    /**
     * Maps media_uuid to Media. fillDetail fills it before requesting play credentials, so
     * fillBanner can look up video durations by the credential's media_uuid.
     */
    private Map<Long, MomentDetailResponse.Media> mediaMap = new HashMap<>();
    private ValueAnimator popupAnimator;
    /**
     * Stays null until play credentials arrive. scrollToCommentsIfNeeded treats null as "banner
     * not ready yet".
     */
    private ArrayList<PlayCredentialResponse> playCredentials;
    /**
     * Top y of the bottom sheet from the last slide while the banner has mixed media sizes. When
     * the sheet expands, this value becomes the banner's fixed height. It is -1 until the first
     * such slide.
     */
    private float offsetY = -1;
    /**
     * Holds raw bottom-sheet state numbers as noted in onStateChanged (1 dragging, 2 settling, 3
     * expanded, 4 collapsed, 5 hidden). The field is set only for 3, 4 and 5, and for 3 only when
     * the media sizes differ.
     */
    private int sheetState = -1;
    private int previousState = -1;
    /**
     * bannerWidth, bannerHeight and contentHeight are captured when the sheet starts settling and
     * are read by the single-media scaling in adjustSheetLayout.
     */
    private int bannerWidth;
    private int bannerHeight;
    private int contentHeight;
    /**
     * mediaWidth and mediaHeight use -1 to mean "no credential seen yet". Once fillBanner sets
     * them from the first credential, they are never reset.
     */
    private int mediaWidth = -1;
    private int mediaHeight = -1;
    /**
     * True while every credential seen so far has the same width and height as the first one. One
     * mismatch turns it false for good.
     */
    private boolean singleMedia = false;
    /**
     * seenItems backs SeenAdapter directly. seenItemsByUser indexes the same Item objects by user
     * uuid, so like and unlike can find and change the current user's row in place.
     */
    private List<ViewResponse.Item> seenItems = new ArrayList<>();
    private Map<Long, ViewResponse.Item> seenItemsByUser = new HashMap<>();
    /**
     * Null until fillDetail runs. After that it is the same list object as detail.comments at that
     * moment and as the CommentAdapter's list, so changes here show in the adapter after a notify.
     */
    private ArrayList<MomentDetailResponse.CommentItem> comments;
    /**
     * Set when a comment is added or deleted on this page. On ExitMomentDetailEvent, the list is
     * posted only if this flag is set.
     */
    private boolean commentAdded = false;
    /**
     * Share info cached after the first successful fetch. fetchShareInfo then answers from it
     * without another request.
     */
    private MomentShareResponse shareInfo;

    private void requestView() {
        // Reports the view to the server. The response is only logged, and the analytics event
        // below is sent right away without waiting for it.
        NetManager.getInstance().createService(MomentService.class)
                .view(momentUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onViewResponse(response), e1 -> onViewError(e1));
        Map<String, Object> params = new HashMap<>();
        params.put("moment_uuid", Long.toString(momentUuid));
        Analytics.reportEvent("watch_moment", params);
    }

    private void initSeenList() {
        // Horizontal row. The adapter wraps seenItems itself, so later edits to that list appear
        // after notifyDataSetChanged.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.rvSeen.setLayoutManager(manager);
        seenAdapter = new SeenAdapter(getContext(), seenItems);
        binding.rvSeen.setAdapter(seenAdapter);
        // Passing false means the first response is appended to the list, which is still empty at
        // this point.
        loadSeenUsers(false);
    }

    /**
     * When afterUpdateMood is true, fillSeenUsers clears the list and map before refilling them.
     * Otherwise the new items are appended.
     */
    private void loadSeenUsers(boolean afterUpdateMood) {
        NetManager.getInstance().createService(MomentService.class)
                .getSeenUsers(momentUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onSeenUsersResponse(afterUpdateMood, response), e1 -> onSeenUsersError(e1));
    }

    private static void onViewError(Throwable e1) throws Throwable {
        Logger.e(e1, "view() response");
    }

    /**
     * Only logs the data; nothing on the page depends on this response.
     */
    private void onViewResponse(BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                Logger.d("momentUuid = %d, view() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    private void fillSeenUsers(ViewResponse viewResponse, boolean afterUpdateMood) {
        // Only the refresh path clears. Without clearing, a second response would add its items
        // again after the existing ones.
        if (afterUpdateMood) {
            seenItems.clear();
            seenItemsByUser.clear();
        }
        // The map is rebuilt from the whole list, so for a duplicate user uuid the later item
        // wins.
        seenItems.addAll(viewResponse.items);
        for (ViewResponse.Item item : seenItems) {
            seenItemsByUser.put(item.user.user_uuid, item);
        }
        // Puts the current user at the head of the row even if the server left them out. For
        // example, 3 returned viewers without the current user give a list of 4 and a heading
        // count of 4.
        if (seenItemsByUser.get(UserManager.getInstance().getUserUuid()) == null) {
            ViewResponse.Item item = new ViewResponse.Item();
            item.user = new ViewResponse.User();
            item.user.user_uuid = UserManager.getInstance().getUserUuid();
            item.user.avatar = UserManager.getInstance().getAvatar();
            seenItems.add(0, item);
            seenItemsByUser.put(item.user.user_uuid, item);
        }
        binding.tvSeen.setText(getString(R.string.moment_interact_tab_seen, seenItems.size()));
        seenAdapter.notifyDataSetChanged();
        // viewResponse is already set here, so this call can trigger the comment scroll if the
        // banner data has also arrived.
        scrollToCommentsIfNeeded();
    }

    private static void onSeenUsersError(Throwable e1) throws Throwable {
        Logger.e(e1, "getSeenUsers() response");
    }

    private void onSeenUsersResponse(boolean afterUpdateMood, BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                // Stored before fillSeenUsers, so the scroll gate inside it sees a non-null
                // viewResponse.
                viewResponse = (ViewResponse) response.data;
                fillSeenUsers(viewResponse, afterUpdateMood);
                Logger.d("momentUuid = %d, getSeenUsers() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    private void showInteractDialog(int tab) {
        // detail is null until the detail request succeeds, and after each loadDetail call. The
        // dialog needs its comments and followers.
        if (detail == null) {
            return;
        }
        ArrayList<MomentDetailResponse.Follower> followers = new ArrayList<>();
        // If the current user has not liked the moment, they are removed from the follower list.
        // If they have, the server order is kept and they are appended only when missing.
        if (!detail.in_heart) {
            for (MomentDetailResponse.Follower follower : detail.followers) {
                if (follower.user_uuid != UserManager.getInstance().getUserUuid()) {
                    followers.add(follower);
                }
            }
        } else {
            // add my avatar at last
            boolean myselfExist = false;
            for (MomentDetailResponse.Follower follower : detail.followers) {
                if (follower.user_uuid == UserManager.getInstance().getUserUuid()) {
                    followers.add(follower);
                    myselfExist = true;
                } else {
                    followers.add(follower);
                }
            }
            if (!myselfExist) {
                followers.add(new MomentDetailResponse.Follower(UserManager.getInstance().getNickname(), UserManager.getInstance().getAvatar(), UserManager.getInstance().getUserUuid()));
            }
        }
        // One-element holder so the dialog's listener lambda can store the sheet view for
        // onStateChanged to use later.
        View[] sheetViewHolder = new View[1];
        MomentInteractDialog interactDialog = new MomentInteractDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("moment_comments", detail.comments);
        args.putParcelableArrayList("moment_followers", followers);
        args.putLong("moment_uuid", momentUuid);
        interactDialog.setArguments(args);
        // The tab key is added to the same Bundle object that was already passed to setArguments.
        if (tab >= 0) {
            args.putInt("open_moment_interact_activity_tab", tab);
        }
        interactDialog.setFragmentManager(getChildFragmentManager())
        .setCancelOutside(true)
        .setListener((v) -> {
            storeSheetView(sheetViewHolder, v);
        })
        .showDialog();
        // The slide and state callback is attached after showDialog, on the same dialog instance.
        interactDialog.setBottomSheetCallback(new BaseBottomSheetDialog.BottomSheetCallback() {
            @Override
            public void onSlide(View sheet, float slideOffset) {
                adjustSheetLayout(sheet, slideOffset);
            }

            @Override
            public void onStateChanged(View sheet, int newState) {
                System.out.println("1234567890 changedState  state = " + newState);
                ScreenUtils2.getScreenWidth(getActivity());
                ScreenUtils2.getScreenHeight(getActivity());
                // 2: settling
                if (newState == 2) {
                    // Captured when settling starts, so the ratios below use the banner's size at
                    // that moment.
                    bannerWidth = binding.bannerPhotos.getWidth();
                    bannerHeight = binding.bannerPhotos.getHeight();

                    // Compares aspect ratios in double so the int sizes are not truncated.
                    // Example: media 1920x1080 (1.78) in a 1080x1200 banner (0.9) gives
                    // contentHeight = 1080/1920*1080 = 607. A 1080x1920 portrait (0.56) uses the
                    // full bannerHeight. A zero divisor gives Infinity or NaN in double math, not
                    // an exception.
                    if (mediaWidth * 1.0 / mediaHeight > bannerWidth * 1.0 / bannerHeight) {
                        // 按照宽缩放, 图片高度=宽度/宽高比
                        contentHeight = (int) (bannerWidth * 1.0 / mediaWidth * mediaHeight);
                    } else {
                        // 按照高缩放
                        contentHeight = bannerHeight;
                    }
                // 3: expanded
                } else if (newState == 3) {
                    sheetViewHolder[0].post(() -> {
                    });
                    // The toolbar is hidden while the sheet is expanded and shown again on
                    // collapse or hide.
                    binding.llToolBar.setVisibility(View.GONE);
                    // Returning here skips both the sheetState update and the previousState update
                    // at the end, so both keep their earlier values.
                    if (singleMedia) {
                        return;
                    }
                    // With mixed media sizes, the banner is detached from its ABOVE rule and fixed
                    // to the last sheet top offset, so it fills the space above the sheet. Scale
                    // and pivot are reset because the fixed height replaces the slide scaling.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.bannerPhotos.getLayoutParams();
                    lp.removeRule(RelativeLayout.ABOVE);
                    lp.height = (int) offsetY;
                    binding.bannerPhotos.setLayoutParams(lp);
                    binding.bannerPhotos.setScaleX(1);
                    binding.bannerPhotos.setScaleY(1);
                    binding.bannerPhotos.setPivotX(0);
                    binding.bannerPhotos.setPivotY(0);
                    sheetState = newState;
                // 4: collapsed, 5: hidden
                } else if (newState == 4 || newState == 5) {
                    // Collapsing or hiding restores the toolbar and unscaled banner. It then
                    // reloads comments so the heading count reflects changes made in the sheet.
                    binding.llToolBar.setVisibility(View.VISIBLE);
                    binding.bannerPhotos.setScaleX(1);
                    binding.bannerPhotos.setScaleY(1);
                    binding.bannerPhotos.setPivotX(0);
                    binding.bannerPhotos.setPivotY(0);
                    loadComments();
                    sheetState = newState;
                }
                previousState = newState;
            }
        });
    }

    private void adjustSheetLayout(View sheet, float slideOffset) {
        // Once the sheet has been recorded as expanded, slide callbacks at full offset are ignored
        // so the fixed layout set in onStateChanged stays in place.
        if (sheetState == 3 && slideOffset == 1) {
            return;
        }
        // For uniform media, scale grows from 1 at offset 0 to fit the space above a 500dp sheet
        // at offset 1. Example: a 2400px screen, 500dp = 1500px, status bar 75px and contentHeight
        // 607 give 825/607 = 1.36. At offset 0.5 that becomes 1.18.
        if (singleMedia) {
            float width = ScreenUtils2.getScreenWidth(getActivity());
            float height = ScreenUtils2.getScreenHeight(getActivity());

            // 按照宽缩放
            float px = width / 2;
            float py = (height - DensityUtils.dp2px(500) - DensityUtil.getStatusBarHeight()) / contentHeight;
            py = py + (1 - py) * (1 - slideOffset);
            // py2 is a vertical shift based on the scaled banner height and the sheet's top. py3 =
            // py2 * slideOffset, so the shift grows linearly from 0 to py2 as the sheet opens.
            float py2 = -((bannerHeight * py - sheet.getY()) / 2.0f);
            sheet.getY();
            float py3 = py2 - py2 * (1 - slideOffset);
            System.out.println("1234567890 slideOffset = " + slideOffset + ", py = " + py + ", parent.getY() = " + sheet.getY() + ", h = " + contentHeight + ", pivotY = " + py3 + ", h2 = " + bannerHeight + ", x = " + px);
            binding.bannerPhotos.setScaleX(py);
            binding.bannerPhotos.setScaleY(py);
            binding.bannerPhotos.setPivotX(px);
            binding.bannerPhotos.setPivotY(0);
            binding.bannerPhotos.setTranslationY(py3);
            return;
        }
        // When a drag or settle moves the sheet away from expanded, this undoes the fixed height
        // and detached rule set on expansion, so the banner again sits above ll_info.
        if (sheetState == 3) {
            // coming from dragging (1) or settling (2)
            if (previousState == 1 || previousState == 2) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) binding.bannerPhotos.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, R.id.ll_info);
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                binding.bannerPhotos.setLayoutParams(lp);
            }
        }
        float width = ScreenUtils2.getScreenWidth(getActivity());
        float height = ScreenUtils2.getScreenHeight(getActivity());
        // 按照宽缩放
        float px = width / 2;
        // Scale is the sheet's top as a fraction of screen height. For example, a sheet top at
        // 1200 on a 2400px screen scales the banner to 0.5, pivoting at the top center.
        float py = sheet.getY() / height;
        System.out.println("1234567890 slideOffset = " + slideOffset + ", py = " + py + ", parent.getY() = " + sheet.getY() + ", x = " + px);
        binding.bannerPhotos.setScaleX(py);
        binding.bannerPhotos.setScaleY(py);
        binding.bannerPhotos.setPivotX(px);
        binding.bannerPhotos.setPivotY(0);
        // Remembered so the expanded state can give the banner this exact height.
        offsetY = sheet.getY();
    }

    private void storeSheetView(View[] sheetViewHolder, View bottomSheet) {
        sheetViewHolder[0] = asContentView(bottomSheet);
    }

    private View asContentView(View view) {
        return view;
    }

    /**
     * Turns credentials into banner items: media_type 1 becomes an image from image_url, and 2
     * becomes a video with vid, play auth and cover. Other types add no item but still count
     * toward the ratio and the uniform-size check.
     */
    private void fillBanner(Banner banner, List<PlayCredentialResponse> playCredentials) {
        List<VideoSourceInfo> urls = new ArrayList<>();
        float maxRatio = 0f;
        for (PlayCredentialResponse credential : playCredentials) {
            if (credential.media_type == 1) {
                VideoSourceInfo info = new VideoSourceInfo(Uri.parse(credential.image_url), false, null);
                info.setWidth(credential.width);
                info.setHeight(credential.height);
                urls.add(info);
            } else if (credential.media_type == 2) {
                VideoSourceInfo info = new VideoSourceInfo(null, true, credential.cover_url);
                info.setVid(credential.media_id);
                info.setPlayAuth(credential.play_auth);
                // The duration comes from the detail's media entry with the same uuid. If there is
                // no entry, the video keeps VideoSourceInfo's defaults.
                if (mediaMap.get(credential.media_uuid) != null) {
                    info.setSeekPosition(0);
                    info.setDuration(mediaMap.get(credential.media_uuid).media_duration);
                }
                info.setWidth(credential.width);
                info.setHeight(credential.height);
                urls.add(info);
            }
            // Ratio is height over width; the tallest item sets the banner height. A zero width
            // gives Infinity here, and the clamp below then caps the height at the maximum.
            float ratio = 1F * credential.height / credential.width;
            if (ratio > maxRatio) {
                maxRatio = ratio;
            }
            if (mediaWidth == -1) {
                mediaWidth = credential.width;
                mediaHeight = credential.height;
                singleMedia = true;
            } else if (singleMedia && mediaWidth == credential.width && mediaHeight == credential.height) {
                singleMedia = true;
            } else {
                singleMedia = false;
            }
        }

        ViewGroup.LayoutParams lp = banner.getLayoutParams();
        // The height is the screen width times the tallest ratio, capped at a 3:4 frame. On a
        // 1080px screen, a 1080x1920 item asks for 1920 but gets 1440.
        int targetH = (int) (ScreenUtils2.getScreenWidth(getActivity()) * maxRatio);
        int maxH = (int) (ScreenUtils2.getScreenWidth(getActivity()) / 3.0 * 4.0);
        targetH = targetH > maxH ? maxH : targetH;
        lp.height = targetH;
        // Passes whether this fragment is the moment MomentDetailActivity is currently showing.
        banner.loadData(urls, MomentDetailActivity.currentMomentUuid == momentUuid);

        // The segmented progress bar is hidden when there is exactly one banner item.
        if (urls.size() == 1) {
            binding.spb.setVisibility(View.GONE);
        } else {
            binding.spb.setVisibility(View.VISIBLE);
        }
        scrollToCommentsIfNeeded();
    }

    /**
     * Called from both fillBanner and fillSeenUsers. Only the call that runs once both
     * playCredentials and viewResponse exist, for the current moment, gets past the guard.
     */
    private void scrollToCommentsIfNeeded() {
        if (momentUuid != MomentDetailActivity.currentMomentUuid
                || playCredentials == null
                || viewResponse == null) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The scroll happens only when the launching intent asks to open on the interaction area.
        // It runs 200 ms later and reads tvComment's top at that time.
        if (activity.getIntent().getBooleanExtra("open_moment_interact_activity", false)) {
            binding.scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.scrollView.scrollTo(0, binding.tvComment.getTop());
                }
            }, 200);
        }
    }

    /**
     * This parameter shadows the field; callers pass the uuid taken from the detail response.
     */
    private void loadPlayCredentials(Banner banner, long momentUuid) {
        NetManager.getInstance().createService(MomentService.class)
                .getPlayCredential(momentUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onPlayCredentialResponse(banner, momentUuid, response), e1 -> onPlayCredentialError(e1));
    }

    private static void onPlayCredentialError(Throwable e1) throws Throwable {
        // Shows a toast from a raw resource id, then logs the error.
        ToastUtils.showShortToastRes(2131886545);
        Logger.e(e1, "getPlayCredential() response");
    }

    private void onPlayCredentialResponse(Banner banner, long momentUuid, BaseArrayResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                // Stored before fillBanner, so the scroll gate inside it sees the credentials.
                playCredentials = response.data;
                fillBanner(banner, response.data);
                Logger.d("momentUuid = %d, getPlayCredential() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    /**
     * An empty or null level becomes a unique placeholder starting with NUL plus a counter. Two
     * missing levels therefore never compare equal, and formatLocation can recognize them by their
     * first character.
     */
    private void addPathSegment(List<String> segments, String path) {
        if (!TextUtils.isEmpty(path)) {
            segments.add(path);
        } else {
            segments.add("\0" + pathIndex);
            pathIndex++;
        }
    }

    /**
     * Finds the address levels shared by every media item that has an address, in the order
     * country, province, city, district, township, aoi name. It then returns the most specific
     * useful part.
     */
    private String formatLocation(List<MomentDetailResponse.Media> medias) {
        pathIndex = 0;
        if (medias.size() == 0) {
            return "";
        }
        List<List<String>> newMedias = new ArrayList<>();
        for (MomentDetailResponse.Media media : medias) {
            List<String> path = new ArrayList<>();
            // Media without an address are left out, so they cannot break the shared prefix.
            if (media.address == null) {
                continue;
            }
            addPathSegment(path, media.address.country);
            addPathSegment(path, media.address.province);
            addPathSegment(path, media.address.city);
            addPathSegment(path, media.address.district);
            addPathSegment(path, media.address.township);
            if (media.address.aoi != null) {
                addPathSegment(path, media.address.aoi.name);
            } else {
                addPathSegment(path, null);
            }
            newMedias.add(path);
        }
        if (newMedias.size() == 0) {
            return "";
        }
        List<String> levels = new ArrayList<>();
        // Walks level by level and stops at the first level where the media differ or the first
        // item has a placeholder. Example: items sharing country, province, city and district but
        // with different townships give 4 levels.
        for (int i = 0; i < newMedias.get(0).size(); i++) {
            Set<String> set = new HashSet<>();
            for (int j = 0; j < newMedias.size(); j++) {
                set.add(newMedias.get(j).get(i));
            }
            if (set.size() == 1 && !newMedias.get(0).get(i).startsWith("\0")) {
                levels.add(newMedias.get(0).get(i));
            } else {
                break;
            }
        }
        if (levels.size() == 0) {
            return "";
        }
        // With 3 or fewer levels, the deepest one is returned (country, province, city gives the
        // city). Deeper prefixes join everything from the district on with no separator, so 4
        // levels give just the district.
        if (levels.size() <= 3) {
            return levels.get(levels.size() - 1);
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 3; i < levels.size(); i++) {
            buffer.append(levels.get(i));
        }
        return buffer.toString();
    }

    /**
     * Formats a single address. A non-empty aoi name wins. Otherwise empty levels are dropped
     * rather than replaced with placeholders, and the same rule applies as in formatLocation: for
     * example, country, province, city, district and township give district plus township.
     */
    private String formatAddress(MomentDetailResponse.Address address) {
        if (address == null) {
            return "";
        }
        if (address.aoi != null && !TextUtils.isEmpty(address.aoi.name)) {
            return address.aoi.name;
        }
        List<String> levels = new ArrayList<>();
        if (!TextUtils.isEmpty(address.country)) levels.add(address.country);
        if (!TextUtils.isEmpty(address.province)) levels.add(address.province);
        if (!TextUtils.isEmpty(address.city)) levels.add(address.city);
        if (!TextUtils.isEmpty(address.district)) levels.add(address.district);
        if (!TextUtils.isEmpty(address.township)) levels.add(address.township);
        if (levels.size() == 0) {
            return "";
        }
        if (levels.size() <= 3) {
            return levels.get(levels.size() - 1);
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 3; i < levels.size(); i++) {
            buffer.append(levels.get(i));
        }
        return buffer.toString();
    }

    /**
     * Refreshes the comment count after the interaction sheet closes, or after the comment input
     * is cancelled with request code 90.
     */
    private void loadComments() {
        NetManager.getInstance().createService(MomentService.class)
                .getComments(momentUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onCommentsResponse(response), e1 -> onCommentsError(e1));
    }

    private static void onCommentsError(Throwable e1) throws Throwable {
        Logger.e(e1, "getComments() response");
    }

    private void onCommentsResponse(BaseArrayResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                // An empty result shows the plain "comment" label; otherwise the label includes
                // the count.
                if (response.data.size() == 0) {
                    binding.tvComment.setText(R.string.comment);
                } else {
                    binding.tvComment.setText(getString(R.string.moment_interact_tab_comment, response.data.size()));
                }
                // Only the heading and detail.comments change here. The comments field and the
                // adapter keep the list they were given in fillComments.
                detail.comments = response.data;
                Logger.d("momentUuid = %d, getComments() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    private void loadDetail(long momentUuid) {
        // Cleared so that like, share and interaction actions, which all check detail, do nothing
        // until the new response arrives.
        detail = null;
        NetManager.getInstance().createService(MomentService.class)
                .getDetail(momentUuid, UserManager.getInstance().getUserUuid(), true)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onDetailResponse(response), e1 -> onDetailError(e1));
    }

    private void onDetailError(Throwable e1) throws Throwable {
        if (e1 instanceof HttpException) {
            HttpException e11 = (HttpException) e1;
            // The error body is parsed for result_code. MOMENT_NOT_FOUND opens a dialog whose
            // button closes the whole activity; any other failure just shows a toast.
            String resultCode = JsonUtils.parseErrorBody(e11.response()).optString("result_code");
            if ("MOMENT_NOT_FOUND".equals(resultCode)) {
                Activity activity = getActivity();
                // The fragment may already be detached when the error arrives; without an activity
                // no dialog is shown.
                if (activity == null) {
                    return;
                }
                ConfirmDialog2 dialog = new ConfirmDialog2(activity);
                dialog.setTitle(R.string.content_not_exist);
                dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                dialog.show();
                return;
            }
        }
        ToastUtils.showShortToastRes(R.string.get_mement_detail_failed);
        Logger.e(e1, "getDetail() response");
    }

    private void onDetailResponse(BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                detail = (MomentDetailResponse) response.data;
                fillDetail(detail);
                // Sends an app-wide broadcast after a successful fetch so listeners can refresh
                // the unread message count.
                Intent related = new Intent("update_unread_msg_num_action");
                getContext().sendBroadcast(related);
                Logger.d("getDetail() response data = %s", JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    /**
     * Reached through the MomentUuidParam event that the share dialog's delete option posts, so
     * the confirmation appears only in the fragment whose uuid matches.
     */
    private void showDeleteDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTitle(R.string.delete);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.delete);
        dialog.setContentText(getString(R.string.moment_detail_delete_prompt));
        dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDeleteMoment();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void requestDeleteMoment() {
        NetManager.getInstance().createService(MomentService.class)
                .deleteMoment(momentUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onDeleteResponse(response), e1 -> onDeleteError(e1));
    }

    private static void onDeleteError(Throwable e1) throws Throwable {
        ToastUtils.showShortToastRes(R.string.delete_mement_failed);
        Logger.e(e1, "deleteMoment() response");
    }

    /**
     * A deletion counts as done only when the server returns data true. Listeners then receive
     * DeleteMomentEvent and close or remove the page.
     */
    private void onDeleteResponse(BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            Boolean data = (Boolean) response.data;
            if (data) {
                EventBus.getDefault().post(new DeleteMomentEvent(momentUuid));
                Map<String, Object> params = new HashMap<>();
                params.put("moment_uuid", Long.toString(momentUuid));
                Analytics.reportEvent("delete_moment", params);
                Logger.d("momentUuid = %d, deleteMoment() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    private void fillDetail(MomentDetailResponse detail) {
        Context context = getContext();
        // A detached fragment has no context. In that case the response is dropped, and the banner
        // request is never made.
        if (context == null) {
            Logger.e("momentUuid = %d, fillMomentDetailResponse(), context is null", momentUuid);
            return;
        }

        ImageLoader.getInstance().loadWithTransform(context, Uri.parse(detail.user.avatar), binding.ivUser, new CircleCrop());
        binding.tvUser.setText(detail.user.nickname);
        showCurrentItemDescription(detail.moment.description);
        binding.ivLoc.setImageDrawable(context.getDrawable(R.drawable.loc));
        // location_mode 1 hides the location. Mode 2 shows the moment's own address, and modes 3
        // and 4 show the location shared by its media. Any other value leaves the row as the
        // layout set it.
        if (detail.moment.location_mode == 1) {
            binding.llLoc.setVisibility(View.GONE);
        } else if (detail.moment.location_mode == 2) {
            binding.llLoc.setVisibility(View.VISIBLE);
            binding.tvLoc.setText(formatAddress(detail.moment.address));
        } else if (detail.moment.location_mode == 3) {
            binding.llLoc.setVisibility(View.VISIBLE);
            binding.tvLoc.setText(formatLocation(detail.moment.media));
        } else if (detail.moment.location_mode == 4) {
            binding.llLoc.setVisibility(View.VISIBLE);
            binding.tvLoc.setText(formatLocation(detail.moment.media));
        }
        binding.tvDate.setText(DateUtils.formatRelativeTime(detail.moment.post_time, "yyyy年MM月dd日"));
        // A liked moment shows the chosen mood image from its URL; otherwise the default like icon
        // is shown.
        if (detail.in_heart) {
            ImageLoader.getInstance().load(getContext(), Uri.parse(detail.in_heart_mood_file_url), binding.ivLike);
        } else {
            binding.ivLike.setImageDrawable(context.getDrawable(R.drawable.like_large));
        }
        // Filled before loadPlayCredentials so durations are available when fillBanner runs.
        for (MomentDetailResponse.Media media : detail.moment.media) {
            mediaMap.put(media.media_uuid, media);
        }
        loadPlayCredentials(binding.bannerPhotos, detail.moment.moment_uuid);

        fillComments(this.detail.comments);
    }

    private void showCurrentItemDescription(String media_description) {
        if (TextUtils.isEmpty(media_description)) {
            binding.tvDesc.setVisibility(View.GONE);
        } else {
            binding.tvDesc.setVisibility(View.VISIBLE);
            binding.tvDesc.setText(media_description);
        }
    }

    private void fillComments(ArrayList<MomentDetailResponse.CommentItem> comments) {
        this.comments = comments;
        // Sorts newest first. The long difference is mapped to -1, 0 or 1 instead of being cast to
        // int, which could overflow. Example: o1 at 100 and o2 at 200 give 100, so 1 is returned
        // and o1 sorts after o2.
        Collections.sort(comments, new Comparator<MomentDetailResponse.CommentItem>() {
            @Override
            public int compare(MomentDetailResponse.CommentItem o1, MomentDetailResponse.CommentItem o2) {
                long result = o2.comment.create_time - o1.comment.create_time;
                if (result < 0) {
                    return -1;
                } else if (result == 0) {
                    return 0;
                }
                return 1;
            }
        });
        if (comments.size() == 0) {
            binding.tvComment.setText(R.string.comment);
        } else {
            binding.tvComment.setText(getString(R.string.moment_interact_tab_comment, comments.size()));
        }
        // The adapter shares this very list, so inserts and removals elsewhere appear after a
        // notify.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        binding.rvComment.setLayoutManager(manager);
        commentAdapter = new CommentAdapter(getContext(), comments);
        binding.rvComment.setAdapter(commentAdapter);
        // An empty list hides both heading and list. onActivityResult shows them again when the
        // first comment is added.
        if (comments.size() == 0) {
            binding.tvComment.setVisibility(View.GONE);
            binding.rvComment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position and momentUuid keep their default of 0.
        if (getArguments() != null) {
            this.position = getArguments().getInt("position");
            this.momentUuid = getArguments().getLong("moment_uuid");
        }
        // Registration here is matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Using data binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail, container, false);
        binding.setClickListener(this);
        // The progress bar is attached before any data loads, so fillBanner can toggle it.
        binding.bannerPhotos.setSegmentedProgressBar(binding.spb);
        loadDetail(momentUuid);
        initSeenList();
        // Only the moment in front reports a view.
        if (momentUuid == MomentDetailActivity.currentMomentUuid) {
            requestView();
        }
        setClickListeners(binding.getRoot(), R.id.iv_back, R.id.iv_share, R.id.tv_comment_tip, R.id.ll_like, R.id.iv_comment_send);
        // A long press first makes sure moods are loaded, then shows the mood picker, and consumes
        // the press.
        binding.llLike.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                MoodCache.loadMoods(new Runnable() {
                    @Override
                    public void run() {
                        showLikePopup(view);
                    }
                });
                return true;
            }
        });
        // Starts loading moods without a callback so the picker is more likely to be ready at the
        // first long press.
        MoodCache.loadMoods(null);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the banner's players when the fragment is destroyed.
        binding.bannerPhotos.releasePlayers();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentUuidParam event) {
        // Every registered fragment receives this event, so only the one with the matching uuid
        // reacts.
        if (momentUuid == event.momentUuid) {
            showDeleteDialog();
        }
    }

    @Override
    public void onPause() {
        // Only the moment in front pauses its banner; the others are left as they are.
        if (momentUuid == MomentDetailActivity.currentMomentUuid) {
            if (binding.bannerPhotos != null) {
                binding.bannerPhotos.stopAutoPlay();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (momentUuid == MomentDetailActivity.currentMomentUuid) {
            if (binding.bannerPhotos != null) {
                binding.bannerPhotos.startAutoPlay(1000);
            }
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExitMomentDetailEvent event) {
        // Hands the current list, which is sorted newest first and reflects adds and deletes, to
        // listeners only if it changed on this page.
        if (commentAdded) {
            EventBus.getDefault().post(new MomentCommentsParam(momentUuid, comments));
        }
    }

    /**
     * Public and null-guarded, so it can be called before the view exists or after it is gone.
     */
    public void startBannerAutoPlay() {
        if (binding != null && binding.bannerPhotos != null) {
            binding.bannerPhotos.startAutoPlay(1000);
        }
    }

    public void stopBannerAutoPlay() {
        if (binding != null && binding.bannerPhotos != null) {
            binding.bannerPhotos.stopAutoPlay();
        }
    }

    /**
     * The title and position are stored only in the arguments; getTitle and getPosition read them
     * back from there.
     */
    public static Fragment newInstance(String title, int position, long momentUuid) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("position", position);
        args.putLong("moment_uuid", momentUuid);
        Fragment fragment = new MomentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public long getMomentUuid() {
        return momentUuid;
    }

    public int getPosition() {
        return this.getArguments().getInt("position");
    }

    public String getTitle() {
        return this.getArguments().getString("title");
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled result with code 90 reloads comments from the server.
            if (resultCode == Activity.RESULT_CANCELED && requestCode == 90) {
                loadComments();
            }
        } else if (requestCode == 92) {
            CommentResponse commentResponse = data.getParcelableExtra("comment");
            // Checked before the insert: if this is the first comment, the heading and list hidden
            // by fillComments become visible again.
            if (comments.size() == 0) {
                binding.tvComment.setVisibility(View.VISIBLE);
                binding.rvComment.setVisibility(View.VISIBLE);
            }
            comments.add(0, new MomentDetailResponse.CommentItem(
                    new MomentDetailResponse.Comment(commentResponse.id, commentResponse.content, UserManager.getInstance().getUserUuid(), System.currentTimeMillis()),
                    new MomentDetailResponse.User(UserManager.getInstance().getNickname(), UserManager.getInstance().getAvatar(), UserManager.getInstance().getUserUuid())));
            commentAdapter.notifyDataSetChanged();
            binding.rvComment.scrollToPosition(0);
            // Marks the list as changed so ExitMomentDetailEvent will post it.
            commentAdded = true;
            if (comments.size() == 0) {
                binding.tvComment.setText(R.string.comment);
            } else {
                binding.tvComment.setText(getString(R.string.moment_interact_tab_comment, comments.size()));
            }
        } else if (requestCode == 151) {
            String newDesc = data.getStringExtra("description");
            detail.moment.description = newDesc;
            showCurrentItemDescription(newDesc);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            getActivity().finish();
        } else if (R.id.iv_share == id) {
            showShareDialog();
        } else if (R.id.ll_like == id) {
            // Likes are ignored until the detail has loaded. A tap toggles between liking with the
            // default "heart" mood and unliking.
            if (detail == null) {
                return;
            }
            if (!detail.in_heart) {
                sendLike(true, "heart");
            } else {
                sendLike(false, "heart");
            }
        } else if (R.id.tv_comment_tip == id) {
            openCommentInput();
        } else if (R.id.iv_comment_send == id) {
            // comments is null until fillDetail runs.
            if (comments == null) {
                return;
            }
            // If the list is empty or already visible in the scroll view, the input screen opens.
            // Otherwise the first tap only scrolls to the comment heading.
            if ((comments.size() > 0 && ViewVisibilityUtils.isViewVisibleInScroll(binding.scrollView, binding.rvComment))
                    || comments.size() == 0) {
                openCommentInput();
            } else {
                binding.scrollView.scrollTo(0, binding.tvComment.getTop());
            }
        }
    }

    private void openCommentInput() {
        Intent intent = new Intent(getActivity(), CommentInputActivity.class);
        intent.putExtra("moment_uuid", momentUuid);
        startActivityForResult(intent, 92);
    }

    private void showLikePopup(View view) {
        // The popup and its mood list are built once and reused; moods come from the shared
        // MoodCache list.
        if (popupWindow == null) {
            popupView = getLayoutInflater().inflate(R.layout.detail_like_popup_menu, null);
            RecyclerView rvLike = popupView.findViewById(R.id.rv_like);
            LinearLayoutManager ms = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            rvLike.setLayoutManager(ms);
            LikeAdapter likeAdapter = new LikeAdapter(MoodCache.MOODS);
            rvLike.setAdapter(likeAdapter);
            popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(true);
        }
        // A long press while the popup is open closes it instead.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (popupAnimator == null) {
            // The content view scales from 0.1 to 1 over 200 ms each time the popup opens.
            popupAnimator = ValueAnimator.ofFloat(0.1f, 1);
            popupAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (Float) valueAnimator.getAnimatedValue();
                    popupWindow.getContentView().setScaleX(value);
                    popupWindow.getContentView().setScaleY(value);
                }
            });
            popupAnimator.setDuration(200);
        }
        popupAnimator.start();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Measuring and toggling the top and bottom labels happen before showAsDropDown. The
        // offsets place the popup 200dp to the left of the anchor and 56dp above its top.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupView.findViewById(R.id.tv_top).setVisibility(View.GONE);
        popupView.findViewById(R.id.tv_bottom).setVisibility(View.VISIBLE);
        int margin = DensityUtils.dp2px(200);
        int padding = DensityUtils.dp2px(56);
        popupWindow.showAsDropDown(view, -margin, -(view.getHeight() + padding));
    }

    private void setClickListeners(View root, @IdRes int... ids) {
        for (int id : ids) {
            root.findViewById(id).setOnClickListener(this);
        }
    }

    private void sendLike(boolean like, String mood) {
        NetManager.getInstance().createService(MomentService.class)
                .like(momentUuid, like ? 1 : 2, UserManager.getInstance().getUserUuid(), mood)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onLikeResponse(like, mood, response), e1 -> onLikeError(like, e1));
    }

    private static void onLikeError(boolean like, Throwable e1) throws Throwable {
        ToastUtils.showShortToastRes(like ? R.string.like_failed : R.string.dislike_failed);
        Logger.e(e1, "like() response");
    }

    private void onLikeResponse(boolean like, String mood, BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                Boolean data = (Boolean) response.data;
                // Local state changes only when the server answers true.
                if (data) {
                    if (like) {
                        addLikeLocally(mood);
                    } else {
                        cancelLike();
                    }
                }
                Logger.d("momentUuid = %d, like(%b) response data = %s", momentUuid, like, JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    private void cancelLike() {
        // Reverses addLikeLocally: default icon, one fewer heart, and no mood on the current
        // user's row. It then tells listeners the moment is no longer liked.
        detail.in_heart = false;
        binding.ivLike.setImageDrawable(getContext().getDrawable(R.drawable.like_large));
        detail.hearts--;
        ViewResponse.Item item = seenItemsByUser.get(UserManager.getInstance().getUserUuid());
        if (item != null) {
            item.mood_file_url = null;
            seenAdapter.notifyDataSetChanged();
        }
        EventBus.getDefault().post(new MomentLikeParam(momentUuid, false));
    }

    private void addLikeLocally(String mood) {
        // The icon always switches to the chosen mood. The heart count rises only on the first
        // like, so changing moods does not count twice.
        ImageLoader.getInstance().load(getContext(), Uri.parse(MoodCache.getMoodUrl(mood)), binding.ivLike);
        if (!detail.in_heart) {
            detail.in_heart = true;
            detail.hearts++;
        }
        // If the seen row was empty, its views are made visible, since this user is about to be
        // added.
        if (seenItems.size() == 0) {
            binding.tvSeen.setVisibility(View.VISIBLE);
            binding.rvSeen.setVisibility(View.VISIBLE);
        }

        ViewResponse.Item item = seenItemsByUser.get(UserManager.getInstance().getUserUuid());
        // Same insertion as fillSeenUsers: the current user goes at the front if the row lacks
        // them, and the heading count is updated.
        if (item == null) {
            item = new ViewResponse.Item();
            item.user = new ViewResponse.User();
            item.user.user_uuid = UserManager.getInstance().getUserUuid();
            item.user.avatar = UserManager.getInstance().getAvatar();
            seenItems.add(0, item);
            seenItemsByUser.put(item.user.user_uuid, item);
            binding.tvSeen.setText(getString(R.string.moment_interact_tab_seen, seenItems.size()));
        }
        item.mood_file_url = MoodCache.getMoodUrl(mood);
        seenAdapter.notifyDataSetChanged();
        Map<String, Object> params = new HashMap<>();
        params.put("moment_uuid", Long.toString(momentUuid));
        Analytics.reportEvent("heart_moment", params);
        // Listeners get the mood URL so they can show the same mood.
        EventBus.getDefault().post(new MomentLikeParam(momentUuid, true, item.mood_file_url));
    }

    public void showShareDialog() {
        // Needs a loaded detail and an attached fragment; otherwise nothing is shown.
        if (getActivity() == null || !isAdded() || detail == null) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.app_dialog_detail_share, null);
        View sendToWxLayout = contentView.findViewById(R.id.send_to_wx_layout);
        View friendCircleLayout = contentView.findViewById(R.id.friend_circle_layout);
        View copyLinkLayout = contentView.findViewById(R.id.copy_link_layout);
        View saveAlbumLayout = contentView.findViewById(R.id.save_album_layout);
        View reportLayout = contentView.findViewById(R.id.report_layout);
        View modifyDescLayout = contentView.findViewById(R.id.modify_desc_layout);
        View deleteContentLayout = contentView.findViewById(R.id.delete_content_layout);
        View cancelButton = contentView.findViewById(R.id.cancel_button);

        // 显示逻辑
        boolean isAuthor = detail.moment.user_uuid == UserManager.getInstance().getUserUuid();
        // The author sees edit and delete options, while other users see report instead.
        if (isAuthor) {
            reportLayout.setVisibility(View.GONE);
        } else {
            modifyDescLayout.setVisibility(View.GONE);
            deleteContentLayout.setVisibility(View.GONE);
        }

        sendToWxLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // Each share option dismisses the dialog first, then works from share info, which
                // is fetched once and then reused.
                fetchShareInfo(new ShareInfoCallback() {
                    @Override
                    public void onShareInfo(MomentShareResponse shareInfo) {
                        String shareContent;
                        // With exactly one family, the text names that family; otherwise a generic
                        // text with the user's nickname is used.
                        if (detail.families.size() == 1) {
                            shareContent = MomentFragment.this.getString(R.string.share_moment_content_familiy, UserManager.getInstance().getNickname(), detail.families.get(0).family_name);
                        } else {
                            shareContent = MomentFragment.this.getString(R.string.share_moment_content_families, UserManager.getInstance().getNickname());
                        }
                        // The share call runs on a new thread so it stays off the main thread;
                        // scene 0 sends the page URL with the description as title.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // scene 0: chat session
                                WeChatShare.getInstance().shareWebpageWithUrlThumb(shareInfo.h5_url, detail.moment.description, shareContent, shareInfo.cover_url, R.drawable.logo2, 0);
                            }
                        }).start();
                    }
                });

                // This analytics event is sent on click, before share info arrives, so it is
                // counted even if the fetch fails.
                Map<String, Object> params = new HashMap<>();
                params.put("moment_uuid", Long.toString(getMomentUuid()));
                params.put("share_way", "wechat");
                Analytics.reportEvent("click_share_moment", params);
            }
        });
        friendCircleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                fetchShareInfo(new ShareInfoCallback() {
                    @Override
                    public void onShareInfo(MomentShareResponse shareInfo) {
                        if (detail.families.size() == 1) {
                            getString(R.string.share_moment_content_familiy, UserManager.getInstance().getNickname(), detail.families.get(0).family_name);
                        } else {
                            getString(R.string.share_moment_content_families, UserManager.getInstance().getNickname());
                        }
                        // Scene 1 uses the description as both title and text, also on a separate
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // scene 1: moments timeline
                                WeChatShare.getInstance().shareWebpageWithUrlThumb(shareInfo.h5_url, detail.moment.description, detail.moment.description, shareInfo.cover_url, R.drawable.logo2, 1);
                            }
                        }).start();
                    }
                });

                Map<String, Object> params = new HashMap<>();
                params.put("moment_uuid", Long.toString(getMomentUuid()));
                params.put("share_way", "pyq");
                Analytics.reportEvent("click_share_moment", params);
            }
        });
        copyLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                fetchShareInfo(new ShareInfoCallback() {
                    @Override
                    public void onShareInfo(MomentShareResponse shareInfo) {
                        // Both the clip label and the copied text are the server's copy message.
                        // The analytics event for this option is sent only after share info
                        // arrives.
                        ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        String label = shareInfo.copy_url_message;
                        manager.setPrimaryClip(ClipData.newPlainText(label, label));
                        ToastUtils.showLongToastRes(R.string.copy_link_success);

                        Map<String, Object> params = new HashMap<>();
                        params.put("moment_uuid", Long.toString(getMomentUuid()));
                        params.put("share_way", "link");
                        Analytics.reportEvent("click_share_moment", params);
                    }
                });
            }
        });
        saveAlbumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), SaveAlbumActivity.class);
                intent.putExtra("moment_uuid", getMomentUuid());
                // Passes the moment's media list to the save screen.
                intent.putExtra("photos", detail.moment.media);
                startActivity(intent);
            }
        });
        reportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), ReportActivity.class));
            }
        });
        modifyDescLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), EditMomentDescActivity.class);
                intent.putExtra("moment_uuid", getMomentUuid());
                intent.putExtra("description", detail.moment.description);
                // Opened for result with code 151, which onActivityResult handles.
                startActivityForResult(intent, 151);
            }
        });
        deleteContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Posts the event rather than calling showDeleteDialog directly; this fragment's
                // MomentUuidParam handler then shows the confirmation.
                EventBus.getDefault().post(new MomentUuidParam(getMomentUuid()));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        Window dialogWindow = dialog.getWindow();
        // Docked at the bottom at full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getAttributes().width = ScreenUtils2.getScreenWidth(getActivity());
        dialog.show();
    }

    public interface ShareInfoCallback {
        void onShareInfo(MomentShareResponse momentShareResponse);
    }

    private void fetchShareInfo(ShareInfoCallback shareInfoCallback) {
        // A cached value is delivered synchronously. On a fetch failure the callback is never
        // called.
        if (shareInfo != null) {
            if (shareInfoCallback != null) {
                shareInfoCallback.onShareInfo(shareInfo);
            }
            return;
        }
        NetManager.getInstance().createService(MomentService.class)
                .getShareInfo(momentUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> onShareInfoResponse(shareInfoCallback, response), e1 -> onShareInfoError(e1));
    }

    private static void onShareInfoError(Throwable e1) throws Throwable {
        if (e1 instanceof HttpException) {
            HttpException e11 = (HttpException) e1;
            String resultCode = JsonUtils.parseErrorBody(e11.response()).optString("result_code");
            // A missing moment gets a specific toast; other errors are only logged.
            if ("MOMENT_NOT_FOUND".equals(resultCode)) {
                ToastUtils.showShortToastRes(R.string.content_not_exist);
                return;
            }
        }
        Logger.e(e1, "getShareInfo() response");
    }

    private void onShareInfoResponse(ShareInfoCallback shareInfoCallback, BaseResponse response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                // Cached before the callback, so later share actions skip the request.
                shareInfo = (MomentShareResponse) response.data;
                if (shareInfoCallback != null) {
                    shareInfoCallback.onShareInfo(shareInfo);
                }
                Logger.d("momentUuid = %d, getShareInfo() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    /**
     * Mood choices in the long-press popup; tapping one likes the moment with that mood and closes
     * the popup.
     */
    public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {
        private List<MoodResponse> moods;

        public LikeAdapter(List<MoodResponse> cards) {
            moods = cards;
        }

        @Override
        public LikeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_like, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LikeAdapter.ViewHolder holder, int position) {
            MoodResponse card = moods.get(position);
            ImageLoader.getInstance().load(MomentFragment.this.getContext(), Uri.parse(card.mood_file_url), holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendLike(true, card.mood);
                    popupWindow.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return moods.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView image;

            public ViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.iv_content);
            }
        }
    }

    public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_EMPTY = 1;

        private Context context;
        private List<MomentDetailResponse.CommentItem> comments;

        public CommentAdapter(Context context, List<MomentDetailResponse.CommentItem> comments) {
            this.context = context;
            this.comments = comments;
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
            return new CommentViewHolder(view);
        }

        /**
         * Binds a comment row with its avatar, name, text and relative time.
         */
        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position) {
            MomentDetailResponse.CommentItem item = comments.get(position);
            ImageLoader.getInstance().loadWithTransform(getContext(), Uri.parse(item.user.avatar), holder.avatar, new CircleCrop());
            holder.nickname.setText(item.user.nickname);
            holder.content.setText(item.comment.content);
            holder.time.setText(DateUtils.formatFriendlyTime(item.comment.create_time));
            // Only the current user's own comments get a delete button. Visibility is set in both
            // branches because recycled holders keep their earlier state.
            if (item.user.user_uuid == UserManager.getInstance().getUserUuid()) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmDialog(item);
                    }
                });
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return comments == null ? 0 : comments.size();
        }

        public class CommentViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatar;
            public TextView nickname;
            public TextView content;
            public TextView time;
            public TextView deleteButton;

            public CommentViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_user);
                nickname = itemView.findViewById(R.id.tv_user);
                content = itemView.findViewById(R.id.tv_comment);
                time = itemView.findViewById(R.id.tv_time);
                deleteButton = itemView.findViewById(R.id.tv_delete);
            }
        }

        private void showConfirmDialog(MomentDetailResponse.CommentItem item) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitle(R.string.confirm_delete);
            dialog.setNegativeText(R.string.cancel);
            dialog.setPositiveText(R.string.delete);
            dialog.setContentText(getString(R.string.delete_desc));
            dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteComment(item);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        private void deleteComment(MomentDetailResponse.CommentItem commentItem) {
            // Sends the moment uuid and comment id; on success the matching item is removed from
            // the shared list.
            NetManager.getInstance().createService(MomentService.class)
                    .deleteComment(getMomentUuid(), commentItem.comment.id, UserManager.getInstance().getUserUuid())
                    .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(response -> onDeleteCommentResponse(commentItem, response), e1 -> onDeleteCommentError(e1));
        }

        private static void onDeleteCommentError(Throwable e1) throws Throwable {
            ToastUtils.showShortToastRes(R.string.delete_comment_failed);
            Logger.e(e1, "deleteComment() response");
        }

        private void onDeleteCommentResponse(MomentDetailResponse.CommentItem commentItem, BaseResponse response) throws Throwable {
            if (response != null && "success".equals(response.result_code)) {
                if (response.data != null) {
                    // indexOf finds the item bound to the row. If it is already gone, the result
                    // is -1 and nothing changes.
                    int position = comments.indexOf(commentItem);
                    if (position >= 0) {
                        comments.remove(position);
                        notifyItemRemoved(position);
                        // Deletion also marks the list as changed, so the exit event publishes it.
                        commentAdded = true;
                        // Removing the last comment hides the heading and list, as fillComments
                        // does for an empty list.
                        if (comments.size() == 0) {
                            binding.tvComment.setVisibility(View.GONE);
                            binding.rvComment.setVisibility(View.GONE);
                        }
                        if (comments.size() == 0) {
                            binding.tvComment.setText(R.string.comment);
                        } else {
                            binding.tvComment.setText(getString(R.string.moment_interact_tab_comment, comments.size()));
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("moment_uuid", Long.toString(getMomentUuid()));
                        params.put("comment_id", Long.toString(commentItem.comment.id));
                        Analytics.reportEvent("delete_comment", params);
                    }
                    Logger.d("momentUuid = %d, deleteComment() response data = %s", getMomentUuid(), JsonUtils.getInstance().toJson(response.data));
                }
            }
        }
    }

    /**
     * Row of users who saw the moment, backed by the fragment's seenItems list.
     */
    public class SeenAdapter extends RecyclerView.Adapter<SeenAdapter.SeenViewHolder> {
        private Context context;
        private List<ViewResponse.Item> items;

        public SeenAdapter(Context context, List<ViewResponse.Item> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public SeenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_detail_seen, parent, false);
            return new SeenViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SeenViewHolder holder, int position) {
            ImageLoader.getInstance().loadWithTransform(getContext(), Uri.parse(items.get(position).user.avatar), holder.avatar, new CircleCrop());
            // Rows without a mood clear the image, so a recycled holder does not keep a previous
            // user's mood.
            if (!TextUtils.isEmpty(items.get(position).mood_file_url)) {
                ImageLoader.getInstance().load(getContext(), Uri.parse(items.get(position).mood_file_url), holder.likeType);
            } else {
                holder.likeType.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public class SeenViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatar;
            public ImageView likeType;

            public SeenViewHolder(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_user);
                likeType = itemView.findViewById(R.id.iv_like_type);
            }
        }
    }
}
