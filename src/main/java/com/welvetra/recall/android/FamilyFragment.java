/*
 * Shows a feed of family moments in a RecyclerView: one family's moments, or every family's when
 * the id is -1. Moments are paged from the server into the shared moments list, and publish-task
 * progress and finished uploads are mirrored as new cards at the top. Likes, descriptions,
 * comments and deletions stay in step through EventBus events posted by other screens and by other
 * instances of this fragment. ItemAdapter turns that list into optional banner and guide rows,
 * moment cards and an optional create-family footer, with nested adapters for photos, likers, mood
 * choices and the newest comments. Network calls run on the io scheduler and finish on the main
 * thread, where small handler methods update state and notify the adapter. The moments list and
 * the momentsById index must change together, since handlers find a moment through the index and
 * its row through the list.
 */
package com.welvetra.recall.android;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;
import java.io.File;
import com.luck.picture.lib.utils.DensityUtil;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.databinding.FragmentFamilyBinding;
import com.welvetra.recall.android.dsweb.DSWebViewActivity;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.home.GridSpacing2ItemsDecoration;
import com.welvetra.recall.android.home.GridSpacing3ItemsDecoration;
import com.welvetra.recall.android.home.GridSpacing6ItemsDecoration;
import com.welvetra.recall.android.home.MomentDetailActivity;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameActivity;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.ActivityApi;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.ActivityInfoResponse;
import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.net.bean.MomentResponse;
import com.welvetra.recall.android.net.bean.MoodResponse;
import com.welvetra.recall.android.publish.net.bean.CoverInfo;
import com.welvetra.recall.android.publish.task.ChildUploadTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.ui.TaskBeanHolder;
import com.welvetra.recall.android.ui.TaskCountHolder;
import com.welvetra.recall.android.ui.TaskIndexHolder;
import com.welvetra.recall.android.ui.TaskPositionHolder;
import com.welvetra.recall.android.ui.banner.VideoSourceInfo;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.KeyboardUtils;
import com.welvetra.recall.android.utils.MoodCache;
import com.welvetra.recall.android.utils.PhotoPicker;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ClickableRCFrameLayout;
import com.welvetra.recall.android.view.EndlessRecyclerViewScrollListener;
import com.welvetra.recall.android.view.InputDialog;
import com.welvetra.recall.android.view.OnRecyclerItemClickListener;
import com.welvetra.recall.android.view.Tspv;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import app.payload.DeleteMomentEvent;
import app.payload.EmptyPayloadO;
import app.payload.EmptyPayloadY;
import app.payload.MomentCommentsParam;
import app.payload.MomentDescParam;
import app.payload.MomentFromFamilyParam;
import app.payload.MomentLikeParam;
import app.payload.PauseEvent;
import app.payload.RefreshHomeEvent;
import app.payload.ResumeEvent;
import app.payload.TypeParam;

import com.arasthel.spannedgridlayoutmanager.SpanSize;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Built through newInstance so the family id lives in the arguments bundle; an id of -1 selects
 * the feed that spans all families.
 */
public class FamilyFragment extends Fragment {

    /**
     * Key under which newInstance stores the family id and onCreate reads it back.
     */
    private static final String ARG_FAMILY_UUID = "family_uuid";

    private static final int FAMILY_SPAN_COUNT = 2;
    // 最小封面高度
    private int minCoverHeight;
    //最大封面高度
    private int maxCoverHeight;

    public FragmentFamilyBinding binding;
    private StaggeredGridLayoutManager layoutManager;
    private ItemAdapter itemAdapter;
    private EndlessRecyclerViewScrollListener scrollListener;
    private String cachedFamilyText;
    private PopupWindow likePopup;
    private View likePopupView;
    private ValueAnimator popupAnimator;
    private boolean descriptionAdded;
    private EditText descriptionInput;

    /**
     * Stays -1 when the fragment has no arguments. A value of -1 also skips the activity banner
     * request and sends an empty family filter to getMoments.
     */
    private long familyUuid = -1;
    /**
     * Counter that makes each missing address segment a distinct placeholder string;
     * commonLocation resets it to 0 at the start of every call.
     */
    private int nullSegmentCount = 0;
    /**
     * Set only when a loaded activity is inside its time window; the banner click does nothing
     * while this is null.
     */
    private ActivityInfoResponse activityInfo;

    /**
     * The same list instance is handed to ItemAdapter as itemList, so every change here must be
     * followed by an adapter notify call.
     */
    private List<MomentResponse> moments = new ArrayList<>();
    /**
     * Index from moment_uuid to the entry in moments, used by the EventBus handlers; entries are
     * added and removed alongside the list.
     */
    private Map<Long, MomentResponse> momentsById = new HashMap<>();
    /**
     * Paging cursor: the uuid of the last moment received, sent as the starting point of the next
     * getMoments call; -1 asks for the first page.
     */
    private long lastMomentUuid = -1L;
    /**
     * Picked local media for each publishing moment. Kept after a successful publish, because the
     * card binds that moment's photos from here rather than from server media.
     */
    private Map<PublishingMoment, List<LocalMedia>> publishingPhotos = new HashMap<>();
    /**
     * Maps a publish task id to the placeholder moment built for it, so progress and finish events
     * can find it; the entry is dropped when the task finishes.
     */
    private Map<String, PublishingMoment> publishingByTask = new HashMap<>();
    /**
     * Publishing placeholders whose task has not finished yet, in the order their start events
     * arrived.
     */
    public List<PublishingMoment> publishingMoments = new ArrayList<>();
    /**
     * Lets only the first onCreateView start the pull-refresh animation.
     */
    private boolean firstLoad = true;
    /**
     * Becomes true after the first successful moments response; until then updateEmptyState does
     * nothing, so the empty view is not toggled before any data arrives.
     */
    private boolean hasLoaded = false;

    /**
     * A moment built on the device from a publish task. status starts at -1, is set to
     * STATUS_UPLOADING when the placeholder is created and to STATUS_PUBLISHED once the finish
     * event reports success. progress holds the latest position reported by the task.
     */
    public static class PublishingMoment extends MomentResponse {
        public static final int STATUS_UPLOADING = 1;
        public static final int STATUS_PUBLISHED = 2;

        public int progress;
        public int status = -1;

        public int getProgress() {
            return progress;
        }

        public int getStatus() {
            return status;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * Marks moments built from a finished child upload task. It adds nothing to MomentResponse,
     * and since it is not a PublishingMoment, the open and comment checks never treat it as
     * unpublished.
     */
    public static class ChildPhotoMoment extends MomentResponse {

    }

    /**
     * Appends a non-empty segment as it is, or for an empty one a NUL character followed by the
     * running counter. Two missing levels in one call thus become different strings, so a missing
     * value never matches across media and commonLocation stops there.
     */
    private void addAddressSegment(List<String> tempPath, String segString) {
        if (!TextUtils.isEmpty(segString)) tempPath.add(segString);
        else {
            tempPath.add("\0" + nullSegmentCount);
            nullSegmentCount++;
        }
    }

    /**
     * Applies a confirmed unlike to the local copy: it resets the heart icon, lowers the count,
     * removes the current user's entry from heartDetails and refreshes the liked row. It then
     * posts MomentLikeParam so other family fragments holding the same moment follow.
     */
    private void unlikeMoment(MomentResponse momentResponse, ItemAdapter.ViewHolder holder, long momentUuid) {
        momentResponse.in_heart = false;
        holder.getLikeIcon().setImageDrawable(getContext().getDrawable(R.drawable.home_like));
        momentResponse.hearts--;
        if (momentResponse.heartDetails == null) {
            momentResponse.heartDetails = new ArrayList<>();
        }
        MomentResponse.HearDetails myDetails = null;
        for (MomentResponse.HearDetails details : momentResponse.heartDetails) {
            if (details.user_uuid == UserManager.getInstance().getUserUuid()) {
                myDetails = details;
                break;
            }
        }
        // The liked row is refreshed only when an entry was actually removed.
        if (myDetails != null) {
            momentResponse.heartDetails.remove(myDetails);
            holder.getLikedRecycler().getAdapter().notifyDataSetChanged();
        }

        EventBus.getDefault().post(new MomentLikeParam(momentUuid, familyUuid, false));
    }

    /**
     * Shows the two newest comments and, through CommentAdapter, a total row when comment_amount
     * exceeds two; with no comments the list and its divider line are hidden.
     */
    private void bindComments(RecyclerView commentRecycler, View commentLine, List<MomentDetailResponse.CommentItem> comments, int comment_amount) {
        if (comments == null || comments.size() == 0) {
            commentRecycler.setVisibility(View.GONE);
            commentLine.setVisibility(View.GONE);
        } else {
            commentRecycler.setVisibility(View.VISIBLE);
            commentLine.setVisibility(View.VISIBLE);
            List<MomentDetailResponse.CommentItem> temp = new ArrayList<>();
            // Sorts the caller's list in place, newest create_time first, by the sign of the
            // difference; e.g. times 200 and 100 put the 200 comment first.
            Collections.sort(comments, new Comparator<MomentDetailResponse.CommentItem>() {
                @Override
                public int compare(MomentDetailResponse.CommentItem o1, MomentDetailResponse.CommentItem o2) {
                    if (o2.comment.create_time - o1.comment.create_time < 0) return -1;
                    else if (o2.comment.create_time - o1.comment.create_time == 0) return 0;
                    else return 1;
                }
            });
            // Copies indices 0 and 1 only, so temp holds at most two comments; CommentAdapter puts
            // its total row at index 2.
            for (int i = 0; i < comments.size(); i++) {
                if (i > 1) {
                    break;
                } else {
                    temp.add(comments.get(i));
                }
            }
            commentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            commentRecycler.setAdapter(new CommentAdapter(temp, comment_amount));
        }
    }

    /**
     * Hands the moment's own heartDetails list to LikedAdapter, so later edits in addHeart or
     * unlikeMoment show up after a notify on that adapter; a null list is replaced first so the
     * adapter never receives null.
     */
    private void bindLikes(RecyclerView likedRecycler, MomentResponse momentResponse) {
        if (momentResponse.heartDetails == null) {
            momentResponse.heartDetails = new ArrayList<>();
        }
        likedRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        likedRecycler.setAdapter(new LikedAdapter(momentResponse.heartDetails));
    }

    /**
     * Adds a page to the feed. On a forced refresh the list and index are cleared first; then the
     * page is appended, indexed by moment_uuid, and the cursor advanced to its last item.
     */
    private void appendMoments(List<MomentResponse> moments, boolean forceRefresh) {
        // An empty page without a refresh marks the end of the data and changes nothing; the empty
        // view is updated only when the feed holds no moments at all.
        if (moments.size() == 0 && !forceRefresh) {
            if (this.moments.size() == 0) {
                updateEmptyState();
            }
            return;
        }

        if (forceRefresh) {
            this.moments.clear();
            this.momentsById.clear();
        }
        this.moments.addAll(moments);
        for (MomentResponse momentResponse : moments) {
            momentsById.put(momentResponse.moment.moment_uuid, momentResponse);
        }
        itemAdapter.notifyDataSetChanged();

        // A non-empty page moves the cursor; an empty forced refresh resets it to -1 so the next
        // request starts from the top again.
        if (moments.size() > 0) {
            lastMomentUuid = moments.get(moments.size() - 1).moment.moment_uuid;
        } else if (forceRefresh) {
            lastMomentUuid = -1L;
        }
        updateEmptyState();
    }

    /**
     * Stores the family id in the arguments so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static FamilyFragment newInstance(long familyUuid) {
        FamilyFragment fragment = new FamilyFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_FAMILY_UUID, familyUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests the current activity for the banner; the all-families fragment never shows one. The
     * result reaches onActivityInfoLoaded or onActivityInfoError on the main thread.
     */
    private void loadActivityInfo() {
        if (familyUuid == -1L) return;

        NetManager.getInstance().createService(ActivityApi.class)
                .getActivityInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onActivityInfoLoaded(response);
                }, error -> {
                    onActivityInfoError(error);
                });
    }

