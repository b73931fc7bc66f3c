/*
 * Shows a family's moments in a two-column staggered grid. They load ten at a time from the moment
 * service, using the last loaded moment uuid as the paging cursor, and local placeholders are
 * merged in for posts still being published. Pull-to-refresh and the endless scroll listener both
 * go through fetchMoments, which hands results to appendMoments to fill the shared moments list
 * and the uuid index used by the like and delete handlers. Publish events arrive on the main
 * thread through EventBus: a count event creates an UploadState placeholder, position events move
 * its progress and give it a uuid, and an index event marks it done or drops it. ItemAdapter
 * renders the same list the activity changes, so each change is followed by a notify call.
 */
package com.welvetra.recall.android.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;
import java.io.File;
import com.welvetra.recall.android.HomeFragment;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.databinding.ActivityAllDairyBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.MomentResponse;
import com.welvetra.recall.android.net.bean.base.Address;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.ui.TaskCountHolder;
import com.welvetra.recall.android.ui.TaskIndexHolder;
import com.welvetra.recall.android.ui.TaskPositionHolder;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ClickableRCFrameLayout;
import com.welvetra.recall.android.view.EndlessRecyclerViewScrollListener;
import com.welvetra.recall.android.view.Tspv;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import app.payload.DeleteMomentEvent;
import app.payload.MomentLikeParam;
import app.payload.PauseEvent;
import app.payload.EmptyPayloadO;
import app.payload.ResumeEvent;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AllDairyActivity extends BaseActivity {

    /**
     * -1 means no family filter: every publish task is accepted and the moment request sends an
     * empty family string.
     */
    private long familyUuid = -1;

    public ActivityAllDairyBinding binding;
    private StaggeredGridLayoutManager layoutManager;
    private ItemAdapter adapter;
    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Backing list for the grid, shared by reference with ItemAdapter; it holds server moments and
     * UploadState placeholders, with placeholders at the front after a refresh or a new publish.
     */
    private List<MomentResponse> moments = new ArrayList<>();
    /**
     * Index from moment uuid to its entry in moments, read by the like and delete events; a
     * placeholder enters it only once it has a non-zero uuid.
     */
    private Map<Long, MomentResponse> momentsByUuid = new HashMap<>();
    /**
     * Paging cursor sent to getMoments: the uuid of the last server moment appended, or -1 to
     * request the first page.
     */
    private long lastMomentUuid = -1;

    /**
     * Local media of each placeholder, keyed by the UploadState object itself; an entry is added
     * on publish and dropped only when an index event with position 9 removes the placeholder.
     */
    private Map<UploadState, List<LocalMedia>> mediaByMoment = new HashMap<>();
    /**
     * Placeholders still waiting for their final index event, keyed by publish task id so progress
     * and index events can find them.
     */
    private Map<String, UploadState> pendingMoments = new HashMap<>();
    /**
     * Placeholders put back at the head of moments on every refresh, so a pull-to-refresh keeps
     * showing posts that are still publishing; each leaves this list when its task's index event
     * arrives.
     */
    public List<UploadState> publishedMoments = new ArrayList<>();
    /**
     * Pixel bounds, set in onCreate from 183dp and 240dp, that clamp each card's image height in
     * onBindViewHolder.
     */
    private int minHeight;
    private int maxHeight;
    private boolean firstLoad = true;


    /**
     * 判断任务是否与当前家庭相关
     */

    private boolean isRelevantTask(PublishTaskBase task) {
        // familyUuid keeps -1 only when onCreate found no intent; a missing family_uuid extra
        // yields 0, which goes through the scope checks below.
        if (familyUuid == -1) {
            // 我都接受
            return true;
        }
        // A task whose getVisibleScope(true) is 1 is never shown. A task where it is 0 is shown
        // only if its family list contains this family.
        if (task.getVisibleScope(true) == 1) {
            // 我不接受
            return false;
        } else if (task.getVisibleScope(true) == 0 &&
                !Arrays.asList(task.getFamilyUuids()).contains(familyUuid)) {
            return false;
        }
        return true;
    }

    /**
     * Merges one page into moments. A refresh rebuilds the list from publishedMoments followed by
     * the new page; otherwise the page is appended. For example, one publishing placeholder plus a
     * refresh page of ten gives eleven entries, with the cursor set to the tenth server uuid.
     */
    private void appendMoments(List<MomentResponse> responses, boolean refresh) {
        // An empty follow-up page changes nothing and keeps the cursor, while an empty refresh
        // still clears the list down to the placeholders.
        if (responses.size() == 0 && !refresh) {
            return;
        }
        if (refresh) {
            moments.clear();
            momentsByUuid.clear();
            moments.addAll(publishedMoments);
            for (UploadState uploadState : publishedMoments) {
                long uuid = uploadState.moment.moment_uuid;
                // A placeholder has uuid 0 until its first progress event, so it cannot be indexed
                // yet.
                if (uuid != 0) {
                    momentsByUuid.put(uuid, uploadState);
                }
            }
        }
        moments.addAll(responses);
        for (MomentResponse response : responses) {
            momentsByUuid.put(response.moment.moment_uuid, response);
        }
        adapter.notifyDataSetChanged();
        // The cursor moves to the last moment of this page; an empty refresh resets it to -1 so
        // the next load starts from the top again.
        if (responses.size() > 0) {
            lastMomentUuid = responses.get(responses.size() - 1).moment.moment_uuid;
        } else if (refresh) {
            lastMomentUuid = -1;
        }
    }


    /**
     * Requests ten moments after lastMomentUuid for the current user, filtered by family unless
     * familyUuid is -1. The call runs on the io scheduler, and the result is handled on the main
     * thread, where it updates the list, the refresh indicator and the scroll listener.
     */
    private void fetchMoments(boolean refresh) {
        if (refresh) {
            // A refresh must restart paging, so the cursor is cleared before it is passed to the
            // request.
            lastMomentUuid = -1;
        }
        NetManager.getInstance().createService(MomentService.class)
                .getMoments(lastMomentUuid, 10, UserManager.getInstance().getUserUuid(),
                        familyUuid == -1 ? "" : Long.toString(familyUuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                    binding.pullRefreshView.stopRefresh();
                    // A non-success result code or missing data counts as a failed load: the
                    // scroll listener is told so and the current list is left as it is.
                    if (response == null || !"success".equals(response.result_code)
                    || response.data == null) {
                        scrollListener.onLoadFinished(false);
                        return;
                    }
                    appendMoments(response.data, refresh);
                    // resetState runs only after a refresh, once the list has been rebuilt, so the
                    // endless listener's state matches the new list.
                    if (refresh) {
                        scrollListener.resetState();
                    }
                    com.orhanobut.logger.Logger.d("familyUuid = %d, getMoments() response data = %s",
                            familyUuid, JsonUtils.getGson().toJson(response.data));
                }, e -> {
                            // A network error leaves the list unchanged, stops the indicator and
                            // shows a toast.
                            binding.pullRefreshView.stopRefresh();
                            scrollListener.onLoadFinished(false);
                            ToastUtils.showShortToastRes(R.string.get_mements_failed);
                            com.orhanobut.logger.Logger.e(e, "getMoments() response");
                        }
                );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            familyUuid = getIntent().getLongExtra("family_uuid", 0);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.activity_all_dairy);
        binding.setLifecycleOwner(this);

        binding.titleBar.setTitle(R.string.all_diary);

        binding.titleBar.setOnBackClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllDairyActivity.this.finish();
                    }
                }
        );
        minHeight = DensityUtils.dp2px(183);
        maxHeight = DensityUtils.dp2px(240);
        binding.setLifecycleOwner(this);

        // Two columns laid out vertically; cards can differ in height because each image height
        // follows its cover's aspect ratio.
        layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        binding.rvPhotos.setLayoutManager(layoutManager);
        // The adapter keeps a reference to this same list, so later changes to moments only need a
        // notify call.
        adapter = new ItemAdapter(moments);
        binding.rvPhotos.setAdapter(adapter);

        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override

            public void onRefresh() {
                // A pull clears the cursor and reloads from the first page, then posts an
                // EmptyPayloadO on the default bus for any other subscribers.
                fetchMoments(true);
                EventBus.getDefault().post(new EmptyPayloadO());
            }
        });
        // The first page is requested before scrollListener is created below; the response
        // callbacks go through the main-thread scheduler, so they run after onCreate returns and
        // find the listener assigned.
        fetchMoments(false);
        // Shows the refresh indicator for the initial request; fetchMoments stops it when the
        // response or error arrives.
        if (firstLoad) {
            binding.pullRefreshView.startRefresh();
            firstLoad = false;
        }

        // Each load-more callback from the endless listener fetches the page after lastMomentUuid.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                com.orhanobut.logger.Logger.d("onLoadMore familyUuid = %d, page = %d, totalItemsCount = %d",
                        familyUuid, page, totalItemsCount);
                fetchMoments(false);
            }
        };
        binding.rvPhotos.setOnScrollListener(scrollListener);
        // Registration comes after the adapter and lists exist, because the subscriber methods
        // below use both; onDestroy unregisters so the bus stops delivering to this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles the start of a publish task. It builds an UploadState placeholder from the task's
     * photos, puts it at the top of the grid, and records it in pendingMoments, publishedMoments
     * and mediaByMoment. The task needs at least one photo, since the first one is read for the
     * cover.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(TaskCountHolder publishEvent) {
        PublishTaskBase task = publishEvent.getTask();
        if (!isRelevantTask(task)) {
            return;
        }
        com.orhanobut.logger.Logger.d("publish event familyUuid= %d, desc = %s",
                familyUuid, task.getContentDesc());
        UploadState uploadState = new UploadState();
        // Status 1 marks a placeholder still uploading: onBindViewHolder shows the mask and
        // progress for it, and openDetail ignores it.
        uploadState.setStatus(1);
        MomentResponse.Moment moment = new MomentResponse.Moment();
        moment.description = task.getContentDesc();
        moment.post_time = System.currentTimeMillis();
        moment.location_mode = task.getLocationMode(false);
        // Content URIs are kept as they are, while plain file paths become file URIs, so the
        // string can be read back with Uri.parse when the card is bound.
        moment.cover_url = (PictureMimeType.isContent(task.getPhotos().get(0).getPath()) ? Uri.parse(task.getPhotos().get(0).getPath()) : Uri.fromFile(new File(task.getPhotos().get(0).getPath()))).toString();
        if (!PictureMimeType.isHasVideo(task.getPhotos().get(0).getMimeType())) {
            // For an image cover, inJustDecodeBounds reads only the pixel size from the file
            // without allocating a bitmap; video covers skip this and get no size here.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(task.getPhotos().get(0).getRealPath(), options);
            moment.cover_width = options.outWidth;
            moment.cover_height = options.outHeight;
        }

        // One media entry per task photo: type 1 for images, type 2 for anything with a video MIME
        // type.
        ArrayList<MomentResponse.Media> medias = new ArrayList<>();
        for (LocalMedia media : task.getPhotos()) {
            MomentResponse.Media momentMedia = new MomentResponse.Media();
            if (!PictureMimeType.isHasVideo(media.getMimeType())) {
                momentMedia.media_type = 1;
            } else {
                momentMedia.media_type = 2;
            }
            // The address is looked up by the same URI string form used for the cover; it is
            // attached per media only for location modes 3 and 4, and only when the lookup finds
            // one.
            Address address = task.findAddress((PictureMimeType.isContent(media.getPath()) ? Uri.parse(media.getPath()) : Uri.fromFile(new File(media.getPath()))).toString());
            if (moment.location_mode == 3 || moment.location_mode == 4) {
                if (address != null) {
                    momentMedia.address = new MomentResponse.Address(address.country, address.province,
                            address.city, address.district, address.township,
                            new MomentResponse.AOI(address.aoi.name, address.aoi.address, address.aoi.location));
                }
            }
            medias.add(momentMedia);
        }
        moment.media = medias;
        // Location mode 2 instead sets a single moment-level address that carries only the task's
        // AOI name.
        if (moment.location_mode == 2) {
            MomentResponse.Address address = new MomentResponse.Address();
            MomentResponse.AOI aoi = new MomentResponse.AOI();
            aoi.name = task.getAddress().aoi.name;
            address.aoi = aoi;
            moment.address = address;
        }
        uploadState.moment = moment;
        MomentResponse.User user = new MomentResponse.User();
        user.avatar = UserManager.getInstance().getAvatar();
        user.nickname = UserManager.getInstance().getNickname();
        uploadState.user = user;
        uploadState.in_heart = false;
        uploadState.hearts = 0;
        // The count event's position seeds the progress shown on the mask until the first progress
        // event.
        uploadState.setProgress(publishEvent.getPosition());
        moments.add(0, uploadState);
        // After the insert, one item is dropped from the end whenever the list is longer than
        // four, so a list that already had four or more entries keeps its length: ten entries
        // become eleven and then ten again.
        if (moments.size() > 4) {
            moments.remove(moments.size() - 1);
        }
        adapter.notifyDataSetChanged();
        // Scrolls to the new top card only when HomeFragment's selected family equals this
        // activity's familyUuid.
        if (HomeFragment.selectedFamilyUuid == familyUuid) {
            binding.rvPhotos.scrollToPosition(0);
        }
        mediaByMoment.put(uploadState, task.getPhotos());
        pendingMoments.put(task.getTaskId(), uploadState);
        // Kept here as well so appendMoments can put the placeholder back at the head after a
        // refresh.
        publishedMoments.add(uploadState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Progress update for a pending placeholder; tasks that are not relevant, or that have no
     * placeholder in pendingMoments, are ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(TaskPositionHolder publishProgressEvent) {
        PublishTaskBase task = publishProgressEvent.getTask();
        if (!isRelevantTask(task)) {
            return;
        }
        UploadState uploadState = pendingMoments.get(task.getTaskId());
        if (uploadState == null) {
            return;
        }
        uploadState.setProgress(publishProgressEvent.position);
        // The first progress event gives the placeholder its uuid from task.getTargetUuid(), which
        // makes it reachable by like and delete events.
        if (uploadState.moment.moment_uuid == 0) {
            uploadState.moment.moment_uuid = task.getTargetUuid();
            momentsByUuid.put(uploadState.moment.moment_uuid, uploadState);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Final event for a publish task. Position 8 sets status 2, which hides the mask and lets
     * openDetail include the placeholder; position 9 removes it from the grid and drops its media.
     * Whatever the position, the task then leaves pendingMoments and publishedMoments, so later
     * refreshes no longer put it back.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(TaskIndexHolder publishedEvent) {
        PublishTaskBase task = publishedEvent.getTask();
        if (!isRelevantTask(task)) {
            return;
        }
        UploadState uploadState = pendingMoments.get(task.getTaskId());
        if (uploadState == null) {
            return;
        }
        if (publishedEvent.getPosition() == 8) {
            uploadState.setStatus(2);
            adapter.notifyDataSetChanged();
        } else if (publishedEvent.getPosition() == 9) {
            moments.remove(uploadState);
            adapter.notifyDataSetChanged();
            mediaByMoment.remove(uploadState);
        }
        pendingMoments.remove(task.getTaskId());
        publishedMoments.remove(uploadState);
    }

    /**
     * Pause and resume bus events call the activity's own onPause and onResume overrides directly;
     * as shown, those only call super.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(PauseEvent publishedEvent) {
        onPause();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(ResumeEvent publishedEvent) {
        onResume();
    }

    /**
     * Applies a like or unlike made elsewhere to the cached moment. Events carrying this
     * activity's own familyUuid are skipped, because onLikeResponse posts those after it has
     * already updated the entry here, and applying them again would count the heart twice.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(MomentLikeParam likeEvent) {
        if (likeEvent.fromFamilyUuid == familyUuid) {
            return;
        }
        MomentResponse response = momentsByUuid.get(likeEvent.momentUuid);
        if (response == null) {
            return;
        }
        if (likeEvent.like) {
            response.in_heart = true;
            response.hearts++;
        } else {
            response.in_heart = false;
            response.hearts--;
        }
        // The uuid index can point to an entry that is no longer in the list, so only a found
        // position is redrawn.
        int index = moments.indexOf(response);
        if (index < 0) {
            return;
        }
        adapter.notifyItemChanged(index);
    }

    /**
     * Removes a deleted moment from both the list and the uuid index; notifyItemRemoved redraws
     * only that position instead of the whole grid.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(DeleteMomentEvent deleteMomentEvent) {
        MomentResponse response = momentsByUuid.get(deleteMomentEvent.momentUuid);
        if (response == null) {
            return;
        }
        int index = moments.indexOf(response);
        if (index < 0) {
            return;
        }
        moments.remove(index);
        momentsByUuid.remove(deleteMomentEvent.momentUuid);
        adapter.notifyItemRemoved(index);
    }

    /**
     * Binds moments to item_dairy cards: a cover sized from its aspect ratio, avatar, name,
     * description, like state and, for uploading placeholders, a progress mask. Tapping a card
     * opens the detail screen, and tapping the like area calls the like API.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        /**
         * Looks up most of the card's child views once per inflated item so binding can reuse
         * them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView videoIcon;
            public TextView userName;
            private final TextView descText;
            private final LinearLayout locLayout;
            private final ImageView locIcon;
            private final TextView locText;
            private final TextView dateText;
            private final LinearLayout likeLayout;
            private final ImageView likeIcon;
            private final TextView likeText;
            private final ClickableRCFrameLayout bannerLayout;
            private final FrameLayout maskLayout;
            private final Tspv progressView;

            public ViewHolder(View itemView) {
                super(itemView);
                videoIcon = itemView.findViewById(R.id.iv_video);
                userName = itemView.findViewById(R.id.tv_user);
                descText = itemView.findViewById(R.id.tv_desc);
                locLayout = itemView.findViewById(R.id.ll_loc);
                locIcon = itemView.findViewById(R.id.iv_loc);
                locText = itemView.findViewById(R.id.tv_loc);
                dateText = itemView.findViewById(R.id.tv_date);
                likeLayout = itemView.findViewById(R.id.ll_like);
                likeIcon = itemView.findViewById(R.id.iv_like);
                likeText = itemView.findViewById(R.id.tv_like);
                bannerLayout = itemView.findViewById(R.id.fl_banner);
                maskLayout = itemView.findViewById(R.id.fl_mask);
                progressView = itemView.findViewById(R.id.tspv);
            }

            public static LinearLayout getLikeLayout(ViewHolder holder) {
                return holder.likeLayout;
            }

            public static TextView getLikeText(ViewHolder holder) {
                return holder.likeText;
            }

            public static FrameLayout getMaskLayout(ViewHolder holder) {
                return holder.maskLayout;
            }

            public static Tspv getProgressView(ViewHolder holder) {
                return holder.progressView;
            }

            public static ImageView getVideoIcon(ViewHolder holder) {
                return holder.videoIcon;
            }

            public static TextView getDescText(ViewHolder holder) {
                return holder.descText;
            }

            public static ImageView getLikeIcon(ViewHolder holder) {
                return holder.likeIcon;
            }
        }

        /**
         * The activity's moments list, stored by assignment, so getItemCount and binding see its
         * current contents.
         */
        private List<MomentResponse> moments;

        public ItemAdapter(List<MomentResponse> data) {
            this.moments = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dairy, parent, false);
            ViewHolder holder = new ViewHolder(itemView);

            return holder;
        }

        /**
         * Returns the holder's current layout position; onBindViewHolder reads its item by this
         * rather than by its position argument.
         */
        private int getPosition(ViewHolder holder) {
            return holder.getLayoutPosition();
        }

        /**
         * Opens MomentDetailActivity with the uuids of every openable card in grid order and the
         * index of the tapped one; placeholders whose status is not 2 are neither openable nor
         * included. For example, with [uploading placeholder, A, B], tapping B sends uuids [A, B]
         * and position 1.
         */
        private void openDetail(MomentResponse response) {
            if (response instanceof UploadState &&
            ((UploadState) response).status != 2) {
                return;
            }
            Intent intent = new Intent(AllDairyActivity.this, MomentDetailActivity.class);
            List<Long> uuids = new ArrayList<>();
            for (MomentResponse item : moments) {
                if (item instanceof UploadState && ((UploadState) item).status != 2) {
                    continue;
                }
                uuids.add(item.moment.moment_uuid);
            }
            intent.putExtra("moment_uuids", uuids.toArray(new Long[uuids.size()]));
            intent.putExtra("position", uuids.indexOf(response.moment.moment_uuid));
            startActivity(intent);
        }

        /**
         * Shows a like- or unlike-specific failure toast and logs the error; the shown like state
         * stays unchanged.
         */
        private static void onLikeError(boolean like, Throwable e) throws Throwable {
            ToastUtils.showShortToastRes(like ? R.string.like_failed : R.string.dislike_failed);
            com.orhanobut.logger.Logger.e(e,"like() response");
        }

        /**
         * Sends the opposite of the current in_heart state, action 1 to like and 2 to unlike, with
         * kind heart. Nothing on screen changes until a successful response reaches
         * onLikeResponse.
         */
        private void sendLike(MomentResponse response, ViewHolder holder) {
            long momentUuid = response.moment.moment_uuid;
            final boolean like = !response.in_heart;
            NetManager.getInstance().createService(MomentService.class)
                    .like(momentUuid, like ? 1 : 2, UserManager.getInstance().getUserUuid(), "heart")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                    r -> {
                        onLikeResponse(like, response, holder, momentUuid, r);
                    }, e -> {
                                onLikeError(like, e);
                            }
                    );
        }

        /**
         * Applies the toggle only when the call succeeded and data is true. The model's flag and
         * count change, the holder captured at tap time is updated directly, and a MomentLikeParam
         * with this familyUuid is posted. Only a like reports the heart_moment analytics event.
         * For example, unliking at 1 heart leaves 0 and shows the like string instead of a number.
         * The response is logged for every success with data, even when data is false.
         */
        private void onLikeResponse(boolean like, MomentResponse response, ViewHolder holder, long momentUuid, BaseResponse r) throws Throwable {
            if (r != null && "success".equals(r.result_code) && r.data != null) {
                if ((Boolean) r.data) {
                    if (like) {
                        response.in_heart = true;
                        ViewHolder.getLikeIcon(holder).setImageDrawable(getDrawable(R.drawable.liked));
                        response.hearts++;
                        ViewHolder.getLikeText(holder).setText(Integer.toString(response.hearts));
                        Map<String, Object> properties = new HashMap<>();
                        properties.put("moment_uuid", Long.toString(momentUuid));
                        Analytics.reportEvent("heart_moment",
                                properties);
                        EventBus.getDefault().post(new MomentLikeParam(momentUuid, familyUuid, true));
                    } else {
                        response.in_heart = false;
                        ViewHolder.getLikeIcon(holder).setImageDrawable(getDrawable(R.drawable.like));
                        response.hearts--;
                        if (response.hearts == 0) {
                            ViewHolder.getLikeText(holder).setText(R.string.like);
                        } else {
                            ViewHolder.getLikeText(holder).setText(Integer.toString(response.hearts));
                        }
                        EventBus.getDefault().post(new MomentLikeParam(momentUuid, familyUuid, false));
                    }
                }
                com.orhanobut.logger.Logger.d("momentUuid = %d, like(%b) response data = %s",
                        momentUuid, like, JsonUtils.getGson().toJson(r.data));
            }
        }

        /**
         * Sets the heart icon and count from the model and sets the click listener again, since a
         * recycled holder may still hold the listener of a different moment. Zero hearts shows the
         * like label instead of a number.
         */
        private void bindLikeState(MomentResponse response, ViewHolder holder) {
            if (response.in_heart) {
                ViewHolder.getLikeIcon(holder).setImageDrawable(holder.itemView.getContext().getDrawable(R.drawable.liked));
            } else {
                ViewHolder.getLikeIcon(holder).setImageDrawable(getDrawable(R.drawable.like));
            }
            ViewHolder.getLikeLayout(holder).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendLike(response, holder);
                        }
                    }
            );
            if (response.hearts == 0) {
                ViewHolder.getLikeText(holder).setText(R.string.like);
            } else {
                ViewHolder.getLikeText(holder).setText(Integer.toString(response.hearts));
            }
        }

        /**
         * Binds one card. Only UploadState items with status 1 show the mask and progress, and
         * every other item hides it, because holders are reused between placeholders and server
         * moments.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            MomentResponse response = moments.get(getPosition(holder));
            if (response instanceof UploadState) {
                UploadState uploadState = (UploadState) response;
                if (uploadState.getStatus() == 1) {
                    ViewHolder.getMaskLayout(holder).setVisibility(View.VISIBLE);
                    ViewHolder.getProgressView(holder).setPercent(((UploadState) response).progress);
                } else {
                    ViewHolder.getMaskLayout(holder).setVisibility(View.GONE);
                }
            } else {
                ViewHolder.getMaskLayout(holder).setVisibility(View.GONE);
            }
            ImageView imageView = holder.itemView.findViewById(R.id.iv_content);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Card width is half the screen width left after 24dp of spacing. The height keeps the
            // cover's aspect ratio, clamped to minHeight and maxHeight. For example, with a 1080px
            // screen, 24dp as 72px and bounds of 549 and 720px, itemWidth is 504; a 1000x2000
            // cover gives 1008, cut to 720, and a 2000x1000 cover gives 252, raised to 549.
            int itemWidth = (ScreenUtils2.getScreenWidth(context) - DensityUtils.dp2px(24)) / 2;
            if (response.moment.cover_width > 0) {
                int height = (int) (response.moment.cover_height *
                        ((itemWidth + 0.0f) / response.moment.cover_width));
                if (height < minHeight) {
                    height = minHeight;
                } else if (height > maxHeight) {
                    height = maxHeight;
                }
                layoutParams.height = height;
            } else {
                // Without a positive cover width, the height copies the layout's width value.
                layoutParams.height = layoutParams.width;
            }
            imageView.setLayoutParams(layoutParams);
            // The cover is center-cropped from cover_url, which for placeholders is the local
            // content or file URI.
            ImageLoader.getInstance().display(context, Uri.parse(response.moment.cover_url), imageView,
                    new com.bumptech.glide.load.resource.bitmap.CenterCrop(), 6);
            if (response.hasVideo()) {
                ViewHolder.getVideoIcon(holder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getVideoIcon(holder).setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayCircle(context, Uri.parse(response.user.avatar),
                    holder.itemView.findViewById(R.id.iv_user), new CircleCrop());
            holder.userName.setText(response.user.nickname);
            ViewHolder.getDescText(holder).setText(response.moment.description);
            bindLikeState(response, holder);
            // Set on each bind so a recycled card opens the moment it now shows.
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetail(response);
                        }
                    }
            );
        }

        /**
         * Follows the shared list directly, so it changes as soon as the activity edits moments.
         */
        @Override
        public int getItemCount() {
            return moments.size();
        }
    }
}
