/*
 * Feeds a home-screen RecyclerView whose rows are HomeItemData entries of several kinds: a
 * horizontal strip of family members, a face-recognition prompt, a diary header, diary cards with
 * cover, author and like toggle, an upload-progress header, and photo banners grouped by recent
 * month or by year. createItemViewHolder inflates one layout per view type and bindItemViewHolder
 * fills it; every row except diary cards spans all columns of a staggered grid. Attach and detach
 * callbacks keep bannerViewHolders equal to the banner rows now on screen. When scrolling settles,
 * selectMostVisibleBanner lets only the banner nearest the list's vertical centre auto-play.
 * Clicks open the matching activities, and like requests go out through MomentService and are
 * reflected locally and posted on EventBus.
 */
package com.welvetra.recall.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.payload.MomentLikeParam;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.face.ui.FaceSearchActivity;
import com.welvetra.recall.android.family.FamilyMemberDetailActivity;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.family.InviteFamilyMemberActivity;
import com.welvetra.recall.android.home.AllDairyActivity;
import com.welvetra.recall.android.home.HomePhotoCache;
import com.welvetra.recall.android.home.MomentDetailActivity;
import com.welvetra.recall.android.home.PhotosActivity;
import com.welvetra.recall.android.home.UploadState;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.net.bean.HomeItemData;
import com.welvetra.recall.android.net.bean.MomentResponse;
import com.welvetra.recall.android.publish.task.face.ChildPhotoBean;
import com.welvetra.recall.android.ui.banner.Banner;
import com.welvetra.recall.android.ui.banner.VideoSourceInfo;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.InputDialog;
import com.welvetra.recall.android.view.Tspv;
import com.welvetra.recall.android.view.adapter.CommonAdapter;
import com.welvetra.recall.android.view.adapter.CommonViewHolder;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

public class HomeContentAdapter extends CommonAdapter<HomeItemData> {

    /**
     * Activity used as the context for every Intent, dialog and image load started from this
     * adapter.
     */
    public Activity activity;

    /**
     * Same list handed to the base adapter. Positions in bindItemViewHolder and
     * getBaseItemViewType index into it, so the two must stay in step.
     */
    private List<HomeItemData> items;

    /**
     * Lower bound in pixels for a diary cover's computed height, set to 183dp in the constructor.
     */
    private int minCoverHeight;

    /**
     * Upper bound in pixels for a diary cover's computed height, set to 240dp in the constructor.
     */
    private int maxCoverHeight;

    /**
     * Source of familyMembers, moments, mainHandler, the rvPhotos binding and the ViewModel scope
     * used throughout this adapter.
     */
    public HomeContentFragment fragment;

    /**
     * Copied from the fragment once in the constructor, so a later change on the fragment is not
     * seen here. Every family Intent this adapter starts carries this value.
     */
    public long familyUuid;

    /**
     * Read together with totalNum on each bind. When the two differ, the photos title shows upload
     * progress and banners have scan scrolling switched off. Both fields are public and are
     * written from outside; this class never changes them.
     */
    public int uploadedNum;

    public int totalNum;

    /**
     * Holders currently attached to the window whose layout contains a banner_photos view.
     * onViewAttachedToWindow adds them, onViewDetachedFromWindow removes them, and
     * selectMostVisibleBanner scans them.
     */
    public HashSet<CommonViewHolder> bannerViewHolders = new HashSet<>();
    // 区分当前的 Banner
    private Banner currentBanner;
    /**
     * Time caption belonging to currentBanner. It is set and cleared together with currentBanner
     * so the caption of a banner that stops playing can be blanked.
     */
    private TextView currentTimeView;

    /**
     * fragment must already hold its familyUuid at this point, because the value is read only once
     * here.
     */
    public HomeContentAdapter(Activity activity, HomeContentFragment  fragment, List<HomeItemData> items) {
        super(activity, items);
        this.items = items;
        this.activity = activity;
        this.fragment = fragment;
        familyUuid = fragment.familyUuid;
        minCoverHeight = DensityUtils.dp2px(183);
        maxCoverHeight = DensityUtils.dp2px(240);
    }


