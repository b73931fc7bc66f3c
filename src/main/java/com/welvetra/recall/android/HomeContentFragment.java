/*
 * Shows one family's home feed in a two-column staggered grid: a member strip, recent moments,
 * child-photo summaries and a publishing placeholder. Data comes in from three places: RxJava
 * moment requests, LiveData from two ViewModels, and EventBus events for publish progress, face
 * indexing, likes, description edits and deletes. Each path updates the shared moment lists, maps
 * and per-family HomePhotoCache entries, then calls rebuildHomeItems to regenerate the row list
 * and notify the adapter. EventBus is registered in onCreateView and unregistered in
 * onDestroyView. The adapter, scroll listener and view models only exist after onViewCreated, and
 * handlers and rebuildHomeItems dereference them.
 */
package com.welvetra.recall.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.config.PictureMimeType;
import java.io.File;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.base.BaseFragment;
import com.welvetra.recall.android.databinding.FragmentHomeContentBinding;
import com.welvetra.recall.android.face.model.FaceIndexManager;
import com.welvetra.recall.android.face.model.PhotoDataBatch;
import com.welvetra.recall.android.face.ui.FaceSearchActivity;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.home.ChildPhotosViewModel;
import com.welvetra.recall.android.home.HomePhotoCache;
import com.welvetra.recall.android.home.UploadState;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.bean.ChildPhotosGroup;
import com.welvetra.recall.android.net.bean.ChildPlayCredentialResponse;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.net.bean.HomeItemData;
import com.welvetra.recall.android.net.bean.MomentResponse;
import com.welvetra.recall.android.net.bean.base.Address;
import com.welvetra.recall.android.publish.task.ChildUploadTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.face.ChildPhotoBean;
import com.welvetra.recall.android.publish.task.face.FacePreferences;
import com.welvetra.recall.android.ui.TaskBeanHolder;
import com.welvetra.recall.android.ui.TaskCountHolder;
import com.welvetra.recall.android.ui.TaskIndexHolder;
import com.welvetra.recall.android.ui.TaskPositionHolder;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ScreenUtils2;
import com.welvetra.recall.android.utils.SortComparators;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.EndlessRecyclerViewScrollListener;
import com.welvetra.recall.android.view.InviteFamilyMemberDialog;
import com.welvetra.recall.android.view.pullrefresh.RefreshCallback;

import app.payload.FamilyUuidParam;
import app.payload.MomentDescParam;
import app.payload.MomentLikeParam;
import app.payload.DeleteMomentEvent;
import app.payload.EmptyPayloadM;
import app.payload.EmptyPayloadO;
import app.payload.RefreshHomeEvent;
import app.payload.EmptyPayloadY;
import app.payload.PauseEvent;
import app.payload.TypeParam;

import imageloader.ImageLoader;