    /**
     * Picks how many grid cells to show from the media count. One or two media show all of them,
     * three to five show three, and none or six and more show six. These counts match the span
     * layouts ItemAdapter sets for the card.
     */
    private void bindMediaPhotos(RecyclerView photosRecycler, List<MomentResponse.Media> mediaList) {
        int visibleCount;
        List<VideoSourceInfo> videoSourceInfoList = new ArrayList<>();

        if (mediaList.size() == 1) {
            visibleCount = 1;
        } else if (mediaList.size() == 2) {
            visibleCount = 2;
        } else if (mediaList.size() >= 3 && mediaList.size() <= 5) {
            visibleCount = 3;
        } else {
            visibleCount = 6;
        }

        // Takes the first visibleCount media. Type 1 becomes a still source, type 2 a video source
        // using cover_url for both uri and video, and other types are skipped. The full count goes
        // to PhotoAdapter for its remainder label, e.g. 8 media show 6 cells and a label of 2.
        for (int index = 0; index < mediaList.size(); index++) {
            if (index >= visibleCount) {
                break;
            }
            MomentResponse.Media media = mediaList.get(index);
            if (media.media_type == 1) {
                videoSourceInfoList.add(
                        new VideoSourceInfo(Uri.parse(media.cover_url), false, null, media.cover_width, media.cover_height));
            } else if (media.media_type == 2) {
                videoSourceInfoList.add(
                        new VideoSourceInfo(Uri.parse(media.cover_url), true, media.cover_url, media.cover_width, media.cover_height));
            }
        }
        photosRecycler.setAdapter(new PhotoAdapter(videoSourceInfoList, mediaList.size()));
    }

    /**
     * Adapts every picked item without trimming. Content URIs are parsed as they are and plain
     * paths become file URIs. The video flag comes from the mime type, and the count passed on
     * equals the list size.
     */
    private void bindLocalPhotos(RecyclerView photosRecycler, List<LocalMedia> list) {
        List<VideoSourceInfo> videoSourceInfoList = new ArrayList<>();

        for (LocalMedia localMedia : list) {
            videoSourceInfoList.add(
                    new VideoSourceInfo((PictureMimeType.isContent(localMedia.getPath()) ? Uri.parse(localMedia.getPath()) : Uri.fromFile(new File(localMedia.getPath()))), PictureMimeType.isHasVideo(localMedia.getMimeType()), null, localMedia.getWidth(), localMedia.getHeight()));
        }

        photosRecycler.setAdapter(new PhotoAdapter(videoSourceInfoList, list.size()));
    }

    /**
     * Fetches a page of 10 moments after lastMomentUuid for this user, filtered by this family id,
     * or by an empty string for the all-families feed. A forced refresh resets the cursor first,
     * so the page starts from the top.
     */
    private void loadMoments(boolean forceRefresh) {
        if (forceRefresh) {
            lastMomentUuid = -1L;
        }
        NetManager.getInstance().createService(MomentService.class)
                .getMoments(lastMomentUuid, 10, UserManager.getInstance().getUserUuid(),
                        familyUuid == -1L ? "" : Long.toString(familyUuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onMomentsLoaded(forceRefresh, response);
                }, error -> {
                    onMomentsError(error);
                });
    }

    // -1 stands for all families
    private boolean belongsToFamily(PublishTaskBase task) {
        // For a specific family, scope 1 never matches and scope 0 matches only when the task's
        // family list contains this id. Any other scope matches.
        return familyUuid == -1L || task.getVisibleScope(true) != 1
                && (task.getVisibleScope(true) != 0 || Arrays.asList(task.getFamilyUuids()).contains(familyUuid));
    }

    /**
     * Prefers the AOI name; otherwise collects the non-empty levels from country down to township.
     * Up to three levels return the last one. More than three return the levels from the fourth
     * on, joined with no separator: four give district alone, and all five give district followed
     * by township.
     */
    private String formatAddress(MomentResponse.Address address) {
        if (address == null) return "";
        if (address.aoi != null && !TextUtils.isEmpty(address.aoi.name)) return address.aoi.name;
        List<String> tempPath = new ArrayList<>();
        if (!TextUtils.isEmpty(address.country)) tempPath.add(address.country);
        if (!TextUtils.isEmpty(address.province)) tempPath.add(address.province);
        if (!TextUtils.isEmpty(address.city)) tempPath.add(address.city);
        if (!TextUtils.isEmpty(address.district)) tempPath.add(address.district);
        if (!TextUtils.isEmpty(address.township)) tempPath.add(address.township);
        if (tempPath.size() == 0) return "";
        if (tempPath.size() <= 3) return tempPath.get(tempPath.size() - 1);
        StringBuffer buffer = new StringBuffer();
        for (int i = 3; i < tempPath.size(); i++) {
            buffer.append(tempPath.get(i));
        }
        return buffer.toString();
    }