    /**
     * Stops auto-play of the one banner marked as current, if any; other banners are not touched.
     */
    public void pauseBanner() {
        if (currentBanner != null) {
            currentBanner.stopAutoPlay();
        }
    }

    /**
     * Restarts the current banner with the same 5000 interval used everywhere in this adapter.
     * Does nothing when no banner is current, for example after the current one was detached.
     */
    public void resumeBanner() {
        if (currentBanner != null) {
            currentBanner.startAutoPlay(5000);
        }
    }

    /**
     * Chooses among attached banners that hold more than one photo. The one whose row is closest
     * to the vertical centre of rvPhotos wins, and it becomes the only banner playing.
     */
    public void selectMostVisibleBanner() {
        int minDistance = Integer.MAX_VALUE;
        int recyclerViewHeight = fragment.binding.rvPhotos.getHeight();
        CommonViewHolder tempViewHolder = null;
        for (CommonViewHolder tempViewHolder1: bannerViewHolders) {
            Banner tempBanner = tempViewHolder1.getView(R.id.banner_photos);
            if(tempBanner!=null && tempBanner.getPhotosSize()>1) {
                // |H - bottom - top| equals twice the gap between the row's vertical centre and
                // the list's centre. Example: in a list 1000 px tall, a row from 300 to 700 scores
                // 0 and a row from 600 to 1000 scores 600, so the first wins.
                int distance = Math.abs(recyclerViewHeight - tempViewHolder1.itemView.getBottom() - tempViewHolder1.itemView.getTop());
                if (distance < minDistance) {
                    minDistance = distance;
                    tempViewHolder = tempViewHolder1;
                }
            }
        }
        // Nothing changes when no banner qualified or the winner is already current, so a playing
        // banner is not restarted after every idle scroll.
        if(tempViewHolder!=null && tempViewHolder.getView(R.id.banner_photos)!=currentBanner) {
            // Starts the winner and stops every other tracked banner, blanking its time caption so
            // only the playing banner shows one.
            for (CommonViewHolder tempViewHolder1 : bannerViewHolders) {
                Banner banner = tempViewHolder1.getView(R.id.banner_photos);
                TextView timeView2 = tempViewHolder1.getView(R.id.images_time2);
                if (banner != null) {
                    if (tempViewHolder == tempViewHolder1) {
                        banner.startAutoPlay(5000);
                    }else {
                        banner.stopAutoPlay();
                        timeView2.setText("");
                    }
                }
            }
            currentBanner = tempViewHolder.getView(R.id.banner_photos);
            currentTimeView = tempViewHolder.getView(R.id.images_time2);
        }
    }


    /**
     * Empty input shows a toast and leaves the dialog open. Otherwise the dialog closes and the
     * name goes to createFamily with null as the second argument.
     */
    private void showCreateFamilyDialog() {
        InputDialog dialog = new InputDialog(activity);
        dialog.setTitle(R.string.new_create_family);
        dialog.setNegativeButtonText(R.string.cancel);
        dialog.setPositiveButtonText(R.string.create);
        dialog.setInputHint(R.string.input_new_family_name);
        dialog.setNegativeButtonOnClickListener(v -> dialog.dismiss());
        dialog.setPositiveButtonOnClickListener(v -> {
            if (TextUtils.isEmpty(dialog.getInputText())){
                ToastUtils.show(R.string.input_new_family_name);
            } else {
                dialog.dismiss();
                // The provider is scoped to the fragment, so this call and any in the fragment
                // with the same scope share one FamilyViewModel instance.
                FamilyViewModel viewModel = new ViewModelProvider(fragment).get(FamilyViewModel.class);
                viewModel.createFamily(dialog.getInputText(), null);
            }
        });
        dialog.show();
    }