import app.publish.model.IndexHolder;
import app.publish.model.GridPosition;
import app.publish.model.PublishItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeContentFragment extends BaseFragment {

    /**
     * -1 means no family filter: getMoments then gets an empty family string, and matchesFamily
     * accepts every task.
     */
    public long familyUuid = -1;
    /**
     * Set in onCreate to the per-family list held by HomePhotoCache and handed to the adapter, so
     * rebuildHomeItems changes the adapter's rows in place; it stays null if the fragment has no
     * arguments.
     */
    public ArrayList<HomeItemData> homeItemDataList;
    /**
     * Last value delivered by childPhotosViewModel.groupsLiveData, stored before the null check,
     * so it can be null.
     */
    public ArrayList<ChildPhotosGroup> childPhotosGroups;

    private HomeContentAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    public boolean isRefreshing;
    /**
     * While true, rebuildHomeItems appends a view-type 4 row at the end; onCreate turns it on from
     * childrenAccess, and face-progress and child-publish events turn it off.
     */
    public boolean showPublishingItem;
    private int pendingCount = 0;

    /**
     * Source of the type 3 rows, in display order; local publishes are inserted at index 0, and
     * after a refresh in-progress placeholders come before server moments.
     */
    public List<MomentResponse> moments = new ArrayList<>();
    /**
     * Lookup used by the like, description and delete handlers; an in-progress upload is only
     * added once its moment_uuid is nonzero.
     */
    private Map<Long, MomentResponse> momentsByUuid = new HashMap<>();
    /**
     * Paging cursor for getMoments: -1 asks for the newest page, otherwise it holds the uuid of
     * the last moment of the most recent page.
     */
    private long lastMomentUuid = -1;
    private Map<UploadState, List<LocalMedia>> pendingMediaByItem = new HashMap<>();
    /**
     * Maps a publish task id to its placeholder row so the progress and finish events can find it;
     * the entry is removed when the task finishes.
     */
    private Map<String, UploadState> itemByPublishTask = new HashMap<>();
    /**
     * Uploads still in progress; a refresh puts them back at the top of moments so the server
     * reload does not drop them.
     */
    public List<UploadState> publishingItems = new ArrayList<>();
    /**
     * Makes only the first onViewCreated of this instance trigger an automatic refresh, even if
     * the view is recreated.
     */
    private boolean isFirstLoad = true;
    public FragmentHomeContentBinding binding;
    public ArrayList<FamilyMemberInfo> familyMembers = new ArrayList<>();
    /**
     * Accumulated from PhotoDataBatch events, with each new batch put at the front; the first
     * three entries feed the cover thumbnails.
     */
    private List<FaceIndexManager.MediaItem> faceItems = new ArrayList<>();
    public ChildPhotosViewModel childPhotosViewModel;
    public FamilyViewModel familyViewModel;
    public boolean hasChildrenMedia;
    /**
     * Once true, pull-to-refresh, RefreshHomeEvent and invite success also reload family detail;
     * it is set by hasChildrenMedia, a non-empty child group list, or cancelling the invite
     * dialog.
     */
    public boolean needsFamilyReload;
    public boolean childrenAccess;

    /**
     * Fetches one page from MomentService with IO-thread networking and main-thread delivery. Both
     * callbacks stop the pull indicator. A failure or a response that is not "success" only clears
     * the scroll listener's loading flag and leaves moments as they were. A failure also shows a
     * toast.
     */
    private void requestMoments(boolean refresh) {
        if (refresh) {
            // Resetting the cursor makes the server return the newest page instead of the page
            // after the last one loaded.
            lastMomentUuid = -1;
        }
        MomentService momentService = NetManager.getInstance().createService(MomentService.class);
        momentService.getMoments(lastMomentUuid, 4, UserManager.getInstance().getUserUuid(), familyUuid == -1 ? "" : Long.toString(familyUuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        baseListResponse -> {
                            binding.pullRefreshView.finishRefresh();
                            // A null response, a result_code other than "success", or null data is
                            // treated as no new data rather than as an empty page.
                            if (baseListResponse == null || !"success".equals(baseListResponse.result_code) || baseListResponse.data == null) {
                                scrollListener.setLoading(false);
                            } else {
                                mergeMoments(baseListResponse.data, refresh);
                                if (refresh) {
                                    // After a refresh, the endless listener's page counting starts
                                    // again from the new first page.
                                    scrollListener.resetState();
                                }
                                Logger.d("familyUuid = %d, getMoments() response data = %s", familyUuid, JsonUtils.getInstance().toJson(baseListResponse.data));
                            }
                        },
                        throwable -> {
                            binding.pullRefreshView.finishRefresh();
                            scrollListener.setLoading(false);
                            ToastUtils.showShortToastRes(R.string.get_mements_failed);
                            Logger.e(throwable, "getMoments() response");
                        }
                );
    }

    /**
     * Decides whether a publish task belongs to this fragment. With no family filter (-1) every
     * task matches. Otherwise the visible scope 1 never matches, 0 matches only if this family is in
     * the task's family list, and any other value always matches.
     */
    private boolean matchesFamily(PublishTaskBase task) {
        return familyUuid == -1 || (task.getVisibleScope(true) != 1 && (task.getVisibleScope(true) != 0 || Arrays.asList(task.getFamilyUuids()).contains(familyUuid)));
    }

    /**
     * An empty page on load-more returns early and keeps both the cursor and the rows. A refresh
     * clears the list and the index, re-seeds them with publishingItems, then appends the server
     * page. Example: with two uploads in progress, a refresh returning four moments leaves six
     * rows, placeholders first, and the cursor at the fourth server moment's uuid.
     */
    private void mergeMoments(List<MomentResponse> incomingMoments, boolean refresh) {
        if (incomingMoments.size() == 0 && !refresh) {
            return;
        }
        if (refresh) {
            moments.clear();
            momentsByUuid.clear();
            moments.addAll(publishingItems);
            for (UploadState item : publishingItems) {
                // Placeholders whose uuid is still 0 are kept as rows but not indexed, so events
                // addressed by uuid cannot reach them yet.
                if (item.moment.moment_uuid != 0) {
                    momentsByUuid.put(item.moment.moment_uuid, item);
                }
            }
        }
        moments.addAll(incomingMoments);
        for (MomentResponse item : incomingMoments) {
            // Server entries are put after the placeholders, so if a placeholder and a server
            // moment share a uuid, the index ends up pointing at the server object.
            momentsByUuid.put(item.moment.moment_uuid, item);
        }
        if (incomingMoments.size() > 0) {
            lastMomentUuid = incomingMoments.get(incomingMoments.size() - 1).moment.moment_uuid;
        } else if (refresh) {
            lastMomentUuid = -1;
        }
        rebuildHomeItems();
    }

    /**
     * The argument keys must match the ones read back in onCreate.
     */
    public static HomeContentFragment newInstance(long familyUuid, boolean childrenAccess, boolean hasChildrenMedia) {
        HomeContentFragment fragment = new HomeContentFragment();
        Bundle args = new Bundle();
        args.putLong("family_uuid", familyUuid);
        args.putBoolean("children_access", childrenAccess);
        args.putBoolean("has_children_media", hasChildrenMedia);
        fragment.setArguments(args);
        return fragment;
    }

    public long getFamilyUuid() {
        return familyUuid;
    }

    public void onFamilyReady() {
    }

    public void onFamilyEmpty() {
    }

    /**
     * Rebuilds the shared row list in a fixed order: a member strip (type 1) if any members exist;
     * a header (type 2) plus one type 3 row per moment; a summary row (type 5); the current-month
     * photos row (type 6); one type 6 row per earlier year; and finally the publishing placeholder
     * (type 4). Example: 3 members, 2 moments, no photos and showPublishingItem give rows 1, 2, 3,
     * 3, 4. The adapter must already exist.
     */
    public void rebuildHomeItems() {
        homeItemDataList.clear();

        if (familyMembers.size() > 0) {
            HomeItemData homeItemData = new HomeItemData();
            homeItemData.itemViewType = 1;
            homeItemDataList.add(homeItemData);
        }

        if (moments.size() > 0) {
            HomeItemData homeItemData = new HomeItemData();
            homeItemData.itemViewType = 2;
            homeItemDataList.add(homeItemData);

            for (MomentResponse moment : moments) {
                homeItemData = new HomeItemData();
                homeItemData.itemViewType = 3;
                homeItemData.momentResponse = moment;
                homeItemDataList.add(homeItemData);
            }
        }
        // The summary row appears while a child upload is counted (totalNum above 0) or when any
        // current-month or earlier-month photo is cached.
        if (adapter.totalNum > 0 || HomePhotoCache.getInstance().getFamily(familyUuid).dayPhotos.size() > 0 || HomePhotoCache.getInstance().getFamily(familyUuid).monthPhotos.size() > 0) {
            HomeItemData homeItemData = new HomeItemData();
            homeItemData.itemViewType = 5;
            homeItemDataList.add(homeItemData);
        }

        if (HomePhotoCache.getInstance().getFamily(familyUuid).dayPhotos.size() > 0) {
            HomeItemData homeItemData = new HomeItemData();
            homeItemData.itemViewType = 6;
            homeItemData.photosTreeMap = HomePhotoCache.getInstance().getFamily(familyUuid).dayPhotos;
            homeItemData.isNowMonth = true;
            Calendar calendar = Calendar.getInstance();
            // The year and month labels come from the dateTaken of the first dayPhotos entry; the
            // unused day value has no effect.
            calendar.setTimeInMillis(HomePhotoCache.getInstance().getFamily(familyUuid).dayPhotos.firstEntry().getValue().dateTaken);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);

            homeItemData.year = year;
            homeItemData.month = month;
            homeItemDataList.add(homeItemData);
        }

        //yearsMonthsTreeMap
        if (HomePhotoCache.getInstance().getFamily(familyUuid).monthPhotos.size() > 0) {
            // Rows follow the iteration order of monthPhotos; each value maps months to one cover,
            // and where this class creates those maps it uses a descending comparator, so later
            // months come first.
            for (Map.Entry<Integer, TreeMap<Integer, ChildPhotoBean>> entry : HomePhotoCache.getInstance().getFamily(familyUuid).monthPhotos.entrySet()) {
                HomeItemData homeItemData = new HomeItemData();
                homeItemData.itemViewType = 6;
                homeItemData.year = entry.getKey();
                homeItemData.photosTreeMap = entry.getValue();
                homeItemDataList.add(homeItemData);
            }
        }

        if (showPublishingItem) {
            HomeItemData homeItemData = new HomeItemData();
            homeItemData.itemViewType = 4;
            homeItemDataList.add(homeItemData);
        }

        LogUtils.d("reSetHomeItemDataList familyUuid=" + familyUuid);
        LogUtils.d("reSetHomeItemDataList homeItemDataList=" + homeItemDataList);

        // A full data-set change is signalled because the list is rebuilt from scratch and no item
        // positions are kept.
        adapter.notifyDataSetChanged();
    }

    /**
     * Forces the view into a square of the given pixel size.
     */
    public void setCoverSize(View view, int size) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = size;
        params.height = size;
        view.setLayoutParams(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, familyUuid stays -1, the flags stay false and homeItemDataList is
        // never assigned.
        if (getArguments() != null) {
            familyUuid = getArguments().getLong("family_uuid");
            childrenAccess = getArguments().getBoolean("children_access");
            hasChildrenMedia = getArguments().getBoolean("has_children_media");
            LogUtils.d("onCreate children_access=" + childrenAccess);
            if (childrenAccess) {
                showPublishingItem = true;
            }
            // The row list is taken from HomePhotoCache's per-family entry rather than created
            // here, so rows rebuilt by this fragment are written into that entry.
            homeItemDataList = HomePhotoCache.getInstance().getFamily(familyUuid).homeItems;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_content, container, false);
        binding.setLifecycleOwner(this.getViewLifecycleOwner());
        // Subscribers run on the main thread and touch binding, so registration is tied to the
        // view's lifetime and undone in onDestroyView.
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads this fragment's family detail on any invite success, without comparing the event's
     * payload, as long as needsFamilyReload is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInviteFamilyMemberSuccessEvent(FamilyUuidParam inviteFamilyMemberSuccessEvent) {
        if (needsFamilyReload) {
            familyViewModel.loadFamilyDetail(familyUuid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoDataBatch childFaceProgressEvent) {
        if (FacePreferences.getInstance().getIndexTimestamp() != familyUuid) {
            return;
        }
        binding.childFaceProgressLayout.setVisibility(View.VISIBLE);

        if (childFaceProgressEvent.photoDataList != null) {
            // Each new batch is inserted at the front, so the thumbnails show the most recently
            // delivered items first.
            faceItems.addAll(0, childFaceProgressEvent.photoDataList);
        }

        if (faceItems.size() > 0) {
            FaceIndexManager.MediaItem faceItem2 = faceItems.get(0);
            ImageLoader.getInstance().loadImage(getActivity(), faceItem2.getUri(), binding.recognizeCover1, new CenterCrop(), 4);
        }
        if (faceItems.size() > 1) {
            FaceIndexManager.MediaItem faceItem2 = faceItems.get(1);
            ImageLoader.getInstance().loadImage(getActivity(), faceItem2.getUri(), binding.recognizeCover2, new CenterCrop(), 4);
        }
        if (faceItems.size() > 2) {
            FaceIndexManager.MediaItem faceItem2 = faceItems.get(2);
            binding.recognizeCover3Frame.setVisibility(View.VISIBLE);
            // The third tile shows how many items are beyond the two other tiles, for example 7
            // items give a count of 5.
            binding.childNum.setText(getString(R.string.child_num, faceItems.size() - 2));
            ImageLoader.getInstance().loadImage(getActivity(), faceItem2.getUri(), binding.recognizeCover3, new CenterCrop(), 6);
        }

        binding.recognizingBabyProgressbar.setVisibility(View.VISIBLE);
        binding.recognizingBabyTip.setVisibility(View.VISIBLE);
        binding.recognizedBabyTip.setVisibility(View.GONE);
        binding.recognizingBabyTip.setText(getString(R.string.encode_image_create_face_index_progress, childFaceProgressEvent.index, childFaceProgressEvent.totalCount));

        // The index > 0 test keeps a 0-of-0 event from switching the panel to its finished state.
        if (childFaceProgressEvent.index > 0 && childFaceProgressEvent.index == childFaceProgressEvent.totalCount) {
            binding.recognizingBabyProgressbar.setVisibility(View.GONE);
            binding.recognizingBabyTip.setVisibility(View.GONE);
            binding.recognizedBabyTip.setVisibility(View.VISIBLE);
            binding.recognizingBabyLayout.setBackgroundResource(com.welvetra.recall.android.base.R.drawable.submit_button_selector5);
        }
        // The first progress event removes the publishing placeholder row; later events skip the
        // rebuild.
        if (showPublishingItem) {
            showPublishingItem = false;
            rebuildHomeItems();
        }
    }

    @Override
    public void onPause() {
        // The adapter's banner is paused and resumed together with the fragment.
        adapter.pauseBanner();
        super.onPause();
    }

    @Override
    public void onResume() {
        adapter.resumeBanner();
        super.onResume();
    }

    /**
     * Wires the view in an order that matters: the view models and adapter are created before any
     * observer or event can call rebuildHomeItems, and the scroll listener exists before the first
     * moment response arrives. Pull-to-refresh posts EmptyPayloadO, reloads moments and child
     * groups, and reloads family detail when needsFamilyReload is set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        childPhotosViewModel = new ViewModelProvider(this).get(ChildPhotosViewModel.class);
        binding.setChildPhotosViewModel(childPhotosViewModel);

        binding.childFaceProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialogIntent = new Intent(getActivity(), FaceSearchActivity.class);
                startActivity(dialogIntent);
                Analytics.reportEvent("click_babyfilter_start", null);
            }
        });
        // Two vertical staggered columns; rows of different heights pack under each other.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        binding.rvPhotos.setLayoutManager(layoutManager);
        adapter = new HomeContentAdapter(getActivity(), this, homeItemDataList);
        binding.rvPhotos.setAdapter(adapter);
        binding.pullRefreshView.setRefreshCallback(new RefreshCallback() {
            @Override
            public void onRefresh() {
                EventBus.getDefault().post(new EmptyPayloadO());
                requestMoments(true);
                childPhotosViewModel.loadGroups(familyUuid);
                if (needsFamilyReload) {
                    familyViewModel.loadFamilyDetail(familyUuid);
                }
            }
        });
        // Only the first view creation of this instance asks the pull view to auto refresh.
        if (isFirstLoad) {
            binding.pullRefreshView.autoRefresh();
            isFirstLoad = false;
        }
        // Kept in a field so requestMoments can clear its loading flag and reset its paging state.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView rv) {
                Logger.d("onLoadMore familyUuid = %d, page = %d, totalItemsCount = %d", familyUuid, page, totalItemsCount);
            }
        };
        binding.rvPhotos.setOnScrollListener(scrollListener);

        // Three square covers share the screen width minus 48 dp; on a 1080 px screen where 48 dp
        // is 144 px, each is (1080 - 144) / 3 = 312 px.
        int recognizeCoverSize = (ScreenUtils2.getScreenWidth(getContext()) - DensityUtils.dp2px(48)) / 3;
        setCoverSize(binding.recognizeCover1, recognizeCoverSize);
        setCoverSize(binding.recognizeCover2, recognizeCoverSize);
        setCoverSize(binding.recognizeCover3Frame, recognizeCoverSize);

        familyViewModel = new ViewModelProvider(this).get(FamilyViewModel.class);
        binding.setFamilyViewModel(familyViewModel);

        // Families flagged with child media load their detail now and keep reloading it on later
        // refreshes.
        if (hasChildrenMedia) {
            familyViewModel.loadFamilyDetail(familyUuid);
            needsFamilyReload = true;
        }

        familyViewModel.familyDetailLiveData.observe(this.getViewLifecycleOwner(), new Observer<FamilyDetailInfo>() {
            @Override
            public void onChanged(FamilyDetailInfo familyDetailInfo) {
                // A detail with null members leaves the current member list and rows untouched.
                if (familyDetailInfo.members != null) {
                    familyMembers.clear();
                    familyMembers.addAll(familyDetailInfo.members);
                    // Add-member placeholders are appended only when the user may invite:
                    // privilege 1 and the user is the creator, or privilege 2. Fewer than 5
                    // members are padded up to 5 entries; 5 to 31 members get one extra entry; 32
                    // or more get none. Example: 2 members become 5 entries, 10 members become 11.
                    if ((familyDetailInfo.invite_privilege == 1 && familyDetailInfo.creator_uuid == UserManager.getInstance().getUserUuid()) || familyDetailInfo.invite_privilege == 2) {
                        if (familyMembers.size() >= 5) {
                            if (familyMembers.size() < 32) {
                                FamilyMemberInfo familyMemberInfo = new FamilyMemberInfo();
                                familyMemberInfo.add_delete_type = FamilyMemberInfo.ADD_MEMBER;
                                familyMembers.add(familyMemberInfo);
                            }
                        } else {
                            while (familyMembers.size() < 5) {
                                FamilyMemberInfo familyMemberInfo = new FamilyMemberInfo();
                                familyMemberInfo.add_delete_type = FamilyMemberInfo.ADD_MEMBER;
                                familyMembers.add(familyMemberInfo);
                            }
                        }
                    }
                    rebuildHomeItems();
                }
            }
        });
        // The load is started before observing; the observer receives the current value once it is
        // attached.
        childPhotosViewModel.loadGroups(familyUuid);
        childPhotosViewModel.groupsLiveData.observe(this.getViewLifecycleOwner(), new Observer<ArrayList<ChildPhotosGroup>>() {
            @Override
            public void onChanged(ArrayList<ChildPhotosGroup> childPhotosGroups) {
                LogUtils.d("childPhotosGroups=" + childPhotosGroups);
                HomeContentFragment.this.childPhotosGroups = childPhotosGroups;
                if (childPhotosGroups == null) {
                    return;
                }
                // Any non-empty group list turns on family-detail reloads for later refreshes.
                if (childPhotosGroups.size() > 0) {
                    needsFamilyReload = true;
                }

                Calendar nowCalendar = Calendar.getInstance();
                long nowTimeMillis = System.currentTimeMillis();
                nowCalendar.setTimeInMillis(nowTimeMillis);
                int nowYear = nowCalendar.get(Calendar.YEAR);
                int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;

                LogUtils.d("aa childPhotosGroups.size()=" + childPhotosGroups.size());
                // Merges every media item into HomePhotoCache, which is not cleared first, so
                // earlier entries stay unless they are replaced. Groups with a null media list are
                // skipped.
                for (ChildPhotosGroup cpg : childPhotosGroups) {
                    if (cpg.medias == null) {
                        continue;
                    }
                    for (ChildPhotosGroup.Media m : cpg.medias) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(m.shoot_time);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH) + 1;
                        int day = calendar.get(Calendar.DATE);
                        // The cover URL serves as both the Uri and the path; media_type 2 marks a
                        // video.
                        ChildPhotoBean childPhotoBean = new ChildPhotoBean(0, Uri.parse(m.cover_url), m.cover_url, m.media_type == 2, m.width, m.height, m.media_duration, m.shoot_time, m.media_uuid);
                        //本月的
                        if (cpg.year == nowYear && cpg.month == nowMonth) {
                            // Whether a photo counts as current month depends on the group's year
                            // and month, but its slot is the day of the month from its own
                            // shoot_time in the device's time zone.
                            ChildPhotoBean cpb = HomePhotoCache.getInstance().getFamily(familyUuid).dayPhotos.get(day);
                            // Each slot keeps the newest photo, and ties replace it: photos on the
                            // 3rd at 10:00 and 15:00 leave the 15:00 one.
                            if (cpb == null || cpb.dateTaken <= childPhotoBean.dateTaken) {
                                HomePhotoCache.getInstance().getFamily(familyUuid).dayPhotos.put(day, childPhotoBean);
                            }
                        } else {
                            // Earlier months go into a per-year map created on first use, keyed by
                            // the shoot month and holding the newest photo per month.
                            TreeMap<Integer, ChildPhotoBean> treeMap = HomePhotoCache.getInstance().getFamily(familyUuid).monthPhotos.get(cpg.year);
                            if (treeMap == null) {
                                treeMap = new TreeMap<>(SortComparators.descendingIntegerComparator());
                                HomePhotoCache.getInstance().getFamily(familyUuid).monthPhotos.put(cpg.year, treeMap);
                            }
                            ChildPhotoBean cpb = treeMap.get(month);
                            if (cpb == null || cpb.dateTaken <= childPhotoBean.dateTaken) {
                                treeMap.put(month, childPhotoBean);
                            }
                        }
                    }
                }

                // When groups exist and every counted child upload is done (both counters equal,
                // including 0 and 0), the most visible banner is selected after one second.
                if (childPhotosGroups.size() > 0 && adapter.uploadedNum == adapter.totalNum) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adapter.selectMostVisibleBanner();
                        }
                    }, 1000);
                }

                LogUtils.d("aa childPhotosGroups.size()=" + childPhotosGroups.size());
                LogUtils.d("aa 1 ChildPhotosSingle.getInstance().monthPhotos.size()=" + HomePhotoCache.getInstance().getFamily(familyUuid).monthPhotos.size());
                rebuildHomeItems();
            }
        });

        if (showPublishingItem) {
            rebuildHomeItems();
        }
    }

    /**
     * Marks the start of a child-photo upload: it hides the face progress panel, resets
     * uploadedNum to 0 and sets totalNum from the event. A positive totalNum makes
     * rebuildHomeItems show the summary row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexHolder publishingChildEvent) {
        if (FacePreferences.getInstance().getIndexTimestamp() != familyUuid) {
            return;
        }
        binding.childFaceProgressLayout.setVisibility(View.GONE);

        adapter.uploadedNum = 0;
        adapter.totalNum = publishingChildEvent.value;

        showPublishingItem = false;
        rebuildHomeItems();
    }

    /**
     * Waits one second after the event, then has the adapter select the most visible banner.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GridPosition publishedChildEvent) {
        if (FacePreferences.getInstance().getIndexTimestamp() != familyUuid) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.selectMostVisibleBanner();
            }
        }, 1000);
    }

    /**
     * Applies one uploaded child photo, but only for ChildPhotoBean tasks with selected set. It
     * updates the adapter counters and files the photo the same way the group observer does. Here,
     * though, the current-month test uses the photo's own dateTaken.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PublishItem publishChildProgressEvent) {
        if (FacePreferences.getInstance().getIndexTimestamp() != familyUuid) {
            return;
        }
        LogUtils.d("publishChildProgressEvent.index=" + publishChildProgressEvent.index);
        LogUtils.d("publishChildProgressEvent.totalCount=" + publishChildProgressEvent.rank);

        if (publishChildProgressEvent.task instanceof ChildPhotoBean) {
            if (publishChildProgressEvent.selected) {
                adapter.uploadedNum = publishChildProgressEvent.index;
                adapter.totalNum = publishChildProgressEvent.rank;
                showPublishingItem = false;

                ChildPhotoBean cpb = (ChildPhotoBean) publishChildProgressEvent.task;

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(cpb.dateTaken);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);

                //本月的
                Calendar nowCalendar = Calendar.getInstance();
                long nowTimeMillis = System.currentTimeMillis();
                nowCalendar.setTimeInMillis(nowTimeMillis);
                int nowYear = nowCalendar.get(Calendar.YEAR);
                int nowMonth = nowCalendar.get(Calendar.MONTH) + 1;
                int nowDay = nowCalendar.get(Calendar.DATE);

                // Besides the day-slot cover, current-month photos are also collected in
                // nowMonthPhotos.
                if (nowYear == year && nowMonth == month) {
                    ChildPhotoBean orig = HomePhotoCache.getInstance().getFamily(familyUuid).dayPhotos.get(day);
                    if (orig == null || orig.dateTaken <= cpb.dateTaken) {
                        HomePhotoCache.getInstance().getFamily(familyUuid).dayPhotos.put(day, cpb);
                    }

                    // nowMonthUuids mirrors nowMonthPhotos by sequence, so a repeated event for
                    // the same photo does not add it twice.
                    if (!HomePhotoCache.getInstance().getFamily(familyUuid).nowMonthUuids.contains(cpb.sequence)) {
                        HomePhotoCache.getInstance().getFamily(familyUuid).nowMonthPhotos.add(cpb);
                        HomePhotoCache.getInstance().getFamily(familyUuid).nowMonthUuids.add(cpb.sequence);
                    }

                } else {
                    TreeMap<Integer, ChildPhotoBean> treeMap = HomePhotoCache.getInstance().getFamily(familyUuid).monthPhotos.get(year);
                    if (treeMap == null) {
                        treeMap = new TreeMap<>(SortComparators.descendingIntegerComparator());
                        HomePhotoCache.getInstance().getFamily(familyUuid).monthPhotos.put(year, treeMap);
                    }
                    ChildPhotoBean orig = treeMap.get(month);
                    if (orig == null || orig.dateTaken <= cpb.dateTaken) {
                        treeMap.put(month, cpb);
                    }

                    // Photos from earlier months also go into a per-year sorted set, with the same
                    // deduplication by sequence as the current month.
                    TreeSet<ChildPhotoBean> treeSet = HomePhotoCache.getInstance().getFamily(familyUuid).yearPhotos.get(year);
                    HashSet<Long> hashSet = HomePhotoCache.getInstance().getFamily(familyUuid).yearUuids.get(year);
                    if (treeSet == null) {
                        treeSet = new TreeSet<>(SortComparators.faceItemComparator());
                        HomePhotoCache.getInstance().getFamily(familyUuid).yearPhotos.put(year, treeSet);
                    }
                    if (hashSet == null) {
                        hashSet = new HashSet<>();
                        HomePhotoCache.getInstance().getFamily(familyUuid).yearUuids.put(year, hashSet);
                    }

                    if (!hashSet.contains(cpb.sequence)) {
                        treeSet.add(cpb);
                        hashSet.add(cpb.sequence);
                    }
                }

                rebuildHomeItems();
                // The invite dialog is scheduled at most once, because the shown flag is saved
                // before the three-second delay. If the activity is gone when the delay ends, the
                // dialog is skipped and not retried. Cancelling it reloads family detail and
                // enables later reloads.
                if (!FacePreferences.getInstance().isInvitedJoinDialogShown()) {
                    FacePreferences.getInstance().setInvitedJoinDialogShown(true);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            InviteFamilyMemberDialog inviteFamilyMemberDialog = new InviteFamilyMemberDialog(getActivity(), familyUuid);
                            inviteFamilyMemberDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    familyViewModel.loadFamilyDetail(familyUuid);
                                    needsFamilyReload = true;
                                }
                            });
                            inviteFamilyMemberDialog.show();
                        }
                    }, 3000);
                }
            }
        }
    }

    /**
     * Creates a local placeholder row for a new publish task, with status 1 and the event position
     * as its progress. The row is built from the task's description, location mode, photos and
     * addresses, using the current user's avatar and nickname. It is put at the top, tracked by
     * task id, and added to publishingItems. The task must have at least one photo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskCountHolder publishEvent) {
        PublishTaskBase task = publishEvent.getTask();
        if (!this.matchesFamily(task)) {
            return;
        }
        Logger.d("publish event familyUuid= %d, desc = %s", familyUuid, task.getContentDesc());

        UploadState item = new UploadState();
        item.setStatus(1);
        MomentResponse.Moment moment = new MomentResponse.Moment();
        moment.description = task.getContentDesc();
        moment.post_time = System.currentTimeMillis();
        moment.location_mode = task.getLocationMode(false);
        // A content Uri path is parsed as is; any other path is treated as a file path and turned
        // into a file Uri.
        moment.cover_url = (PictureMimeType.isContent(task.getPhotos().get(0).getPath()) ? Uri.parse(task.getPhotos().get(0).getPath()) : Uri.fromFile(new File(task.getPhotos().get(0).getPath()))).toString();
        if (!PictureMimeType.isHasVideo(task.getPhotos().get(0).getMimeType())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            moment.cover_width = options.outHeight;
            moment.cover_height = options.outWidth;
        }
        ArrayList<MomentResponse.Media> mediaList = new ArrayList<>();
        for (LocalMedia lm : task.getPhotos()) {
            MomentResponse.Media media = new MomentResponse.Media();
            // Each local file becomes a media of type 1, or type 2 if its mime type has video.
            if (!PictureMimeType.isHasVideo(lm.getMimeType())) {
                media.media_type = 1;
            } else {
                media.media_type = 2;
            }
            Address address = task.findAddress((PictureMimeType.isContent(lm.getPath()) ? Uri.parse(lm.getPath()) : Uri.fromFile(new File(lm.getPath()))).toString());
            // A per-media address is only copied for location modes 3 and 4, and only when the
            // task finds one for that file's Uri string.
            if ((moment.location_mode == 3 || moment.location_mode == 4) && address != null) {
                media.address = new MomentResponse.Address(address.country
                        , address.province
                        , address.city
                        , address.district
                        , address.township
                        , new MomentResponse.AOI(address.aoi.name, address.aoi.address, address.aoi.location));
            }
            mediaList.add(media);
        }
        moment.media = mediaList;
        // In mode 2 the moment carries one address holding only the AOI name from the task's
        // address.
        if (moment.location_mode == 2) {
            MomentResponse.Address address = new MomentResponse.Address();
            MomentResponse.AOI aoi = new MomentResponse.AOI();
            aoi.name = task.getAddress().aoi.name;
            address.aoi = aoi;

            moment.address = address;
        }
        item.moment = moment;

        MomentResponse.User user = new MomentResponse.User();
        user.avatar = UserManager.getInstance().getAvatar();
        user.nickname = UserManager.getInstance().getNickname();
        item.user = user;

        item.in_heart = false;
        item.hearts = 0;
        item.setProgress(publishEvent.getPosition());

        // New rows go to the top, and the list is cut back to 4 entries; 4 existing moments plus
        // the new one lose the last row.
        moments.add(0, item);
        if (moments.size() > 4) {
            moments.remove(moments.size() - 1);
        }
        // The list only jumps to the top if this family is the one currently selected in
        // HomeFragment.
        if (HomeFragment.selectedFamilyUuid == familyUuid) {
            binding.rvPhotos.scrollToPosition(0);
        }
        // The placeholder is not indexed by uuid here, because its moment_uuid is still 0 until
        // the first progress event.
        pendingMediaByItem.put(item, task.getPhotos());
        itemByPublishTask.put(task.getTaskId(), item);
        publishingItems.add(item);
        rebuildHomeItems();
    }

    /**
     * Updates the progress of a tracked placeholder. Events for tasks that do not match or are not
     * tracked are ignored. Only a notify is needed, because the row list keeps the same objects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskPositionHolder publishProgressEvent) {
        PublishTaskBase task = publishProgressEvent.getTask();
        if (!this.matchesFamily(task)) {
            return;
        }
        UploadState item = itemByPublishTask.get(task.getTaskId());
        if (item == null) {
            return;
        }
        item.setProgress(publishProgressEvent.position);
        if (item.moment.moment_uuid == 0) {
            // The task's target uuid is used as the moment_uuid until one is assigned. Only then is
            // the row indexed for like, description and delete events.
            item.moment.moment_uuid = task.getTargetUuid();
            momentsByUuid.put(item.moment.moment_uuid, item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends tracking of a placeholder. Position 8 keeps the row with status 2, position 9 removes
     * the row and its pending media, and any other value changes neither. Each case removes the
     * task mapping and the publishingItems entry, so a later refresh no longer re-seeds the row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskIndexHolder publishedEvent) {
        PublishTaskBase task = publishedEvent.getTask();
        if (!this.matchesFamily(task)) {
            return;
        }
        UploadState item = itemByPublishTask.get(task.getTaskId());
        if (item == null) {
            return;
        }
        if (publishedEvent.getPosition() == 8) {
            item.setStatus(2);
        } else if (publishedEvent.getPosition() == 9) {
            moments.remove(item);
            pendingMediaByItem.remove(item);
        }
        itemByPublishTask.remove(task.getTaskId());
        publishingItems.remove(item);
        rebuildHomeItems();
    }

    /**
     * Adds a finished child-photo moment from a ChildUploadTask. The cover comes from the event's
     * bean, and there is one media per child uuid, built from that child's credential. The row is
     * not put in publishingItems, so the next refresh replaces it with server data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskBeanHolder publishedChildPhotoMomentEvent) {
        ChildUploadTask task = publishedChildPhotoMomentEvent.getGroup();
        if (!this.matchesFamily(task)) {
            return;
        }
        Logger.d("publish event familyUuid= %d, desc = %s", familyUuid, task.getContentDesc());

        FamilyFragment.ChildPhotoMoment item = new FamilyFragment.ChildPhotoMoment();
        MomentResponse.Moment moment = new MomentResponse.Moment();
        moment.moment_uuid = task.getTargetUuid();
        moment.description = task.getContentDesc();
        moment.post_time = System.currentTimeMillis();
        moment.location_mode = task.getLocationMode(false);
        moment.cover_url = publishedChildPhotoMomentEvent.bean.coverUrl;
        moment.cover_width = publishedChildPhotoMomentEvent.bean.coverWidth;
        moment.cover_height = publishedChildPhotoMomentEvent.bean.coverHeight;
        ArrayList<MomentResponse.Media> mediaList = new ArrayList<>();
        // Each child's credential supplies the media type and address; the address is copied only
        // for location modes 3 and 4.
        for (Long x : task.getChildUuids()) {
            MomentResponse.Media media = new MomentResponse.Media();
            ChildPlayCredentialResponse cpcr = task.getCredential(x);
            media.media_type = cpcr.media_type;
            Address address = cpcr.address;
            if ((moment.location_mode == 3 || moment.location_mode == 4) && address != null) {
                media.address = new MomentResponse.Address(address.country
                        , address.province
                        , address.city
                        , address.district
                        , address.township
                        , new MomentResponse.AOI(address.aoi.name, address.aoi.address, address.aoi.location));
            }
            mediaList.add(media);
        }
        moment.media = mediaList;
        if (moment.location_mode == 2) {
            MomentResponse.Address address = new MomentResponse.Address();
            MomentResponse.AOI aoi = new MomentResponse.AOI();
            aoi.name = task.getAddress().aoi.name;
            address.aoi = aoi;

            moment.address = address;
        }
        item.moment = moment;

        MomentResponse.User user = new MomentResponse.User();
        user.avatar = UserManager.getInstance().getAvatar();
        user.nickname = UserManager.getInstance().getNickname();
        item.user = user;

        item.in_heart = false;
        item.hearts = 0;

        // Unlike ordinary uploads, a child photo moment is indexed right away, using the task's
        // target uuid as its uuid.
        momentsByUuid.put(item.moment.moment_uuid, item);
        // Uses the same insert-at-top and trim-to-4 as ordinary publishes, and the same scroll
        // rule for the selected family.
        moments.add(0, item);
        if (moments.size() > 4) {
            moments.remove(moments.size() - 1);
        }
        if (HomeFragment.selectedFamilyUuid == familyUuid) {
            binding.rvPhotos.scrollToPosition(0);
        }
        rebuildHomeItems();
    }

    /**
     * Adjusts the heart flag and count of an indexed moment; for example, 3 hearts become 4 on a
     * like and 2 on an unlike. Events posted from this same family, and uuids not in the index,
     * are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentLikeParam likeMomentEvent) {
        if (likeMomentEvent.fromFamilyUuid == familyUuid) {
            return;
        }
        MomentResponse momentResponse = momentsByUuid.get(likeMomentEvent.momentUuid);
        if (momentResponse == null) return;

        if (likeMomentEvent.like) {
            momentResponse.in_heart = true;
            momentResponse.hearts++;
        } else {
            momentResponse.in_heart = false;
            momentResponse.hearts--;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes the description of the indexed moment in place; unknown uuids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentDescParam changeMomentDescEvent) {
        MomentResponse momentResponse = momentsByUuid.get(changeMomentDescEvent.momentUuid);
        if (momentResponse == null) {
            return;
        }
        momentResponse.moment.description = changeMomentDescEvent.description;
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the row and its index entry, rebuilds, and then reloads the newest page so the list
     * fills up again. Uuids that are not indexed or no longer in the list are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteMomentEvent deleteMomentEvent) {
        MomentResponse momentResponse = momentsByUuid.get(deleteMomentEvent.momentUuid);
        if (momentResponse == null) {
            return;
        }
        int index = moments.indexOf(momentResponse);
        if (index < 0) {
            return;
        }
        moments.remove(index);
        momentsByUuid.remove(deleteMomentEvent.momentUuid);
        rebuildHomeItems();
        requestMoments(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypeParam type) {
    }

    /**
     * Scrolls to the top, starts the pull view's refresh, and directly reloads moments, child
     * groups and, when needsFamilyReload is set, family detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshHomeEvent refreshHomeEvent) {
        binding.rvPhotos.scrollToPosition(0);
        binding.pullRefreshView.autoRefresh();
        requestMoments(true);
        childPhotosViewModel.loadGroups(familyUuid);
        if (needsFamilyReload) {
            familyViewModel.loadFamilyDetail(familyUuid);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PauseEvent publishedEvent) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyPayloadM exitEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyPayloadY hasFamilyEvent) {
    }

}