    /**
     * Refetches comments for a card whose commentsChanged flag is set. A publishing moment that is
     * not yet published has nothing to fetch, so its comment list is simply hidden.
     */
    private void loadComments(RecyclerView commentRecycler, View commentLine, MomentResponse momentResponse) {
        if (momentResponse instanceof PublishingMoment) {
            if (((PublishingMoment) momentResponse).status != PublishingMoment.STATUS_PUBLISHED) {
                commentRecycler.setVisibility(View.GONE);
                return;
            }
        }

        NetManager.getInstance().createService(MomentService.class)
                .getComments(momentResponse.moment.moment_uuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onCommentsLoaded(momentResponse, commentRecycler, commentLine, response);
                }, error -> {
                    onCommentsError(error);
                });
    }

    /**
     * Builds a six-slot path for each media item that has an address: five levels plus the AOI
     * name. It keeps the leading slots all paths share and formats them like formatAddress. Paths
     * A,B,C,D,E,F and A,B,C,D,G,F share four slots, so the result is D; sharing only A,B gives B.
     * Media without an address are left out.
     */
    private String commonLocation(List<MomentResponse.Media> mediaList) {
        // Reset so placeholder numbering starts fresh for each call.
        nullSegmentCount = 0;
        if (mediaList.size() == 0) return "";
        List<List<String>> l = new ArrayList<>();
        for (MomentResponse.Media media : mediaList) {
            List<String> tempPath = new ArrayList<>();
            if (media.address == null) continue;
            addAddressSegment(tempPath, media.address.country);
            addAddressSegment(tempPath, media.address.province);
            addAddressSegment(tempPath, media.address.city);
            addAddressSegment(tempPath, media.address.district);
            addAddressSegment(tempPath, media.address.township);

            if (media.address.aoi != null) {
                addAddressSegment(tempPath, media.address.aoi.name);
            } else {
                addAddressSegment(tempPath, null);
            }

            l.add(tempPath);
        }
        if (l.size() == 0) return "";

        List<String> targetPath = new ArrayList<>();
        // Walks segment positions level by level and keeps only the leading segments that every
        // media item shares; stops at the first level where values differ or a part is missing.
        for (int i = 0; i < l.get(0).size(); i++) {
            Set<String> set = new HashSet<>();
            for (int j = 0; j < l.size(); j++) {
                set.add(l.get(j).get(i));
            }
            // Every path has six slots, so indexing by i stays in range. The placeholder check on
            // the first path matters when only one item has an address: there the set always holds
            // one value, and without the check a placeholder would be kept.
            if (set.size() != 1 || l.get(0).get(i).startsWith("\0")) {
                break;
            } else {
                targetPath.add(l.get(0).get(i));
            }
        }
        if (targetPath.size() == 0) return "";
        if (targetPath.size() <= 3) return targetPath.get(targetPath.size() - 1);

        StringBuffer buffer = new StringBuffer();
        for (int i = 3; i < targetPath.size(); i++) {
            buffer.append(targetPath.get(i));
        }
        return buffer.toString();
    }

    public long getFamilyUuid() {
        return familyUuid;
    }

    /**
     * Reads the family id, converts the cover height bounds to pixels, and registers for events.
     * The registration lasts until onDestroy, longer than the view, so handlers work on whatever
     * binding and itemAdapter the latest onCreateView created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            familyUuid = getArguments().getLong(ARG_FAMILY_UUID);
        }
        minCoverHeight = DensityUtils.dp2px(183);
        maxCoverHeight = DensityUtils.dp2px(240);

        EventBus.getDefault().register(this);
    }

    /**
     * Builds the feed for each new view: a one-column staggered grid over the shared moments list,
     * pull-to-refresh, endless paging and the banner request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_family, container, false);
        binding.setLifecycleOwner(getViewLifecycleOwner());

        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        binding.rvMoments.setLayoutManager(layoutManager);
        itemAdapter = new ItemAdapter(moments);
        binding.rvMoments.setAdapter(itemAdapter);

        // A pull reloads from the first page and also posts EmptyPayloadO for other listeners.
        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                loadMoments(true);
                EventBus.getDefault().post(new EmptyPayloadO());
            }
        });

        // Loads from the current cursor, so a recreated view continues after the moments already
        // held; only the first view also shows the refresh animation.
        loadMoments(false);
        if (firstLoad) {
            binding.pullRefreshView.startRefresh();
            firstLoad = false;
        }

        // As scrolling nears the end, asks for the next page from the cursor; a failed request
        // switches further paging off through setHasMore(false) in the load handlers.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                Logger.d("onLoadMore familyUuid = %d, page = %d, totalItemsCount = %d", familyUuid, page, totalItemsCount);
                loadMoments(false);
            }
        };
        binding.rvMoments.setOnScrollListener(scrollListener);

        loadActivityInfo();
        return binding.getRoot();
    }

    /**
     * Pairs with the register call in onCreate; without it EventBus would keep delivering events
     * to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onFamilyShown() {
    }

    public void onFamilyHidden() {
    }

    /**
     * Only the fragment for the family selected in HomeFragment, and only after its first
     * successful load, toggles MainActivity's main fragment: hidden while moments exist, shown
     * when the feed is empty. The cast requires the host activity to be MainActivity.
     */
    public void updateEmptyState() {
        if (HomeFragment.selectedFamilyUuid != familyUuid) {
            return;
        }
        if (!hasLoaded) {
            return;
        }
        if (moments.size() > 0) {
            ((MainActivity) getActivity()).setMainFragmentVisibility(View.GONE);
        } else {
            ((MainActivity) getActivity()).setMainFragmentVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a PublishingMoment when a publish task for this feed starts. It copies the
     * description, the location mode, the first item's cover, and each item's type and address
     * from the task, then files the placeholder under the task id. Nothing is inserted into
     * moments here; that happens when the finish event reports success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskCountHolder publishEvent) {
        PublishTaskBase publishTaskBase = publishEvent.getTask();
        if (!belongsToFamily(publishTaskBase)) return;
        Logger.d("publish event familyUuid= %d, desc = %s", familyUuid, publishTaskBase.getContentDesc());
        PublishingMoment publishingMoment = new PublishingMoment();
        publishingMoment.setStatus(PublishingMoment.STATUS_UPLOADING);
        MomentResponse.Moment moment = new MomentResponse.Moment();
        moment.description = publishTaskBase.getContentDesc();
        moment.post_time = System.currentTimeMillis();
        moment.location_mode = publishTaskBase.getLocationMode(false);
        // The cover comes from the first picked item, so the task must carry at least one; a
        // content URI is kept, a file path becomes a file URI.
        moment.cover_url = (PictureMimeType.isContent(publishTaskBase.getPhotos().get(0).getPath()) ? Uri.parse(publishTaskBase.getPhotos().get(0).getPath()) : Uri.fromFile(new File(publishTaskBase.getPhotos().get(0).getPath()))).toString();
        // For stills only the bounds are decoded, which yields width and height without loading
        // pixels; video items leave the cover size unset.
        if (!PictureMimeType.isHasVideo(publishTaskBase.getPhotos().get(0).getMimeType())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(publishTaskBase.getPhotos().get(0).getRealPath(), options);
            moment.cover_width = options.outWidth;
            moment.cover_height = options.outHeight;
        }
        List<MomentResponse.Media> mediaList = new ArrayList<>();
        for (LocalMedia localMedia : publishTaskBase.getPhotos()) {
            MomentResponse.Media media = new MomentResponse.Media();
            if (!PictureMimeType.isHasVideo(localMedia.getMimeType())) {
                media.media_type = 1;
            } else {
                media.media_type = 2;
            }
            media.cover_width = localMedia.getWidth();
            media.cover_height = localMedia.getHeight();
            com.welvetra.recall.android.net.bean.base.Address address = publishTaskBase.findAddress((PictureMimeType.isContent(localMedia.getPath()) ? Uri.parse(localMedia.getPath()) : Uri.fromFile(new File(localMedia.getPath()))).toString());

            // Per-item addresses are copied only in location modes 3 and 4, the modes in which
            // bindLocation reads media addresses; the copy needs a non-null aoi on the found
            // address.
            if ((moment.location_mode == 3 || moment.location_mode == 4) && address != null) {
                media.address = new MomentResponse.Address(address.country, address.province, address.city, address.district,
                        address.township, new MomentResponse.AOI(address.aoi.name, address.aoi.address, address.aoi.location));
            }
            mediaList.add(media);
        }
        moment.media = mediaList;
        // Mode 2 keeps only the task's AOI name, which formatAddress returns before any other
        // level.
        if (moment.location_mode == 2) {
            MomentResponse.Address address = new MomentResponse.Address();
            MomentResponse.AOI aoi = new MomentResponse.AOI();
            aoi.name = publishTaskBase.getAddress().aoi.name;
            address.aoi = aoi;
            moment.address = address;
        }

        publishingMoment.moment = moment;
        MomentResponse.User user = new MomentResponse.User();
        user.user_uuid = UserManager.getInstance().getUserUuid();
        user.avatar = UserManager.getInstance().getAvatar();
        user.nickname = UserManager.getInstance().getNickname();
        publishingMoment.user = user;
        publishingMoment.in_heart = false;
        publishingMoment.hearts = 0;
        // Progress starts from the position carried by the start event.
        publishingMoment.setProgress(publishEvent.getPosition());

        publishingPhotos.put(publishingMoment, publishTaskBase.getPhotos());
        publishingByTask.put(publishTaskBase.getTaskId(), publishingMoment);
        publishingMoments.add(publishingMoment);
    }

    /**
     * Records the latest progress and, the first time it is available, the server moment id from
     * the task, which later keys momentsById when the moment is published.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskPositionHolder publishProgressEvent) {
        PublishTaskBase publishTaskBase = publishProgressEvent.getTask();
        if (!belongsToFamily(publishTaskBase)) return;
        // A task whose start event was not handled here has no entry and is skipped.
        PublishingMoment publishingMoment = publishingByTask.get(publishTaskBase.getTaskId());
        if (publishingMoment == null) return;
        publishingMoment.setProgress(publishProgressEvent.position);
        if (publishingMoment.moment.moment_uuid == 0) {
            publishingMoment.moment.moment_uuid = publishTaskBase.getTargetUuid();
        }
        // A full refresh redraws any card bound to this placeholder.
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Ends tracking of a publish task. Position 8 marks the placeholder published and puts it at
     * the top of the feed, and position 9 drops its picked photos. Once the placeholder is found,
     * the task mapping and the pending entry are removed whatever the position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskIndexHolder publishedEvent) {
        PublishTaskBase publishTaskBase = publishedEvent.getTask();
        if (!belongsToFamily(publishTaskBase)) return;

        PublishingMoment publishingMoment = publishingByTask.get(publishTaskBase.getTaskId());
        if (publishingMoment == null) return;

        if (publishedEvent.getPosition() == 8) {
            // 发布成功
            publishingMoment.setStatus(PublishingMoment.STATUS_PUBLISHED);
            // Inserted at index 0 and indexed under the moment id set during progress; the photos
            // stay in publishingPhotos because the card binds them from there.
            moments.add(0, publishingMoment);
            momentsById.put(publishingMoment.moment.moment_uuid, publishingMoment);
            itemAdapter.notifyDataSetChanged();
            // Only the list of the currently selected family jumps to the top.
            if (HomeFragment.selectedFamilyUuid == familyUuid) {
                binding.rvMoments.scrollToPosition(0);
            }
            updateEmptyState();
        } else if (publishedEvent.getPosition() == 9) {
            publishingPhotos.remove(publishingMoment);
        }
        publishingByTask.remove(publishTaskBase.getTaskId());
        publishingMoments.remove(publishingMoment);
    }

    /**
     * Inserts a ChildPhotoMoment at the top when a child upload task finishes. It carries the
     * target id, the cover info from the event, and one media entry per child id, each with the
     * type and address from that child's credential.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskBeanHolder publishedChildPhotoMomentEvent) {
        ChildUploadTask childUploadTask = publishedChildPhotoMomentEvent.getGroup();
        if (!belongsToFamily(childUploadTask)) return;
        Logger.d("publish event familyUuid= %d, desc = %s", familyUuid, childUploadTask.getContentDesc());
        MomentResponse momentResponse = new ChildPhotoMoment();
        MomentResponse.Moment moment = new MomentResponse.Moment();
        moment.moment_uuid = childUploadTask.getTargetUuid();
        moment.description = childUploadTask.getContentDesc();
        moment.post_time = System.currentTimeMillis();
        moment.location_mode = childUploadTask.getLocationMode(false);
        CoverInfo coverInfo = publishedChildPhotoMomentEvent.bean;
        moment.cover_url = coverInfo.coverUrl;
        moment.cover_width = coverInfo.coverWidth;
        moment.cover_height = coverInfo.coverHeight;

        List<MomentResponse.Media> mediaList = new ArrayList<>();

        for (Long childUuid : childUploadTask.getChildUuids()) {
            MomentResponse.Media media = new MomentResponse.Media();
            ChildPlayCredentialResponse childPlayCredentialResponse = childUploadTask.getCredential(childUuid);
            media.media_type = childPlayCredentialResponse.media_type;
            com.welvetra.recall.android.net.bean.base.Address address = childPlayCredentialResponse.address;
            // Same rule as the publish path: media addresses are kept only in location modes 3 and
            // 4.
            if ((moment.location_mode == 3 || moment.location_mode == 4) && address != null) {
                media.address = new MomentResponse.Address(address.country, address.province, address.city, address.district,
                        address.township, new MomentResponse.AOI(address.aoi.name, address.aoi.address, address.aoi.location));
            }
            mediaList.add(media);
        }

        moment.media = mediaList;
        if (moment.location_mode == 2) {
            MomentResponse.Address address = new MomentResponse.Address();
            MomentResponse.AOI aoi = new MomentResponse.AOI();
            aoi.name = childUploadTask.getAddress().aoi.name;
            address.aoi = aoi;
            moment.address = address;
        }

        momentResponse.moment = moment;
        MomentResponse.User user = new MomentResponse.User();
        user.avatar = UserManager.getInstance().getAvatar();
        user.nickname = UserManager.getInstance().getNickname();
        momentResponse.user = user;
        momentResponse.in_heart = false;
        momentResponse.hearts = 0;

        // Index and list are updated together before the notify, as the other handlers expect.
        momentsById.put(momentResponse.moment.moment_uuid, momentResponse);
        moments.add(0, momentResponse);
        itemAdapter.notifyDataSetChanged();
        if (HomeFragment.selectedFamilyUuid == familyUuid) {
            binding.rvMoments.scrollToPosition(0);
        }
    }

    /**
     * Forwards an app-level pause event to this fragment's onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PauseEvent publishedEvent) {
        onPause();
    }

    /**
     * Forwards a resume event to onResume, then re-checks the empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResumeEvent publishedEvent) {
        onResume();
        updateEmptyState();
    }

    /**
     * Mirrors a like change made in another family fragment onto this fragment's copy of the
     * moment, found through momentsById.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentLikeParam likeEvent) {
        // Events posted by this same family are skipped: the poster already updated its copy in
        // addHeart or unlikeMoment, and applying an unlike again would lower hearts a second time.
        if (likeEvent.fromFamilyUuid == familyUuid) return;
        MomentResponse momentResponse = momentsById.get(likeEvent.momentUuid);
        if (momentResponse == null) return;

        if (likeEvent.like) {

            // Only a moment not yet liked gains a heart, so a repeated like event does not count
            // twice; the mood URL is updated either way.
            if (!momentResponse.in_heart) {
                momentResponse.in_heart = true;
                momentResponse.hearts++;
            }
            String moodUrl = likeEvent.moodUrl;
            momentResponse.in_heart_mood_file_url = moodUrl;
            if (momentResponse.heartDetails == null) {
                momentResponse.heartDetails = new ArrayList<>();
            }
            MomentResponse.HearDetails myDetails = null;
            for (MomentResponse.HearDetails details : momentResponse.heartDetails) {
                if (details.user_uuid == UserManager.getInstance().getUserUuid()) {
                    myDetails = details;
                    break;
                }
            }

            // The current user's entry is put at the front, as addHeart does.
            if (myDetails == null) {
                myDetails = new MomentResponse.HearDetails();
                myDetails.user_uuid = UserManager.getInstance().getUserUuid();
                myDetails.user_avatar = UserManager.getInstance().getAvatar();
                momentResponse.heartDetails.add(0, myDetails);
            }
            myDetails.mood_file_url = moodUrl;
        } else {
            momentResponse.in_heart = false;
            momentResponse.hearts--;
            if (momentResponse.heartDetails == null) {
                momentResponse.heartDetails = new ArrayList<>();
            }
            MomentResponse.HearDetails myDetails = null;
            for (MomentResponse.HearDetails details : momentResponse.heartDetails) {
                if (details.user_uuid == UserManager.getInstance().getUserUuid()) {
                    myDetails = details;
                    break;
                }
            }
            if (myDetails != null) {
                momentResponse.heartDetails.remove(myDetails);
            }
        }
        // A moment found in the index but missing from the list gets no redraw.
        int position = moments.indexOf(momentResponse);
        if (position < 0) {
            return;
        }
        itemAdapter.notifyItemChanged(position);
    }

    /**
     * Applies a changed description from any sender, this fragment included, and redraws that
     * card.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentDescParam changeMomentDescEvent) {
        MomentResponse momentResponse = momentsById.get(changeMomentDescEvent.momentUuid);
        if (momentResponse == null) return;
        momentResponse.moment.description = changeMomentDescEvent.description;
        int position = moments.indexOf(momentResponse);
        if (position < 0) {
            return;
        }
        itemAdapter.notifyItemChanged(position);
    }

    /**
     * Applies a description added through submitDescription; when the event came from this family,
     * descriptionAdded is also set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentFromFamilyParam addMomentDescEvent) {
        MomentResponse momentResponse = momentsById.get(addMomentDescEvent.momentUuid);
        if (momentResponse == null) return;
        momentResponse.moment.description = addMomentDescEvent.description;
        if (familyUuid == addMomentDescEvent.fromFamilyUuid) {
            descriptionAdded = true;
        }
        int position = moments.indexOf(momentResponse);
        if (position < 0) {
            return;
        }
        itemAdapter.notifyItemChanged(position);
    }

    /**
     * Marks the moment so its next bind reloads comments from the server instead of using the
     * cached list, then redraws it; onCommentsLoaded clears the mark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentCommentsParam momentCommentsChangedEvent) {
        MomentResponse momentResponse = momentsById.get(momentCommentsChangedEvent.momentUuid);
        if (momentResponse == null) return;
        int position = moments.indexOf(momentResponse);
        if (position < 0) {
            return;
        }
        momentResponse.commentsChanged = true;
        itemAdapter.notifyItemChanged(position);
    }

    /**
     * Removes a deleted moment from both list and index, notifies the adapter and re-checks the
     * empty view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteMomentEvent deleteMomentEvent) {
        MomentResponse momentResponse = momentsById.get(deleteMomentEvent.momentUuid);
        if (momentResponse == null) return;
        int position = moments.indexOf(momentResponse);
        if (position < 0) {
            return;
        }
        moments.remove(position);
        momentsById.remove(deleteMomentEvent.momentUuid);
        itemAdapter.notifyItemRemoved(position);
        updateEmptyState();
    }

    /**
     * Scrolls to the top, shows the refresh indicator and reloads from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshHomeEvent refreshHomeEvent) {
        binding.rvMoments.scrollToPosition(0);
        binding.pullRefreshView.startRefresh();
        loadMoments(true);
    }

    /**
     * Only the all-families fragment reacts: this event hides its create-family footer, and
     * TypeParam below shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyPayloadY hasFamilyEvent) {
        if (familyUuid == -1L) {
            itemAdapter.setFooterShown(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypeParam noFamilyEvent) {
        if (familyUuid == -1L) {
            itemAdapter.setFooterShown(true);
        }
    }

    /**
     * Orders rows as an optional activity banner at 0, an optional guide row after it, the
     * moments, then an optional create-family footer. The header flags are read from UserManager
     * at construction and change only through the set, show and hide methods below, which also
     * send the matching notify calls.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        private static final int VIEW_TYPE_ACTIVITY = 0;
        private static final int VIEW_TYPE_WIDGET_GUIDE = 1;
        private static final int VIEW_TYPE_LARGE_CARD = 2;
        private static final int VIEW_TYPE_CARD = 3;
        private static final int VIEW_TYPE_CREATE_FAMILY = 4;

        /**
         * The fragment's moments list itself, not a copy.
         */
        private List<MomentResponse> itemList;
        /**
         * True when the user's default family is this feed's family; selects the add-widget guide.
         */
        private boolean isOwnerFamily;
        /**
         * Publish permission from UserManager; without ownership it selects the publish guide.
         */
        private boolean canPublish;
        /**
         * Turned on by setActivityShown once the activity's time window is confirmed.
         */
        private boolean activityShown;
        /**
         * Toggled by family events on the all-families feed.
         */
        private boolean footerShown;

        public ItemAdapter(List<MomentResponse> moments) {
            this.itemList = moments;
            this.isOwnerFamily = UserManager.getInstance().getDefaultFamilyUuid() == getFamilyUuid();
            this.canPublish = UserManager.getInstance().canPublish();
        }

        /**
         * Inflates one layout per view type, all wrapped in the shared ViewHolder; an unknown type
         * yields null.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder = null;
            if (viewType == VIEW_TYPE_ACTIVITY) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_acitvity, parent, false);
                holder = new ViewHolder(itemView);
            } else if (viewType == VIEW_TYPE_WIDGET_GUIDE) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_guide, parent, false);
                holder = new ViewHolder(itemView);
            } else if (viewType == VIEW_TYPE_LARGE_CARD) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_card, parent, false);
                holder = new ViewHolder(itemView);
            } else if (viewType == VIEW_TYPE_CARD) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card, parent, false);
                holder = new ViewHolder(itemView);
            } else if (viewType == VIEW_TYPE_CREATE_FAMILY) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_familiy, parent, false);
                holder = new ViewHolder(itemView);
            }
            return holder;
        }

        /**
         * Binds by view type: the banner, the guide, a full moment card, the create-family footer,
         * and in the last branch a cover tile with a clamped height.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (getItemViewType(position) == VIEW_TYPE_ACTIVITY) {
                ViewGroup.LayoutParams params = holder.getActivityIcon().getLayoutParams();
                // The banner spans the screen minus 24 dp at a 366 by 120 aspect; e.g. a width of
                // 1000 px gives a height of 327.
                int targetWidth = ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(24);
                params.width = targetWidth;
                params.height = (int) (targetWidth / 366.0 * 120.0);
                holder.getActivityIcon().setLayoutParams(params);

                holder.getActivityIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (activityInfo != null) {
                            startActivity(DSWebViewActivity.createIntent(getActivity(), getString(R.string.activity_name),
                                    activityInfo.activity_url, Long.toString(familyUuid)));
                            Map<String, Object> eventMap = new HashMap<>();
                            eventMap.put("sfa_source", "app_banner");
                            Analytics.reportEvent("sfa_entrance", eventMap);
                        }
                    }
                });
            } else if (getItemViewType(position) == VIEW_TYPE_WIDGET_GUIDE) {
                ViewGroup.LayoutParams params = holder.getAddWidgetIcon().getLayoutParams();
                // The guide image spans the screen minus 44 dp at a 346 by 208 aspect; e.g. 1000
                // px wide gives 601 high.
                int targetWidth = ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(44);
                params.width = targetWidth;
                params.height = (int) (targetWidth / 346.0 * 208.0);
                holder.getAddWidgetIcon().setLayoutParams(params);

                // Ownership wins when both flags hold; with neither, getItemCount has no guide row
                // at all.
                if (isOwnerFamily) {
                    holder.getAddWidgetIcon().setImageResource(R.drawable.add_widget);
                    holder.getAddWidgetTitle().setText(getString(R.string.add_widget_title));
                    holder.getAddWidgetDesc().setText(getString(R.string.add_widget_desc));
                    holder.getAddWidgetButton().setText(getString(R.string.to_add));
                } else if (canPublish) {
                    holder.getAddWidgetIcon().setImageResource(R.drawable.publish_guide);
                    holder.getAddWidgetTitle().setText(getString(R.string.publish_guide_title));
                    holder.getAddWidgetDesc().setText(getString(R.string.publish_guide_desc));
                    holder.getAddWidgetButton().setText(getString(R.string.to_publish));
                }
                holder.getAddWidgetButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The owner path switches the row to the publish guide, clears the default
                        // family and sets the pending widget flag, then opens the photo-frame
                        // screen. The publish path removes the guide and opens the picker.
                        if (isOwnerFamily) {
                            itemAdapter.showAddWidgetGuide();
                            UserManager.getInstance().setDefaultFamilyUuid(0L);
                            UserManager.getInstance().setAddWidgetPending(true);
                            startActivity(new Intent(getActivity(), DeskPhotoFrameActivity.class));
                            Analytics.reportEvent("click_add_widget", null);
                        } else if (canPublish) {
                            itemAdapter.hidePublishGuide();
                            UserManager.getInstance().setAddWidgetPending(false);
                            PhotoPicker.openPhotoPicker(getActivity());
                            Analytics.reportEvent("click_publish_moment", null);
                        }
                    }
                });
            } else if (getItemViewType(position) == VIEW_TYPE_CARD) {
                // getDataPosition turns the adapter position into an index in itemList by skipping
                // the header rows.
                MomentResponse momentResponse = itemList.get(getDataPosition(holder));

                // Holders are recycled, so decorations from a previous bind are removed, last to
                // first, before the one for this media count is added.
                for (int index = holder.getPhotosRecycler().getItemDecorationCount() - 1; index >= 0; index--) {
                    holder.getPhotosRecycler().removeItemDecoration(holder.getPhotosRecycler().getItemDecorationAt(index));
                }
                ViewGroup.LayoutParams params = holder.getPhotosRecycler().getLayoutParams();
                // The photo area is the screen width minus 44 dp. A single landscape item keeps
                // its aspect: 1000 px wide with a 4000 by 3000 cover gives 750. A single portrait
                // or square item is square. Two items are half as high, three to five two-thirds
                // (666 for 1000), and other counts square.
                int targetWidth = ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(44);
                params.width = targetWidth;
                if (momentResponse.moment.media.size() == 1) {
                    if (momentResponse.moment.media.get(0).cover_width > momentResponse.moment.media.get(0).cover_height) {
                        float ratio = (targetWidth + 0.0F) / momentResponse.moment.media.get(0).cover_width;
                        params.height = (int) (momentResponse.moment.media.get(0).cover_height * ratio);
                    } else {
                        params.height = params.width;
                    }
                } else if (momentResponse.moment.media.size() == 2) {
                    params.height = params.width / 2;
                } else if (momentResponse.moment.media.size() >= 3 && momentResponse.moment.media.size() <= 5) {
                    params.height = (int) ((double) params.width / 1.5);
                } else {
                    params.height = params.width;
                }
                holder.getPhotosRecycler().setLayoutParams(params);

                // The span layouts match those heights. With three columns the first cell spans 2
                // by 2, so three cells fill two rows, two-thirds of the width, and six cells fill
                // three rows, a square. Two columns of one row give two square cells.
                if (momentResponse.moment.media.size() == 1) {
                    SpannedGridLayoutManager layoutManager =
                            new SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 1);
                    holder.getPhotosRecycler().setLayoutManager(layoutManager);
                } else if (momentResponse.moment.media.size() == 2) {
                    holder.getPhotosRecycler().addItemDecoration(
                            new GridSpacing2ItemsDecoration(DensityUtil.dip2px(getActivity(), 1.0F)));
                    SpannedGridLayoutManager layoutManager =
                            new SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 2);
                    holder.getPhotosRecycler().setLayoutManager(layoutManager);
                } else if (momentResponse.moment.media.size() >= 3 && momentResponse.moment.media.size() <= 5) {
                    holder.getPhotosRecycler().addItemDecoration(
                            new GridSpacing3ItemsDecoration(DensityUtil.dip2px(getActivity(), 1.0F)));
                    SpannedGridLayoutManager manager = new SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 3);
                    manager.setSpanSizeLookup(new SpannedGridLayoutManager.SpanSizeLookup(new Function1<Integer, SpanSize>() {
                        @Override
                        public SpanSize invoke(Integer integer) {
                            if (integer == 0) {
                                return new SpanSize(2, 2);
                            } else {
                                return new SpanSize(1, 1);
                            }
                        }
                    }));
                    holder.getPhotosRecycler().setLayoutManager(manager);
                } else {
                    holder.getPhotosRecycler().addItemDecoration(
                            new GridSpacing6ItemsDecoration(DensityUtil.dip2px(getActivity(), 1.0F)));
                    SpannedGridLayoutManager manager = new SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 3);
                    manager.setSpanSizeLookup(new SpannedGridLayoutManager.SpanSizeLookup(new Function1<Integer, SpanSize>() {
                        @Override
                        public SpanSize invoke(Integer integer) {
                            if (integer == 0) {
                                return new SpanSize(2, 2);
                            } else {
                                return new SpanSize(1, 1);
                            }
                        }
                    }));
                    holder.getPhotosRecycler().setLayoutManager(manager);
                }

                if (momentResponse.hasVideo()) {
                    holder.getVideoIcon().setVisibility(View.VISIBLE);
                } else {
                    holder.getVideoIcon().setVisibility(View.GONE);
                }

                ImageLoader.getInstance().loadTransformed(getContext(), Uri.parse(momentResponse.user.avatar),
                        (ImageView) holder.itemView.findViewById(R.id.iv_user), new CircleCrop());
                // Nicknames longer than five characters are cut to the first five plus an
                // ellipsis; e.g. a seven-character name shows five.
                if (momentResponse.user.nickname.length() <= 5) {
                    holder.nicknameText.setText(momentResponse.user.nickname);
                } else {
                    holder.nicknameText.setText(momentResponse.user.nickname.substring(0, 5) + "...");
                }
                bindLocation(momentResponse, holder);
                holder.getDateText().setText(DateUtils.formatRelativeTime(momentResponse.moment.post_time, "yyyy年MM月dd日"));
                bindHeartButton(momentResponse, holder);

                // Publishing moments draw their picked local media. While still uploading, a mask
                // sized to the photo area shows the progress percentage.
                if (momentResponse instanceof PublishingMoment) {
                    bindLocalPhotos(holder.getPhotosRecycler(), publishingPhotos.get(momentResponse));
                    PublishingMoment publishingMoment = (PublishingMoment) momentResponse;
                    if (publishingMoment.getStatus() == PublishingMoment.STATUS_UPLOADING) {
                        holder.getMaskFrame().setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams maskParams = holder.getMaskFrame().getLayoutParams();
                        maskParams.width = params.width;
                        maskParams.height = params.height;

                        holder.getProgressView().setPercent(publishingMoment.progress);
                    } else {
                        holder.getMaskFrame().setVisibility(View.GONE);
                    }
                } else {
                    holder.getMaskFrame().setVisibility(View.GONE);
                    bindMediaPhotos(holder.getPhotosRecycler(), momentResponse.moment.media);
                }
                bindLikes(holder.getLikedRecycler(), momentResponse);
                bindDescription(momentResponse, holder);

                // The cached comments are used unless an event marked them changed, in which case
                // they are fetched again.
                if (!momentResponse.commentsChanged) {
                    bindComments(holder.getCommentRecycler(), holder.getCommentLine(), momentResponse.comments, momentResponse.comment_amount);
                } else {
                    loadComments(holder.getCommentRecycler(), holder.getCommentLine(), momentResponse);
                }

                // Taps on the photo banner and on the card both open the detail screen; only the
                // banner tap also reports watch_moment.
                holder.getBannerLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMomentDetail(momentResponse);
                        Analytics.reportEvent("watch_moment", null);
                    }
                });

                // The previous touch listener is removed before a new one is added, so a recycled
                // holder does not collect listeners that would each open the interaction screen.
                if (holder.touchListener != null) {
                    holder.getCommentRecycler().removeOnItemTouchListener(holder.touchListener);
                }
                holder.touchListener = new OnRecyclerItemClickListener(holder.getCommentRecycler()) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
                    }

                    @Override
                    public void onTapFinished(View view) {
                        openMomentInteract(momentResponse);
                        Analytics.reportEvent("watch_comment", null);
                    }

                    @Override
                    public void onItemLongPress(RecyclerView.ViewHolder viewHolder, float x, float y) {
                    }
                };
                holder.getCommentRecycler().addOnItemTouchListener(holder.touchListener);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMomentDetail(momentResponse);
                    }
                });
            } else if (getItemViewType(position) == VIEW_TYPE_CREATE_FAMILY) {
                // LayoutParams放在onBindViewHolder中做
                ViewGroup.LayoutParams vglp = holder.itemView.getLayoutParams();
                // The footer spans every column of the staggered grid; the type check skips the
                // call for other layout params.
                if (vglp != null && vglp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) vglp;
                    lp.setFullSpan(true);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCreateFamilyDialog();
                    }
                });
            } else {
                MomentResponse momentResponse = itemList.get(getDataPosition(holder));

                ImageView contentView = holder.itemView.findViewById(R.id.iv_content);
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                // The tile is half of the screen width minus 24 dp. The cover's height is scaled
                // to that width and kept between minCoverHeight and maxCoverHeight: a 500 px tile
                // with a 1000 by 3000 cover gives 1500, then cut to the maximum. Without a cover
                // width the height takes the view's current width.
                int targetWidth = (ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(24)) / 2;
                if (momentResponse.moment.cover_width > 0) {
                    int targetHeight = (int) (momentResponse.moment.cover_height * ((targetWidth + 0.0F) / momentResponse.moment.cover_width));
                    if (targetHeight < minCoverHeight) {
                        targetHeight = minCoverHeight;
                    } else if (targetHeight > maxCoverHeight) {
                        targetHeight = maxCoverHeight;
                    }
                    params.height = targetHeight;
                } else {
                    params.height = params.width;
                }
                contentView.setLayoutParams(params);

                ImageLoader.getInstance().loadTransformedRadius(getContext(), Uri.parse(momentResponse.moment.cover_url),
                        contentView, new CenterCrop(), 6);
                if (momentResponse.hasVideo()) {
                    holder.getVideoIcon().setVisibility(View.VISIBLE);
                } else {
                    holder.getVideoIcon().setVisibility(View.GONE);
                }
                ImageLoader.getInstance().loadTransformed(getContext(), Uri.parse(momentResponse.user.avatar),
                        (ImageView) holder.itemView.findViewById(R.id.iv_user), new CircleCrop());
                holder.nicknameText.setText(momentResponse.user.nickname);
                holder.getDescText().setText(momentResponse.moment.description);

                bindHeartButton(momentResponse, holder);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMomentDetail(momentResponse);
                    }
                });
            }
        }

        /**
         * Counts the moments plus one row per shown header or footer; e.g. 10 moments with banner,
         * guide and footer give 13.
         */
        @Override
        public int getItemCount() {
            int size = itemList.size();
            if (activityShown) size += 1;
            if (isOwnerFamily || canPublish) size += 1;
            if (footerShown) size += 1;
            return size;
        }

        /**
         * The checks follow the row order: banner at 0, guide at 0 or 1 depending on the banner,
         * footer at the last position, and every other row a moment card.
         */
        @Override
        public int getItemViewType(int position) {
            if (activityShown && position == 0) {
                return VIEW_TYPE_ACTIVITY;
            } else if ((isOwnerFamily || canPublish) && ((position == 0 && !activityShown) || (position == 1 && activityShown))) {
                return VIEW_TYPE_WIDGET_GUIDE;
            } else if (footerShown && position == getItemCount() - 1) {
                return VIEW_TYPE_CREATE_FAMILY;
            } else {
                return VIEW_TYPE_CARD;
            }
        }

        /**
         * The banner is always row 0, so showing or hiding it inserts or removes that row.
         */
        public void setActivityShown(boolean shown) {
            activityShown = shown;
            if (shown) {
                notifyItemInserted(0);
            } else {
                notifyItemRemoved(0);
            }
        }

        /**
         * The flag changes before the notify. When shown, the footer is the new last index, count
         * minus 1. When hidden, the count has already dropped by one, so the old footer index
         * equals the new count: 13 rows become 12, and row 12 is removed.
         */
        public void setFooterShown(boolean shown) {
            footerShown = shown;
            if (shown) {
                notifyItemInserted(getItemCount() - 1);
            } else {
                notifyItemRemoved(getItemCount());
            }
        }

        /**
         * Called from the guide's publish branch, where isOwnerFamily is already false, so
         * clearing canPublish removes the guide row: index 1 after a banner, otherwise 0.
         */
        public void hidePublishGuide() {
            canPublish = false;
            notifyItemRemoved(activityShown ? 1 : 0);
        }

        /**
         * Keeps the guide row but switches its content to the publish guide by clearing ownership
         * and granting publish. The row count is unchanged, so a change notice is enough.
         */
        public void showAddWidgetGuide() {
            isOwnerFamily = false;
            canPublish = true;
            notifyItemChanged(activityShown ? 1 : 0);
        }

        /**
         * Opens the detail screen with a one-element id array and position 0. A publishing moment
         * is ignored until the finish event marks it published.
         */
        private void openMomentDetail(MomentResponse momentResponse) {
            if (momentResponse instanceof PublishingMoment) {
                if (((PublishingMoment) momentResponse).status != PublishingMoment.STATUS_PUBLISHED) {
                    return;
                }
            }
            Intent intent = new Intent(getContext(), MomentDetailActivity.class);
            List<Long> moment_uuids = new ArrayList<>();
            moment_uuids.add(momentResponse.moment.moment_uuid);
            intent.putExtra("moment_uuids", (Serializable) moment_uuids.toArray(new Long[moment_uuids.size()]));
            intent.putExtra("position", moment_uuids.indexOf(momentResponse.moment.moment_uuid));
            startActivity(intent);
        }

        /**
         * Same as openMomentDetail, but also tells the detail screen to open its interaction view.
         */
        private void openMomentInteract(MomentResponse momentResponse) {
            if (momentResponse instanceof PublishingMoment) {
                if (((PublishingMoment) momentResponse).status != PublishingMoment.STATUS_PUBLISHED) {
                    return;
                }
            }
            Intent intent = new Intent(getContext(), MomentDetailActivity.class);
            List<Long> moment_uuids = new ArrayList<>();
            moment_uuids.add(momentResponse.moment.moment_uuid);
            intent.putExtra("moment_uuids", (Serializable) moment_uuids.toArray(new Long[moment_uuids.size()]));
            intent.putExtra("position", moment_uuids.indexOf(momentResponse.moment.moment_uuid));
            intent.putExtra("open_moment_interact_activity", true);
            startActivity(intent);
        }

        /**
         * An empty name shows a toast and leaves the dialog open. Otherwise the dialog closes, and
         * a FamilyViewModel scoped to this fragment creates the family.
         */
        private void showCreateFamilyDialog() {
            InputDialog dialog = new InputDialog(getActivity());
            dialog.setTitle(R.string.new_create_family);
            dialog.setNegativeButtonText(R.string.cancel);
            dialog.setPositiveButtonText(R.string.create);
            dialog.setHint(R.string.input_new_family_name);
            dialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(dialog.getInputText())) {
                        ToastUtils.showLongToastRes(R.string.input_new_family_name);
                        return;
                    }
                    dialog.dismiss();
                    ViewModelProvider provider = new ViewModelProvider(FamilyFragment.this);
                    FamilyViewModel familyViewModel = provider.get(FamilyViewModel.class);
                    familyViewModel.createFamily(dialog.getInputText(), null);
                }
            });
            dialog.show();
        }

        /**
         * Shows the description text when there is one. Without one, the author sees a tip row and
         * other users a stub. Tapping the tip swaps in the edit layout and opens
         * AddMomentDescActivity with request code 151. Focus listeners are cleared on the other
         * paths because holders are recycled.
         */
        private void bindDescription(MomentResponse momentResponse, ViewHolder holder) {
            if (TextUtils.isEmpty(momentResponse.moment.description)) {
                holder.getDescText().setVisibility(View.GONE);
                if (momentResponse.user.user_uuid == UserManager.getInstance().getUserUuid()) {
                    holder.getDescTipLayout().setVisibility(View.VISIBLE);
                    holder.getDescEditLayout().setVisibility(View.GONE);
                    holder.getDescStubView().setVisibility(View.GONE);
                    holder.getDescTipLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.getDescTipLayout().setVisibility(View.GONE);
                            holder.getDescEditLayout().setVisibility(View.VISIBLE);
                            // The cursor stays hidden until the field itself is tapped.
                            holder.getDescEditText().setCursorVisible(false);
                            holder.getDescEditText().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.getDescEditText().setCursorVisible(true);
                                }
                            });
                            // An empty click listener makes the edit area consume its own taps, so
                            // they do not reach the card's click handler.
                            holder.getDescEditLayout().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            holder.getDescEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    // Losing focus restores the tip and clears the typed text.
                                    if (!hasFocus) {
                                        holder.getDescTipLayout().setVisibility(View.VISIBLE);
                                        holder.getDescEditLayout().setVisibility(View.GONE);
                                        holder.getDescStubView().setVisibility(View.GONE);
                                        holder.getDescEditText().setText("");
                                    }
                                }
                            });

                            // Remembered so onActivityResult can put the returned text into this
                            // field.
                            descriptionInput = holder.getDescEditText();
                            Intent intent = new Intent(getActivity(), com.welvetra.recall.android.home.AddMomentDescActivity.class);
                            intent.putExtra("family_uuid", momentResponse.family_uuid);
                            intent.putExtra("moment_uuid", momentResponse.moment.moment_uuid);
                            startActivityForResult(intent, 151);
                        }
                    });
                } else {
                    holder.getDescTipLayout().setVisibility(View.GONE);
                    holder.getDescEditLayout().setVisibility(View.GONE);
                    holder.getDescStubView().setVisibility(View.VISIBLE);
                    holder.getDescEditText().setOnFocusChangeListener(null);
                }
            } else {
                holder.getDescTipLayout().setVisibility(View.GONE);
                holder.getDescEditLayout().setVisibility(View.GONE);
                holder.getDescText().setVisibility(View.VISIBLE);
                holder.getDescText().setText(momentResponse.moment.description);
                holder.getDescStubView().setVisibility(View.GONE);
                holder.getDescEditText().setOnFocusChangeListener(null);
            }
        }

        // smallest of the first visible item positions of all spans
        private int getMinPosition(int[] firstVisibleItemPositions) {
            int minPosition = 0;
            for (int i = 0; i < firstVisibleItemPositions.length; i++) {
                if (i == 0) {
                    minPosition = firstVisibleItemPositions[i];
                } else if (firstVisibleItemPositions[i] < minPosition) {
                    minPosition = firstVisibleItemPositions[i];
                }
            }
            return minPosition;
        }

        private int getDataPosition(ViewHolder holder) {
            int position = 0;
            if (activityShown) position++;
            if (isOwnerFamily || canPublish) position++;
            return holder.getLayoutPosition() - position;
        }

        /**
         * Liked moments show the chosen mood image, others the default heart. A tap sends the
         * opposite of the current state with the plain heart mood. A long press opens the mood
         * popup only when the moment is not yet liked, and the press is consumed either way.
         */
        private void bindHeartButton(MomentResponse momentResponse, ViewHolder holder) {
            if (momentResponse.in_heart) {
                ImageLoader.getInstance().load(getContext(), Uri.parse(momentResponse.in_heart_mood_file_url), holder.getLikeIcon());
            } else {
                holder.getLikeIcon().setImageDrawable(getContext().getDrawable(R.drawable.home_like));
            }
            holder.getLikeIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (momentResponse.in_heart) {
                        likeMoment(false, momentResponse, holder, "heart");
                    } else {
                        likeMoment(true, momentResponse, holder, "heart");
                    }
                }
            });
            holder.getLikeIcon().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (momentResponse.in_heart) {
                        return true;
                    } else {
                        showLikePopup(v, momentResponse, holder);
                        return true;
                    }
                }
            });
        }

        /**
         * Mode 1 hides the location, mode 2 uses the moment's own address, and modes 3 and 4
         * compute the place all media share. Any other mode leaves the row as an earlier bind on
         * this holder set it.
         */
        private void bindLocation(MomentResponse momentResponse, ViewHolder holder) {
            if (momentResponse.moment.location_mode == 1) {
                holder.getLocationLayout().setVisibility(View.GONE);
            } else if (momentResponse.moment.location_mode == 2) {
                holder.getLocationLayout().setVisibility(View.VISIBLE);
                holder.getLocationText().setText(formatAddress(momentResponse.moment.address));
            } else if (momentResponse.moment.location_mode == 3) {
                holder.getLocationLayout().setVisibility(View.VISIBLE);
                holder.getLocationText().setText(commonLocation(momentResponse.moment.media));
            } else if (momentResponse.moment.location_mode == 4) {
                holder.getLocationLayout().setVisibility(View.VISIBLE);
                holder.getLocationText().setText(commonLocation(momentResponse.moment.media));
            }
        }

        /**
         * The popup is built once and reused, and each call gives it a fresh mood adapter tied to
         * this moment and card. Calling while it is already showing closes it instead.
         */
        private void showLikePopup(View pointTo, MomentResponse momentResponse, ViewHolder holder) {
            if (likePopup == null) {
                likePopupView = getLayoutInflater().inflate(R.layout.like_popup_menu, null);
                RecyclerView recyclerView = likePopupView.findViewById(R.id.rv_like);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

                likePopup = new PopupWindow(likePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                likePopup.setFocusable(true);
                likePopup.setOutsideTouchable(true);
            }

            RecyclerView recyclerView = likePopupView.findViewById(R.id.rv_like);
            recyclerView.setAdapter(new LikeAdapter(MoodCache.MOODS, momentResponse, holder));

            if (likePopup.isShowing()) {
                likePopup.dismiss();
            } else {
                int screenWidth = ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(88);
                int popupWidth = DensityUtils.dp2px(268);
                int popupPadding = (screenWidth - popupWidth) / 2;
                // Opening scales the content from 0.1 to full size while sliding it from
                // popupWidth plus 8 dp back to its place, both over 200 ms.
                popupAnimator = ValueAnimator.ofFloat(0.1f, 1.0f);
                popupAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (float) animation.getAnimatedValue();
                        likePopup.getContentView().setScaleX(scale);
                        likePopup.getContentView().setScaleY(scale);
                    }
                });
                popupAnimator.setDuration(200);
                ValueAnimator slideAnimator = ValueAnimator.ofInt(popupWidth + DensityUtils.dp2px(8), 0);
                slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int x = (int) animation.getAnimatedValue();
                        likePopup.getContentView().setTranslationX(x);
                    }
                });
                slideAnimator.setDuration(200);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(slideAnimator, popupAnimator);
                animatorSet.start();

                int[] location = new int[2];
                pointTo.getLocationInWindow(location);
                // 获取popup_window大小
                likePopupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The offsets place the popup to the left of the like icon and 46 dp above its
                // default drop-down spot.
                likePopup.showAsDropDown(pointTo,
                        -(popupWidth + DensityUtils.dp2px(12)), -DensityUtils.dp2px(46));
            }
        }

        /**
         * One holder class serves every row type. findViewById returns null for ids the inflated
         * layout lacks, so each getter is usable only for the row types whose layout has that
         * view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private final ImageView videoIcon;
            private final ImageView likeIcon;
            private final TextView locationText;
            private final FrameLayout maskFrame;
            private final Tspv progressView;
            private final RecyclerView photosRecycler;
            private final LinearLayout locationLayout;
            private final TextView dateText;
            public final TextView nicknameText;
            private final RecyclerView commentRecycler;
            /**
             * Kept so the next bind can remove it before adding a replacement.
             */
            public OnRecyclerItemClickListener touchListener;
            private final RecyclerView likedRecycler;
            private final TextView descText;
            private final ClickableRCFrameLayout bannerLayout;
            private final View commentLine;
            private final ImageView activityIcon;
            private final LinearLayout descTipLayout;
            private final LinearLayout descEditLayout;
            private final ImageView descZoomIcon;
            private final EditText descEditText;
            private final TextView doneText;
            private final View descStubView;
            private final ImageView addWidgetIcon;
            private final TextView addWidgetTitle;
            private final TextView addWidgetDesc;
            private final TextView addWidgetButton;

            public ViewHolder(View itemView) {
                super(itemView);
                photosRecycler = itemView.findViewById(R.id.rv_photos);
                videoIcon = itemView.findViewById(R.id.iv_video);
                nicknameText = (TextView) itemView.findViewById(R.id.tv_user);
                locationLayout = (LinearLayout) itemView.findViewById(R.id.ll_loc);
                locationText = (TextView) itemView.findViewById(R.id.tv_loc);
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                progressView = itemView.findViewById(R.id.tspv);
                likeIcon = itemView.findViewById(R.id.iv_like);
                commentRecycler = itemView.findViewById(R.id.rv_comment);
                commentLine = itemView.findViewById(R.id.v_comment_line);
                likedRecycler = itemView.findViewById(R.id.rv_liked);
                descText = (TextView) itemView.findViewById(R.id.tv_desc);
                bannerLayout = (ClickableRCFrameLayout) itemView.findViewById(R.id.fl_banner);
                activityIcon = (ImageView) itemView.findViewById(R.id.iv_activity);
                descTipLayout = (LinearLayout) itemView.findViewById(R.id.ll_desc_edit_tip);
                descEditLayout = (LinearLayout) itemView.findViewById(R.id.ll_edit_desc);
                descZoomIcon = (ImageView) itemView.findViewById(R.id.iv_edit_desc_zoomin);
                descEditText = (EditText) itemView.findViewById(R.id.et_desc);
                doneText = (TextView) itemView.findViewById(R.id.tv_done);
                descStubView = itemView.findViewById(R.id.tv_desc_stub);

                addWidgetIcon = (ImageView) itemView.findViewById(R.id.iv_add_widget);
                addWidgetTitle = (TextView) itemView.findViewById(R.id.tv_add_widget_title);
                addWidgetDesc = (TextView) itemView.findViewById(R.id.tv_add_widget_desc);
                addWidgetButton = (TextView) itemView.findViewById(R.id.tv_add_widget);

                maskFrame = (FrameLayout) itemView.findViewById(R.id.fl_mask);
            }

            public ImageView getVideoIcon() {
                return videoIcon;
            }

            public TextView getDateText() {
                return dateText;
            }

            public RecyclerView getPhotosRecycler() {
                return photosRecycler;
            }

            public ImageView getLikeIcon() {
                return likeIcon;
            }

            public FrameLayout getMaskFrame() {
                return maskFrame;
            }

            public Tspv getProgressView() {
                return progressView;
            }

            public RecyclerView getCommentRecycler() {
                return commentRecycler;
            }

            public View getCommentLine() {
                return commentLine;
            }

            public ClickableRCFrameLayout getBannerLayout() {
                return bannerLayout;
            }

            public RecyclerView getLikedRecycler() {
                return likedRecycler;
            }

            public TextView getDescText() {
                return descText;
            }

            public LinearLayout getLocationLayout() {
                return locationLayout;
            }

            public TextView getLocationText() {
                return locationText;
            }

            public ImageView getActivityIcon() {
                return activityIcon;
            }

            public LinearLayout getDescTipLayout() {
                return descTipLayout;
            }

            public LinearLayout getDescEditLayout() {
                return descEditLayout;
            }

            public View getDescStubView() {
                return descStubView;
            }

            public EditText getDescEditText() {
                return descEditText;
            }

            public ImageView getDescZoomIcon() {
                return descZoomIcon;
            }

            public TextView getDoneText() {
                return doneText;
            }

            public ImageView getAddWidgetIcon() {
                return addWidgetIcon;
            }

            public TextView getAddWidgetTitle() {
                return addWidgetTitle;
            }

            public TextView getAddWidgetDesc() {
                return addWidgetDesc;
            }

            public TextView getAddWidgetButton() {
                return addWidgetButton;
            }
        }
    }

    /**
     * Lists likers' avatars with their mood images, reading the moment's heartDetails list
     * directly rather than a copy.
     */
    public class LikedAdapter extends RecyclerView.Adapter<LikedAdapter.ViewHolder> {

        private List<MomentResponse.HearDetails> hearDetailsList;

        public LikedAdapter(List<MomentResponse.HearDetails> hearDetails) {
            this.hearDetailsList = hearDetails;
        }

        @Override
        public LikedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_liked, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(LikedAdapter.ViewHolder holder, int position) {
            MomentResponse.HearDetails details = hearDetailsList.get(position);
            ImageLoader.getInstance().loadTransformed(getContext(), Uri.parse(details.user_avatar),
                    holder.getAvatarView(), new CircleCrop());
            ImageLoader.getInstance().load(getContext(), Uri.parse(details.mood_file_url), holder.getMoodView());
            // Tapping a liker only closes the mood popup when it has been created.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (likePopup != null) {
                        likePopup.dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {

            // At most four likers are shown; e.g. seven entries show the first four, led by the
            // current user's entry when addHeart put it there.
            return Math.min(hearDetailsList.size(), 4);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView avatarView;
            private final ImageView moodView;

            public ViewHolder(View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_user);
                moodView = itemView.findViewById(R.id.iv_like_type);
            }

            public ImageView getAvatarView() {
                return avatarView;
            }

            public ImageView getMoodView() {
                return moodView;
            }
        }
    }

    /**
     * Offers each mood in MoodCache.MOODS; a tap likes the moment with that mood and closes the
     * popup. The card's holder is kept in a field because the bind parameter of the same name is
     * the mood cell's holder.
     */
    public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {

        private List<MoodResponse> moods;
        private MomentResponse momentResponse;
        private ItemAdapter.ViewHolder holder;

        public LikeAdapter(List<MoodResponse> moods, MomentResponse momentResponse, ItemAdapter.ViewHolder holder) {
            this.moods = moods;
            this.momentResponse = momentResponse;
            this.holder = holder;
        }

        @Override
        public LikeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_like, parent, false);
            return new LikeAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(LikeAdapter.ViewHolder holder, int position) {
            MoodResponse mood = moods.get(position);
            ImageLoader.getInstance().load(getContext(), Uri.parse(mood.mood_file_url), holder.getMoodView());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeMoment(true, momentResponse, LikeAdapter.this.holder, mood.mood);
                    likePopup.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return moods.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView moodView;

            public ViewHolder(View itemView) {
                super(itemView);
                moodView = itemView.findViewById(R.id.iv_content);
            }

            public ImageView getMoodView() {
                return moodView;
            }
        }
    }

    /**
     * Shows up to two comment rows and, when the total exceeds two, a third row built from that
     * total.
     */
    public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

        private static final int TYPE_COMMENT = 0;
        private static final int TYPE_COMMENT_NUM = 1;

        private List<MomentDetailResponse.CommentItem> comments;
        private final int commentCount;

        public CommentAdapter(List<MomentDetailResponse.CommentItem> comments, int comment_amount) {
            this.comments = comments;
            this.commentCount = comment_amount;
        }

        @Override
        public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CommentAdapter.ViewHolder holder = null;
            if (viewType == TYPE_COMMENT) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_comment, parent, false);
                holder = new CommentAdapter.ViewHolder(itemView);
            } else if (viewType == TYPE_COMMENT_NUM) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_comment_num, parent, false);
                holder = new CommentAdapter.ViewHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(CommentAdapter.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_COMMENT) {
                MomentDetailResponse.CommentItem comment = comments.get(position);
                holder.getUserView().setText(comment.user.nickname + "：");
                holder.getContentView2().setText(comment.comment.content);
            } else if (getItemViewType(position) == TYPE_COMMENT_NUM) {
                holder.getNumView().setText(getString(R.string.comment_num, commentCount));
            }
        }

        /**
         * Example: a total of 5 gives two comment rows plus the total row; a total of 2 gives just
         * the two rows. The list must hold two comments whenever the total exceeds two, because
         * index 2 is the total row.
         */
        @Override
        public int getItemCount() {
            if (commentCount > 2) {
                return comments.size() + 1;
            }
            return comments.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Indices 0 and 1 are comments; index 2 and above is the total row.
            if (position >= 2) {
                return TYPE_COMMENT_NUM;
            }
            return TYPE_COMMENT;
        }

        private void refreshComments() {

        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final TextView userView;
            private final TextView contentView;
            private final TextView numView;

            public ViewHolder(View itemView) {
                super(itemView);
                userView = itemView.findViewById(R.id.tv_user);
                contentView = itemView.findViewById(R.id.tv_comment);
                numView = itemView.findViewById(R.id.tv_num);
            }

            public TextView getUserView() {
                return userView;
            }

            public TextView getContentView2() {
                return contentView;
            }

            public TextView getNumView() {
                return numView;
            }
        }
    }

    /**
     * Binds the grid cells for one card; photoCount is the full media count, which can be larger
     * than the number of cells shown.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {

        private List<VideoSourceInfo> photos;
        private final int photoCount;

        public PhotoAdapter(List<VideoSourceInfo> photos, int photoCount) {
            this.photos = photos;
            this.photoCount = photoCount;
        }

        @Override
        public PhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_photo, parent, false);
            return new PhotoAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PhotoAdapter.ViewHolder holder, int position) {
            VideoSourceInfo source = photos.get(position);
            ImageView imageView = holder.getImageView();

            // With a single cell the image view itself is sized like the card's photo area:
            // landscape keeps its aspect, any other shape is square.
            if (photos.size() == 1) {
                // 特列，一图时章节根据实际大小改变
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                int targetWidth = ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(44);
                params.width = targetWidth;

                if (photos.get(0).width > photos.get(0).height) {
                    float ratio = (targetWidth + 0.0F) / photos.get(0).width;
                    params.height = (int) (photos.get(0).height * ratio);
                } else {
                    params.height = params.width;
                }
                imageView.setLayoutParams(params);
            }

            // 回显
            ImageLoader.getInstance().load(getActivity(), source.uri, imageView);

            // The last cell shows how many media are hidden. This applies to totals of 4 or 5,
            // with three shown, and totals over 6, with six shown; e.g. 9 media label the sixth
            // cell 3. Totals of 3 and 6 show everything, so there is no label.
            if (position == photos.size() - 1 && photoCount > 3 && photoCount <= 5) {
                holder.getMaskView().setVisibility(View.VISIBLE);
                holder.getNumView().setText(Integer.toString(photoCount - photos.size()));
            } else if (position == photos.size() - 1 && photoCount > 6) {
                holder.getMaskView().setVisibility(View.VISIBLE);
                holder.getNumView().setText(Integer.toString(photoCount - photos.size()));
            } else {
                holder.getMaskView().setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMaskClicked();
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        private void onMaskClicked() {

        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;  // 照片
            private final RelativeLayout maskView; // 蒙板
            private final TextView numView; // 数字

            public ViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_content);
                maskView = itemView.findViewById(R.id.rl_mask);
                numView = itemView.findViewById(R.id.tv_num);
            }

            public ImageView getImageView() {
                return imageView;
            }

            public RelativeLayout getMaskView() {
                return maskView;
            }

            public TextView getNumView() {
                return numView;
            }
        }
    }

    /**
     * Sends 1 to like or 2 to unlike, with the chosen mood; local state changes only in onLiked
     * after a successful response. The add_mood event is reported as soon as a like request is
     * sent, whatever its result.
     */
    private void likeMoment(boolean like, MomentResponse momentResponse, ItemAdapter.ViewHolder holder, String mood) {
        long momentUuid = momentResponse.moment.moment_uuid;
        NetManager.getInstance().createService(MomentService.class)
                .like(momentUuid, like ? 1 : 2,
                        UserManager.getInstance().getUserUuid(), mood)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onLiked(like, momentResponse, holder, momentUuid, mood, response);
                }, error -> {
                    onLikeError(like, error);
                });
        if (like) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("mood", mood);
            Analytics.reportEvent("add_mood", eventMap);
        }
    }

    /**
     * Applies a confirmed like. It shows the mood image, marks the moment liked and counts it
     * once, and records the mood URL. It then puts or updates the current user's entry at the
     * front of heartDetails and refreshes the liked row. Finally it reports analytics and posts
     * MomentLikeParam with this family id, so other fragments mirror the change.
     */
    private void addHeart(MomentResponse momentResponse, ItemAdapter.ViewHolder holder, long momentUuid, String mood) {
        ImageLoader.getInstance().load(getContext(), Uri.parse(MoodCache.getMoodUrl(mood)), holder.getLikeIcon());

        if (!momentResponse.in_heart) {
            momentResponse.in_heart = true;
            momentResponse.hearts++;
        }
        String moodUrl = MoodCache.getMoodUrl(mood);
        momentResponse.in_heart_mood_file_url = moodUrl;
        if (momentResponse.heartDetails == null) {
            momentResponse.heartDetails = new ArrayList<>();
        }
        MomentResponse.HearDetails myDetails = null;
        for (MomentResponse.HearDetails details : momentResponse.heartDetails) {
            if (details.user_uuid == UserManager.getInstance().getUserUuid()) {
                myDetails = details;
                break;
            }
        }
        if (myDetails == null) {
            myDetails = new MomentResponse.HearDetails();
            myDetails.user_uuid = UserManager.getInstance().getUserUuid();
            myDetails.user_avatar = UserManager.getInstance().getAvatar();
            momentResponse.heartDetails.add(0, myDetails);
        }
        myDetails.mood_file_url = moodUrl;
        holder.getLikedRecycler().getAdapter().notifyDataSetChanged();

        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("moment_uuid", Long.toString(momentUuid));
        Analytics.reportEvent("heart_moment", eventMap);
        EventBus.getDefault().post(new MomentLikeParam(momentUuid, familyUuid, true, moodUrl));
    }

    /**
     * Acts only on a success result whose data is true: it then applies the like or unlike locally
     * and records a view of the moment.
     */
    private void onLiked(boolean like, MomentResponse momentResponse, ItemAdapter.ViewHolder holder, long momentUuid, String mood, BaseResponse response) throws Throwable {
        if (response == null || !"success".equals(response.result_code) || response.data == null) {
            return;
        }
        if ((boolean) response.data == true) {
            if (like) {
                addHeart(momentResponse, holder, momentUuid, mood);
            } else {
                unlikeMoment(momentResponse, holder, momentUuid);
            }
            recordView(momentResponse.moment.moment_uuid);
        }
        Logger.d("momentUuid = %d, like(%b) response data = %s", momentUuid, like, JsonUtils.getInstance().toJson(response.data));
    }

    /**
     * Shows a like or unlike failure toast and logs the error; no local state was changed before
     * the response, so nothing needs undoing.
     */
    private static void onLikeError(boolean like, Throwable error) throws Throwable {
        ToastUtils.showShortToastRes(like ? R.string.like_failed : R.string.dislike_failed);
        Logger.e(error, "like() response");
    }

    /**
     * Shows the banner when the current time in milliseconds lies between start_time and end_time,
     * both inclusive. Outside that window a banner already shown is removed, and a failed result
     * changes nothing.
     */
    private void onActivityInfoLoaded(BaseResponse<ActivityInfoResponse> response) throws Throwable {
        if (response == null || !"success".equals(response.result_code) || response.data == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now >= response.data.start_time && now <= response.data.end_time) {
            activityInfo = response.data;
            itemAdapter.setActivityShown(true);
            Logger.d("getActivityInfo() response data = %s", JsonUtils.getInstance().toJson(response.data));
        } else if (itemAdapter.activityShown) {
            itemAdapter.setActivityShown(false);
        }
    }

    /**
     * A request error removes a banner already shown.
     */
    private void onActivityInfoError(Throwable error) throws Throwable {
        if (itemAdapter.activityShown) {
            itemAdapter.setActivityShown(false);
        }
        Logger.e(error, "getActivityInfo() response");
    }

    /**
     * Stops the refresh indicator first. A failed result turns off further paging; a good one
     * marks the feed loaded and appends the page.
     */
    private void onMomentsLoaded(boolean forceRefresh, BaseArrayResponse<MomentResponse> response) throws Throwable {
        binding.pullRefreshView.finishRefresh();
        if (response == null || !"success".equals(response.result_code) || response.data == null) {
            scrollListener.setHasMore(false);
            return;
        }
        if (!hasLoaded) {
            hasLoaded = true;
        }
        appendMoments(response.data, forceRefresh);
        // After a forced refresh the endless listener is reset so its page counting starts over
        // with the new first page.
        if (forceRefresh) scrollListener.reset();
        Logger.d("familyUuid = %d, getMoments() response data = %s", familyUuid, JsonUtils.getInstance().toJson(response.data));
    }

    /**
     * An error stops the indicator, turns off paging and shows a toast.
     */
    private void onMomentsError(Throwable error) throws Throwable {
        binding.pullRefreshView.finishRefresh();
        scrollListener.setHasMore(false);
        ToastUtils.showShortToastRes(R.string.get_mements_failed);
        Logger.e(error, "getMoments() response");
    }

    /**
     * Clears the reload mark, then binds the fetched comments with the list length as the total.
     */
    private void onCommentsLoaded(MomentResponse momentResponse, RecyclerView commentRecycler, View commentLine, BaseArrayResponse<MomentDetailResponse.CommentItem> response) throws Throwable {
        if (response == null || !"success".equals(response.result_code) || response.data == null) {
            return;
        }
        momentResponse.commentsChanged = false;
        bindComments(commentRecycler, commentLine, response.data, response.data.size());
        Logger.d("momentUuid = %d, getComments() response data = %s", momentResponse.moment.moment_uuid, JsonUtils.getInstance().toJson(response.data));
    }

    /**
     * Shows the failure toast with the error message appended.
     */
    private void onCommentsError(Throwable error) throws Throwable {
        ToastUtils.showShortToast(getString(R.string.get_comments_failed) + "：" + error.getMessage());
        Logger.e(error, "getComments() response");
    }

    private static void onViewed(long momentUuid, BaseResponse<Boolean> response) throws Throwable {
        if (response == null || !"success".equals(response.result_code) || response.data == null) {
            return;
        }
        Logger.d("momentUuid = %d, view() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
    }

    private static void onViewError(Throwable error) throws Throwable {
        Logger.e(error, "view() response");
    }

    /**
     * Reports a view of the moment to the server and to analytics; onLiked calls it after each
     * confirmed like or unlike.
     */
    private void recordView(long momentUuid) {
        NetManager.getInstance().createService(MomentService.class)
                .view(momentUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onViewed(momentUuid, response);
                }, error -> {
                    onViewError(error);
                });
        Map<String, Object> eventMap = new HashMap<>();
        eventMap.put("moment_uuid", Long.toString(momentUuid));
        Analytics.reportEvent("watch_moment", eventMap);
    }

    /**
     * Saves a description by sending a JSON body with description and user_uuid to editMoment,
     * handled by onDescriptionSaved. The analytics event is reported when the request is sent.
     */
    private void submitDescription(long moment_uuid, String content, EditText editText) {
        Map<String, Object> bodyArgs = new HashMap<>();
        bodyArgs.put("description", content);
        bodyArgs.put("user_uuid", UserManager.getInstance().getUserUuid());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), new JSONObject(bodyArgs).toString());

        Logger.d("editMoment() request = " + new JSONObject(bodyArgs).toString());

        NetManager.getInstance().createService(MomentService.class)
                .editMoment(moment_uuid, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    onDescriptionSaved(editText, moment_uuid, content, response);
                }, error -> {
                    onDescriptionError(error);
                });
        Map<String, Object> eventArgs = new HashMap<>();
        eventArgs.put("description_content", content);
        Analytics.reportEvent("add_moment_description", eventArgs);
    }

    /**
     * On a success result with data true, hides the keyboard and posts MomentFromFamilyParam from
     * this family, which updates every fragment holding the moment, this one included.
     */
    private void onDescriptionSaved(EditText editText, long moment_uuid, String content, BaseResponse<Boolean> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data) {
            KeyboardUtils.hideKeyboard(editText.getContext(), editText.getWindowToken());
            EventBus.getDefault().post(new MomentFromFamilyParam(moment_uuid, familyUuid, content));
            Logger.d("editMoment() response data = %s", JsonUtils.getInstance().toJson(response.data));
        }
    }

    private static void onDescriptionError(Throwable error) throws Throwable {
        ToastUtils.showShortToastRes(R.string.modify_desc_failed);
        Logger.e(error, "editMoment() response");
    }

    /**
     * Acts only when request 151 returns RESULT_CANCELED: its description extra goes into the
     * remembered edit field with the cursor at the end. That path needs a result intent and an
     * earlier tap on a description tip. RESULT_OK results are ignored here.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (151 == requestCode) {
                String description = data.getStringExtra("description");
                descriptionInput.setText(description);
                descriptionInput.setSelection(description.length());
            }
        }
    }
}