    @Override
    public void bindItemViewHolder(CommonViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        if (getItemViewType(position) == HomeItemData.TYPE_FAMILY_MEMBER) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // The instanceof check leaves the params untouched under any other layout manager.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
                slp.setFullSpan(true);
            }
            // A fresh adapter over fragment.familyMembers is built on every bind. The horizontal
            // layout manager and spacing were already set once in createItemViewHolder.
            FamilyMembersAdapter adapter = new FamilyMembersAdapter(context, fragment.familyMembers);
            RecyclerView familyMembersRecyclerView = holder
                    .getView(R.id.family_member_recyclerView);
            familyMembersRecyclerView.setAdapter(adapter);
        } else if(getItemViewType(position) == HomeItemData.TYPE_RECOGNIZE_PHOTOS_GUIDE){
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
                slp.setFullSpan(true);
            }
            TextView recognizeTextView = holder
                    .getView(R.id.recognize_image);
            recognizeTextView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // Home items are rebuilt on the fragment before the face search screen is
                    // opened.
                    fragment.rebuildHomeItems();
                    Intent intent = new Intent(activity, FaceSearchActivity.class);
                    activity.startActivity(intent);
                }
            });
        }else if (getItemViewType(position)==HomeItemData.TYPE_DIARY_TITLE){
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
                slp.setFullSpan(true);
            }
            // Both the label and its arrow share one listener that opens the full diary list for
            // familyUuid.
            TextView allDairy = holder.getView(R.id.all_dairy);
            ImageView allDairyArrow = holder.getView(R.id.all_dairy_arrow);
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AllDairyActivity.class);
                    intent.putExtra("family_uuid", familyUuid);
                    activity.startActivity(intent);
                }
            };
            allDairy.setOnClickListener(onClickListener);
            allDairyArrow.setOnClickListener(onClickListener);

        }else if (getItemViewType(position) == HomeItemData.TYPE_DIARY) {
            // momentResponse is captured by the click lambdas below, so later taps act on the
            // object bound here. A null response leaves the row unbound.
            MomentResponse momentResponse = items.get(position).momentResponse;
            if (momentResponse == null) {
                return;
            }
            FrameLayout flMask = holder.getView(R.id.fl_mask);
            Tspv tspv = holder.getView(R.id.tspv);
            // Only UploadState entries with status 1 show the mask with their progress percent.
            // Plain responses and other statuses hide it, which also resets a recycled holder.
            if (momentResponse instanceof UploadState) {
                if (((UploadState) momentResponse).getStatus() == 1) {
                    flMask.setVisibility(View.VISIBLE);
                    tspv.setPercent(((UploadState) momentResponse).progress);
                } else {
                    flMask.setVisibility(View.GONE);
                }
            } else {
                flMask.setVisibility(View.GONE);
            }
            ImageView ivCover = holder.getView(R.id.iv_content);
            ViewGroup.LayoutParams lp = ivCover.getLayoutParams();
            // Column width is the screen width minus 24dp, shared by two columns.
            float columnWidth = (ScreenUtils2.getScreenWidth(context) - DensityUtils.dp2px(24)) / 2;
            int height;
            // Scale the cover to the column width, clamped between the min and max cover height
            if (momentResponse.moment.cover_width>0) {
                // Example at a density of 3: a 1080 px screen gives a 504 px column. A 1000x1500
                // cover scales to 756 px and is clamped to the 720 px (240dp) maximum. A 1500x500
                // cover gives 168 px and is raised to the 549 px (183dp) minimum.
                height = (int)(momentResponse.moment.cover_height * ((columnWidth + 0.0F) / momentResponse.moment.cover_width));
                if (height<minCoverHeight) {
                    height = minCoverHeight;
                } else if (height>maxCoverHeight) {
                    height = maxCoverHeight;
                }
                lp.height = height;
            } else {
                // Without a positive cover width, the height param is copied from the width param,
                // which avoids dividing by zero.
                lp.height = lp.width;
            }
            ivCover.setLayoutParams(lp);
            Uri uri = Uri.parse(momentResponse.moment.cover_url);
            ImageLoader.getInstance().loadRoundedImage(activity, uri, ivCover, new CenterCrop(), 6);
            ImageView iv_video = holder.getView(R.id.iv_video);
            ImageView iv_user = holder.getView(R.id.iv_user);
            TextView tv_user = holder.getView(R.id.tv_user);
            TextView tv_desc = holder.getView(R.id.tv_desc);
            if (momentResponse.hasVideo()) {
                iv_video.setVisibility(View.VISIBLE);
            } else {
                iv_video.setVisibility(View.GONE);
            }
            // The avatar is cropped to a circle, while the cover above uses centre crop with
            // rounded corners of 6.
            ImageLoader.getInstance().loadImage(activity, Uri.parse(momentResponse.user.avatar), iv_user, new CircleCrop());
            tv_user.setText(momentResponse.user.nickname);
            tv_desc.setText(momentResponse.moment.description);
            LinearLayout ll_like = holder.getView(R.id.ll_like);
            ImageView iv_like = holder.getView(R.id.iv_like);
            TextView tv_like = holder.getView(R.id.tv_like);
            // The heart icon reflects in_heart at bind time. After a successful request the click
            // handler updates the icon in place without a rebind.
            if (momentResponse.in_heart) {
                iv_like.setImageDrawable(context.getDrawable(R.drawable.liked));
            } else {
                iv_like.setImageDrawable(context.getDrawable(R.drawable.like));
            }
            // like is fixed at tap time as the opposite of in_heart. The request sends 1 to like
            // and 2 to undo, runs on the io scheduler and delivers its result on the main thread.
            ll_like.setOnClickListener(v -> {
                long momentUuid = momentResponse.moment.moment_uuid;
                boolean like = !momentResponse.in_heart;
                NetManager.getInstance().createService(MomentService.class).like(momentUuid, like ? 1 : 2, UserManager.getInstance().getUserUuid(), "heart")
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // Local state changes only when result_code is "success", data is
                            // non-null and data is true. A success with false data is only logged;
                            // any other response is ignored. A network error shows the like or
                            // dislike failure toast.
                            if (response!=null && "success".equals(response.result_code) && response.data!=null) {
                                if ((boolean)response.data) {
                                    if (like) {
                                        momentResponse.in_heart = true;
                                        iv_like.setImageDrawable(context.getDrawable(R.drawable.liked));
                                        // The counter is bumped locally rather than re-read from
                                        // the server. An analytics event is reported, and a
                                        // MomentLikeParam with true is posted on the default
                                        // EventBus.
                                        momentResponse.hearts ++;
                                        tv_like.setText(String.valueOf(momentResponse.hearts));
                                        Map<String, Object> extra = new HashMap<>();
                                        extra.put("moment_uuid", Long.toString(momentUuid));
                                        Analytics.reportEvent("heart_moment", extra);
                                        EventBus.getDefault().post(new MomentLikeParam(momentUuid, familyUuid, true));
                                    } else {
                                        momentResponse.in_heart = false;
                                        iv_like.setImageDrawable(context.getDrawable(R.drawable.like));
                                        // When the count drops to zero, the like label is shown
                                        // instead of "0", the same rule the bind below applies.
                                        momentResponse.hearts --;
                                        if (momentResponse.hearts == 0) {
                                            tv_like.setText(R.string.like);
                                        } else {
                                            tv_like.setText(String.valueOf(momentResponse.hearts));
                                        }
                                        EventBus.getDefault().post(new MomentLikeParam(momentUuid, familyUuid, false));
                                    }
                                }
                                Logger.d("momentUuid = %d, like(%b) response data = %s", momentUuid, like, JsonUtils.getInstance().toJson(response.data));
                            }
                        }, throwable -> {
                            ToastUtils.showError(like ? R.string.like_failed : R.string.dislike_failed);
                            Logger.e(throwable, "like() response");
                        });
            });
            // Initial count text: zero shows the like label, any other value shows the number.
            if (momentResponse.hearts == 0) {
                tv_like.setText(R.string.like);
            } else {
                tv_like.setText(String.valueOf(momentResponse.hearts));
            }
            // The whole card opens the detail screen. openMomentDetail ignores taps on uploads
            // whose status is not 2.
            holder.itemView.setOnClickListener(v -> openMomentDetail(momentResponse));
        } else if (getItemViewType(position) == HomeItemData.TYPE_PHOTOS_TITLE){
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
                slp.setFullSpan(true);
            }
            View uploadingProgressbar = holder.getView(R.id.uploading_progressbar);
            TextView uploadingNumText = holder.getView(R.id.uploading_num);
            // When all uploads are done, the bar and count are hidden after 100 through the
            // fragment's handler, but only if the bar was visible. Otherwise both are shown. The
            // count text is refreshed in both cases.
            if (uploadedNum == totalNum){
                if(uploadingProgressbar.getVisibility()==View.VISIBLE){
                    fragment.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run () {
                            uploadingProgressbar.setVisibility(View.GONE);
                            uploadingNumText.setVisibility(View.GONE);
                        }
                    }, 100);
                }
            } else {
                uploadingProgressbar.setVisibility(View.VISIBLE);
                uploadingNumText.setVisibility(View.VISIBLE);
            }
            uploadingNumText.setText(context.getResources().getString(R.string.uploading_num, uploadedNum, totalNum));
        } else if (getItemViewType(position) == HomeItemData.TYPE_PHOTOS) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) lp;
                slp.setFullSpan(true);
            }
            // A row without photosTreeMap returns before its banner is touched.
            HomeItemData homeItemData = items.get(position);
            TreeMap<Integer, ChildPhotoBean> photosTreeMap = homeItemData.photosTreeMap;
            if (photosTreeMap==null) {
                return;
            }
            Banner banner = holder.getView(R.id.banner_photos);
            TextView timeView =  holder.getView(R.id.images_time);
            TextView timeView2 =  holder.getView(R.id.images_time2);

            // selectYear stays 0 for the recent-month row. Both values are handed to
            // PhotosActivity when the banner is clicked.
            boolean selectNowMonth = false;
            int selectYear = 0;
            if(items.get(position).isNowMonth) {
                selectNowMonth = true;
                timeView.setText(R.string.recent_month);
            } else {
                selectYear = homeItemData.year;
                timeView.setText(context.getResources().getString(R.string.photos_year, selectYear));
            }

            List<VideoSourceInfo> photoBeans = new ArrayList<>();
            Set<Map.Entry<Integer, ChildPhotoBean>> set = photosTreeMap.entrySet();
            LogUtils.debug("HomeContentAdapter photosTreeMap.size()="+photosTreeMap.size());
            // TreeMap iteration is in ascending key order, so banner pages follow the order of the
            // Integer keys.
            for (Map.Entry<Integer, ChildPhotoBean> entry : set) {
                VideoSourceInfo photoBean;
                ChildPhotoBean childPhotoBean = entry.getValue();
                // Video entries whose URI starts with "http" are added with the video flag false.
                // All other entries keep childPhotoBean.hasVideo.
                if(childPhotoBean.hasVideo && childPhotoBean.uri.toString().startsWith("http")){
                    photoBean = new VideoSourceInfo(childPhotoBean.uri, false, null);
                    photoBeans.add(photoBean);
                }else {
                    photoBean = new VideoSourceInfo(childPhotoBean.uri, childPhotoBean.hasVideo, null);
                    photoBeans.add(photoBean);
                }
                // Recent-month pages are titled with the day of the month, passed through
                // DateUtils.toChineseNumber into the photos_day string. Year pages are titled with
                // the month name.
                if(selectNowMonth) {
                    String day = DateUtils.DAY_OF_MONTH_FORMAT.format(childPhotoBean.dateTaken);
                    day = DateUtils.toChineseNumber(day);
                    photoBean.setTitle(context.getResources().getString(R.string.photos_day, day));
                } else {
                    photoBean.setTitle(DateUtils.MONTH_NAME_FORMAT.format(childPhotoBean.dateTaken));
                }
            }
            LogUtils.debug("HomeContentAdapter photoBeans.size()="+photoBeans.size());

            banner.loadData(photoBeans, false);
            // Scan scrolling is enabled only when there are at least two pages and uploadedNum
            // equals totalNum.
            banner.setScanScroll(photoBeans.size() <= 1 || uploadedNum != totalNum ? false : true);
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                @Override
                public void onPageSelected(int position) {
                    timeView2.setText(banner.getCurrentDataBean().title);
                    if (currentBanner == banner) {
                        return;
                    }
                    if (currentBanner != null) {
                        currentBanner.stopAutoPlay();
                        currentTimeView.setText("");
                    }
                    currentBanner = banner;
                    currentTimeView = timeView2;
                    currentBanner.startAutoPlay(5000);
                    LogUtils.debug("HomeContentAdapter onPageSelected banner="+banner);
                    LogUtils.debug("HomeContentAdapter onPageSelected position="+position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Only the dragging state is reported, so page changes that begin without a
                    // drag are not counted as slides.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        LogUtils.debug("HomeContentAdapter onPageScrollStateChanged SCROLL_STATE_DRAGGING"+position);
                        Analytics.reportEvent("slide_babycover", null);
                    }
                }
            });
            // Effectively final copies, so the anonymous click listener can capture them.
            boolean finalSelectNowMonth = selectNowMonth;
            int finalSelectYear = selectYear;
            banner.setBannerOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.debug("hh banner  onClick  ChildPhotosSingle.getInstance().dayPhotos.size ="+ HomePhotoCache.getInstance().getFamily(familyUuid).dayPhotos.size());
                    LogUtils.debug("HomeContentAdapter setBannerOnClickListener onClick  position="+position);
                    // Opens PhotosActivity for this family and tells it whether the recent month
                    // or which year was tapped.
                    Intent intent = new Intent(activity, PhotosActivity.class);
                    intent.putExtra("family_uuid", familyUuid);
                    intent.putExtra("select_now_month", finalSelectNowMonth);
                    intent.putExtra("select_year", finalSelectYear);
                    activity.startActivity(intent);
                    Analytics.reportEvent("click_babyalbum", null);
                }
            });
        }
    }

    @Override
    public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder commonViewHolder = null;
        if (viewType == HomeItemData.TYPE_FAMILY_MEMBER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_family_member, parent, false);
            commonViewHolder = CommonViewHolder.createHolder(parent.getContext(), view);

            // The layout manager and item decoration are attached once per holder here rather than
            // on each bind, so rebinding does not stack decorations.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            RecyclerView familyMembersRecyclerView = commonViewHolder
                    .getView(R.id.family_member_recyclerView);
            familyMembersRecyclerView.setLayoutManager(layoutManager);
            familyMembersRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Spacing: the first avatar gets 10dp on the left, each later one 4dp, and all
                    // get 14dp on the right, so neighbours end up 18dp apart.
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.left = DensityUtils.dp2px(10); // 第一个元素的左边距
                    } else {
                        outRect.left = DensityUtils.dp2px(4); // 其他元素的左边距，可以根据需要修改
                    }
                    outRect.right = DensityUtils.dp2px(14); // 右边距
                }
            });
        } else if(viewType == HomeItemData.TYPE_DIARY_TITLE){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dairy_title, parent, false);
            commonViewHolder = CommonViewHolder.createHolder(parent.getContext(), view);
        }else if (viewType == HomeItemData.TYPE_DIARY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_item_dairy, parent, false);
            commonViewHolder = CommonViewHolder.createHolder(parent.getContext(), view);
        } else if (viewType == HomeItemData.TYPE_PHOTOS_TITLE){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_photos_title, parent, false);
            commonViewHolder = CommonViewHolder.createHolder(parent.getContext(), view);
        } else if (viewType == HomeItemData.TYPE_PHOTOS){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_photos, parent, false);
            commonViewHolder = CommonViewHolder.createHolder(parent.getContext(), view);
        }else if (viewType == HomeItemData.TYPE_RECOGNIZE_PHOTOS_GUIDE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recognize_photos_guide, parent, false);
            commonViewHolder = CommonViewHolder.createHolder(parent.getContext(), view);
        }
        return commonViewHolder;
    }

    @Override
    public int getBaseItemViewType (int position) {
        return items.get(position).itemViewType;
    }

    /**
     * Inner non-static class, so it can reach activity and familyUuid of the enclosing adapter.
     */
    public class FamilyMembersAdapter extends CommonAdapter<FamilyMemberInfo> {

        public FamilyMembersAdapter(Context context, List<FamilyMemberInfo> data) {
            super(context, data);
        }

        @Override
        public void bindItemViewHolder(CommonViewHolder vh, int position) {
            ImageView iv_avatar = vh.getView(R.id.avatar);
            TextView tv_name = vh.getView(R.id.nick_name);
            FamilyMemberInfo item = data.get(position);
            // An ADD_MEMBER entry renders as an invite button that opens
            // InviteFamilyMemberActivity. Every other entry shows its avatar and name and opens
            // FamilyMemberDetailActivity, passing the FamilyMemberInfo as an extra.
            if (item.add_delete_type == FamilyMemberInfo.ADD_MEMBER) {
                iv_avatar.setImageResource(R.drawable.family_member_add2);
                tv_name.setText(vh.itemView.getContext().getString(R.string.invite2));
                vh.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, InviteFamilyMemberActivity.class);
                    intent.putExtra("family_uuid", familyUuid);
                    activity.startActivity(intent);
                });
            } else {
                Glide.with(vh.itemView.getContext()).load(item.avatar)
                        .transform(new CircleCrop()).into(iv_avatar);
                // use_original_nickname selects username over nickname.
                tv_name.setText(
                        item.use_original_nickname ? item.username : item.nickname);
                vh.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(activity, FamilyMemberDetailActivity.class);
                    intent.putExtra("family_member_info", item);
                    activity.startActivity(intent);
                });
            }
        }

        @Override
        public CommonViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_family_member_item, parent, false);
            return CommonViewHolder.createHolder(parent.getContext(), view);
        }
    }

    /**
     * Held in a field so the same instance can be removed when the adapter detaches.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Banner re-selection runs only when scrolling comes to rest, not on every scroll
            // step.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LogUtils.debug("onScrollStateChanged SCROLL_STATE_IDLE");
                selectMostVisibleBanner();
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        LogUtils.debug("==onAttachedToRecyclerView");
        // Registers on the fragment's rvPhotos list; onDetachedFromRecyclerView removes the same
        // listener instance from it.
        fragment.binding.rvPhotos.addOnScrollListener(scrollListener);
    }
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        LogUtils.debug("==onDetachedFromRecyclerView");
        fragment.binding.rvPhotos.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        LogUtils.debug("onViewAttachedToWindow holder="+holder);
        if(holder instanceof CommonViewHolder){
            CommonViewHolder vh = (CommonViewHolder) holder;
            Banner banner = vh.getView(R.id.banner_photos);
            if(banner!=null) {
                // Because this is a HashSet, attaching the same holder again does not add a second
                // entry.
                bannerViewHolders.add(vh);
                LogUtils.debug("onViewAttachedToWindow bannerViewHolderHashSet="+bannerViewHolders);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        LogUtils.debug("onViewDetachedFromWindow holder="+holder);
        if(holder instanceof  CommonViewHolder){
            CommonViewHolder vh = (CommonViewHolder) holder;
            Banner banner = vh.getView(R.id.banner_photos);
            if(banner!=null) {
                // Auto-play stops on detach. If this was the current banner, both current fields
                // are cleared, so pauseBanner and resumeBanner do nothing until a new banner is
                // chosen.
                banner.stopAutoPlay();
                if (banner == currentBanner) {
                    currentBanner = null;
                    currentTimeView = null;
                }
                bannerViewHolders.remove(vh);
                LogUtils.debug("onViewDetachedFromWindow bannerViewHolderHashSet="+bannerViewHolders);
            }
        }
    }

    private void openMomentDetail(MomentResponse momentResponse) {
        // An upload whose status is not 2 opens nothing.
        if (momentResponse instanceof UploadState) {
            if (((UploadState) momentResponse).status != 2) {
                return;
            }
        }
        Intent intent = new Intent(activity, MomentDetailActivity.class);
        List<Long> momentUuids = new ArrayList<>();
        // The detail list keeps the order of fragment.moments and drops uploads whose status is
        // not 2. This is the same filter as above, so the tapped moment is always present in the
        // list.
        for (MomentResponse item : fragment.moments) {
            if (item instanceof UploadState) {
                if (((UploadState) item).status != 2) {
                    continue;
                }
            }
            momentUuids.add(item.moment.moment_uuid);
        }
        intent.putExtra("moment_uuids", (Serializable) momentUuids.toArray(new Long[momentUuids.size()]));
        // indexOf compares boxed Long values with equals. Example: with moments [A, an upload at
        // status 1, B] and B tapped, the array is [A, B] and position is 1.
        intent.putExtra("position", momentUuids.indexOf(momentResponse.moment.moment_uuid));
        activity.startActivity(intent);
    }
}
