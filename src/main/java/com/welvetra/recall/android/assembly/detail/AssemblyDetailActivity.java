/*
 * Shows one assembly as a looping banner of photo and video pages with background music, and lets
 * the user edit pages in place. onCreate reads the assembly from the intent, wires the banner and
 * edit-bar listeners, and starts two independent loads: loadPages stores assemblyPageResponses and
 * then loadDownloadUrls feeds buildBanner, which puts a cover item at banner index 0 so banner
 * index i maps to page i-1. Music is controlled by action intents sent to PlayingMusicService.
 * Editing screens are started for a result, and onActivityResult either patches the cached page
 * and the current banner item or reloads all pages. An empty assembly registers the activity on
 * EventBus so it can follow add-asset task events until the task finishes.
 */
package com.welvetra.recall.android.assembly.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.ViewPager;

import androidx.annotation.IdRes;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.GlideImageEngine;
import com.welvetra.recall.android.PictureStyleConfig;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.ActivityAssemblyDetailBinding;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.bean.AssemblyDownloadResponse;
import com.welvetra.recall.android.net.bean.AssemblyPageResponse;
import com.welvetra.recall.android.net.bean.AssemblyResponse;
import com.welvetra.recall.android.net.bean.BgmDownloadResponse;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.PublishTaskBase;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.ui.banner.Banner;
import com.welvetra.recall.android.ui.banner.VideoSourceInfo;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ResultCallback;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.StatusBarUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.CommonDialog;
import com.welvetra.recall.android.view.Tspv;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import event.AddAssetFinishedEvent;
import event.AddAssetProgressEvent;
import event.AddAssetStartEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the four views passed to setClick; every other control uses its
 * own anonymous listener.
 */
public class AssemblyDetailActivity extends AppCompatActivity implements  View.OnClickListener{

    /**
     * Values put in the "action" extra by sendMusicAction; PLAY is sent with a download URL, while
     * PAUSE, RESUME and STOP are sent with a null URL.
     */
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_PAUSE = 2;
    public static final int ACTION_RESUME = 3;
    public static final int ACTION_STOP = 4;
    private ActivityAssemblyDetailBinding mBinding;
    /**
     * Read once in onCreate; it keys every service call and is compared with each event's target
     * uuid to drop events for other assemblies.
     */
    private long mAssemblyUuid;
    /**
     * Starts as the assembly's bgm_uuid and is replaced by the "bgm_uuid" returned on RESULT_OK
     * from the music screen, which falls back to -1 when the extra is missing.
     */
    private long mBgmUuid;
    /**
     * Set only when the music screen returns RESULT_CANCELED; while true, a banner tap fetches and
     * plays mBgmUuid again instead of resuming the paused track.
     */
    private boolean mBgmChanged;
    /**
     * First built from the intent's asset_amount, then rebuilt in buildBanner from the number of
     * loaded pages.
     */
    private String mTitle;
    /**
     * Wall-clock time at the end of onCreate; finish reports the time since then as the watch
     * duration.
     */
    private long startTime;
    /**
     * Created with no Looper argument, so it posts to the thread that ran onCreate; only
     * scheduleHideControls uses it.
     */
    private Handler mHandler;
    /**
     * True between pauseMusic and the next resumeMusic, so each pause is matched by at most one
     * RESUME intent.
     */
    private boolean mStopedMusic = false;
    /**
     * Null until the first successful getPages and replaced on each reload. Entry i belongs to
     * banner position i+1 because buildBanner puts the cover first.
     */
    public  ArrayList<AssemblyPageResponse> assemblyPageResponses = null;
    /**
     * Parcelable "assembly" extra; onCreate dereferences it at once, so callers must supply it.
     */
    private AssemblyResponse.AssemblyItem mAssemblyItem;
    /**
     * Builds the screen from the intent extra, installs all listeners, then starts the page and
     * music loads. The edit controls stay disabled until the banner reports a page other than the
     * cover.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_assembly_detail);
        mBinding.setLifecycleOwner(this);
        mAssemblyItem = getIntent().getParcelableExtra("assembly");
        AssemblyResponse.Assembly assembly = mAssemblyItem.assembly;
        mAssemblyUuid = assembly.uuid;
        mBgmUuid = assembly.bgm_uuid;
        // The count shown here comes from the intent and is a placeholder until buildBanner
        // recounts the loaded pages.
        mTitle = getString(R.string.assembly_detail_title, assembly.name, assembly.asset_amount);
        mBinding.tvTitle.setText(mTitle);

        final Banner banner = mBinding.bannerPhotos;
        // The banner reports playback progress to this bar.
        banner.setSegmentedProgressBar(mBinding.progressBar);
        // Handles taps on the banner and on views inside it. Edit-mode taps on the description or
        // info views open an editor; all other taps toggle the controls and the music.
        banner.setBannerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("setBannerOnClickListener onClick");
                // The modulo folds the banner position into 0..photos-1, where 0 is the cover.
                // Example: 4 pages give 5 photos; position 12 gives 12 % 5 = 2, which is page
                // index 1 after the decrement below.
                int pos = mBinding.bannerPhotos.getCurrentItem() % mBinding.bannerPhotos.getPhotosSize();
                LogUtils.debug("setBannerOnClickListener isEditSate=" + mBinding.bannerPhotos.isEditState());
                // In edit mode, taps on the cover or on views other than the two editor pairs fall
                // through to the toggle logic below.
                if( mBinding.bannerPhotos.isEditState() ){
                    if( assemblyPageResponses !=null &&assemblyPageResponses.size()> 0){
                        if( pos > 0){
                            pos -= 1;
                            if( pos < assemblyPageResponses.size()){
                                LogUtils.debug("setBannerOnClickListener isEditSate");
                                final AssemblyPageResponse response =  assemblyPageResponses.get(pos);
                                if( response.assembly_page == null){
                                    return;
                                }
                                // These ids come from the picture library's R class because the
                                // banner layout that holds them is defined there.
                                if( v.getId() == com.luck.picture.lib.R.id.alter_des_tip_layout || v.getId() == com.luck.picture.lib.R.id.viewpager_tv_page_desc){
                                    AlterPageDesDialog dialog = new AlterPageDesDialog(AssemblyDetailActivity.this);
                                    AssemblyPageResponse.AssemblyPage page = response.assembly_page;
                                    dialog.setPageInfo(page.assembly_uuid, page.uuid, page.description);
                                    // A code of 0 counts as success. Both the cached page and the
                                    // current banner item get the new text, so the change shows
                                    // without reloading the pages.
                                    dialog.setCallback(new ResultCallback<String>() {
                                        @Override
                                        public void onResult(int code, String data) {
                                            if (code == 0) {
                                                response.assembly_page.description = data;
                                                // 修改成功后,需要更新界面
                                                mBinding.bannerPhotos.getCurrentDataBean().live = data;
                                                mBinding.bannerPhotos.renderCurrent(false);
                                            }
                                        }
                                    });
                                    dialog.show();
                                    return;
                                }
                                if( v.getId() == com.luck.picture.lib.R.id.alter_info_tip_layout || v.getId() == com.luck.picture.lib.R.id.viewpager_tv_page_info){
                                    Intent intent = new Intent(AssemblyDetailActivity.this, AlterPageInfoActivity.class);
                                    intent.putExtra("assembly_uuid", response.assembly_page.assembly_uuid);
                                    intent.putExtra("assembly_page_uuid", response.assembly_page.uuid);
                                    // The result comes back in onActivityResult under
                                    // REQUEST_ALTER_PAGE and updates the current banner item.
                                    startActivityForResult(intent, REQUEST_ALTER_PAGE);
                                    return;
                                }
                            }
                        }
                    }
                }
                LogUtils.debug("setBannerOnClickListener onClick1");
                // While the edit bar is visible, taps never toggle the controls or the music.
                if( mBinding.llBottomBarEdit.getVisibility() == View.VISIBLE){
                    return;
                }
                LogUtils.debug("setBannerOnClickListener onClick2  stopedLoop="+banner.isScrolling());

                // When isScrolling is true, the bottom bar hides at once, the menu hides after the
                // delay, and music resumes or restarts. Otherwise both controls show and the music
                // pauses.
                if (banner.isScrolling()) {
                    mBinding.llBottomBarAll.setVisibility(View.INVISIBLE);
                    scheduleHideControls();
                    // After the music screen reported a changed track, resuming would replay the
                    // old track, so the URLs for mBgmUuid are fetched again and sent as a new
                    // PLAY.
                    if( mBgmChanged ) {
                        loadBgmDownloadUrls(mBgmUuid);
                    } else {
                        resumeMusic();
                    }

                } else {
                    mBinding.ivMenu.setVisibility(View.VISIBLE);
                    mBinding.llBottomBarAll.setVisibility(View.VISIBLE);
                    pauseMusic();
                }
            }
        });

        mBinding.bannerPhotos.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.debug("onPageSelected  position="+position);
                //第一页
                if( (position%mBinding.bannerPhotos.getPhotosSize()) ==0){
                    mBinding.editLayout.setEnabled(false);
                    mBinding.ivEdit.setEnabled(false);
                    mBinding.tvEdit.setEnabled(false);
                    mBinding.deleteLayout.setVisibility(View.INVISIBLE);
                    mBinding.sortLayout.setVisibility(View.INVISIBLE);
                    mBinding.clipTimeLayout.setVisibility(View.INVISIBLE);
                }else{
                    mBinding.editLayout.setEnabled(true);
                    mBinding.ivEdit.setEnabled(true);
                    mBinding.tvEdit.setEnabled(true);
                    mBinding.deleteLayout.setVisibility(View.VISIBLE);
                    mBinding.sortLayout.setVisibility(View.VISIBLE);
                    mBinding.clipTimeLayout.setVisibility(View.VISIBLE);
                    boolean isEditSate = mBinding.bannerPhotos.isEditState();
                    LogUtils.debug("onPageSelected isEditSate="+isEditSate);
                    LogUtils.debug("onPageSelected getCurrentDataBean="+mBinding.bannerPhotos.getCurrentDataBean());
                    if( mBinding.bannerPhotos.getCurrentDataBean() != null){
                        // autoPlay is read as the video flag, so clipping is enabled only for
                        // video pages.
                        boolean isVideo = mBinding.bannerPhotos.getCurrentDataBean().autoPlay;
                        LogUtils.debug("onPageSelected isVideo="+isVideo);
                        mBinding.ivClip.setEnabled(isVideo);
                        mBinding.tvClip.setEnabled(isVideo);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The drag state is only logged; it does not change playback or controls.
                if( state == ViewPager.SCROLL_STATE_DRAGGING ){
                    LogUtils.debug("SCROLL_STATE_DRAGGING   stopedLoop="+banner.isScrolling());
                    LogUtils.debug("SCROLL_STATE_DRAGGING2   stopedLoop="+banner.isScrolling());
                }
            }
        });
        // The edit entry starts disabled, as on the cover; onPageSelected enables it on a page.
        mBinding.editLayout.setEnabled(false);
        mBinding.ivEdit.setEnabled(false);
        // Enters edit mode by swapping the bottom bars, hiding the play and back buttons and
        // putting the banner in edit state, which routes taps to the editors above; completeLayout
        // undoes each step.
        mBinding.editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBinding.llBottomBar.setVisibility(View.INVISIBLE);
                mBinding.llBottomBarEdit.setVisibility(View.VISIBLE);
                banner.getIvPlay().setVisibility(View.GONE);
                mBinding.ivBack.setVisibility(View.INVISIBLE);
                banner.setEditSate(true);
            }
        });
        mBinding.completeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBinding.llBottomBar.setVisibility(View.VISIBLE);
                mBinding.llBottomBarEdit.setVisibility(View.GONE);
                banner.getIvPlay().setVisibility(View.VISIBLE);
                mBinding.ivBack.setVisibility(View.VISIBLE);
                banner.setEditSate(false);
            }
        });
        // Sorting needs the loaded page list to pass along, so the tap does nothing before the
        // first load. REQUEST_ALTER_ASSETS makes onActivityResult reload the pages.
        mBinding.sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( assemblyPageResponses == null){
                    return;
                }
                Intent intent = new Intent(AssemblyDetailActivity.this, AllAssetsActivity.class);
                intent.putParcelableArrayListExtra("assembly_pages", assemblyPageResponses);
                intent.putExtra("only_sort_mode",true);
                startActivityForResult(intent, REQUEST_ALTER_ASSETS);
            }
        });
        // Opens the clip screen for the current video page. The screen needs a local file, so the
        // video is first looked up in the video cache library and loaded through it when absent.
        mBinding.clipTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug("clipTimeLayout onClick");
                if( assemblyPageResponses == null){
                    return;
                }
                final VideoSourceInfo currentBean = mBinding.bannerPhotos.getCurrentDataBean();
                if( currentBean == null){
                    return;
                }
                if( !currentBean.autoPlay){
                    return;
                }
                // A non-null result means cache info for this URI is already available, so the
                // clip screen opens at once.
                final x1.a_2 videoCacheInfo =  com.jeffmony.videocache.k_2.n().r(currentBean.uri.toString());
                LogUtils.debug("clipTimeLayout onClick videoCacheInfo="+videoCacheInfo);
                // The index is captured before the asynchronous branch so the callback can check
                // that the user is still on the same page.
                int index = mBinding.bannerPhotos.getCurrentItem() % mBinding.bannerPhotos.getPhotosSize();
                if( videoCacheInfo != null ){
                    openClipTime(index,videoCacheInfo);
                }else{
                    // The dialog blocks the screen while the cache call runs; callbacks a and e
                    // dismiss it, and only e goes on to open the clip screen.
                    CommonDialog dialog = new CommonDialog(AssemblyDetailActivity.this);
                    dialog.show();
                    com.jeffmony.videocache.k_2.n().l(currentBean.uri.toString(), new v1.b_2() {
                        @Override
                        public void a(x1.a_2 cacheInfo, int errorCode) {
                            dialog.dismiss();
                        }

                        @Override
                        public void b(x1.a_2 cacheInfo) {

                        }

                        @Override
                        public void c(x1.a_2 cacheInfo) {

                        }

                        @Override
                        public void d(x1.a_2 cacheInfo) {

                        }

                        @Override
                        public void e(x1.a_2 cacheInfo) {
                            dialog.dismiss();
                            LogUtils.debug("clipTimeLayout cacheInfo="+cacheInfo);
                            LogUtils.debug("clipTimeLayout mFile="+cacheInfo.getSavePath());
                            VideoSourceInfo nowBean = mBinding.bannerPhotos.getCurrentDataBean();
                            int nowIndex = mBinding.bannerPhotos.getCurrentItem() % mBinding.bannerPhotos.getPhotosSize();

                            // If the user moved to another page while waiting, the result is
                            // dropped instead of opening the clip editor for the wrong page.
                            if( nowBean != currentBean || nowIndex != index){
                                return;
                            }
                            openClipTime(index,cacheInfo);

                        }
                    });
                }
            }
        });
        // Opens the full asset list with the assembly name as title; it shares
        // REQUEST_ALTER_ASSETS with sorting, so either result reloads the pages.
        mBinding.assetsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( assemblyPageResponses == null){
                    return;
                }
                Intent intent = new Intent(AssemblyDetailActivity.this, AllAssetsActivity.class);
                intent.putParcelableArrayListExtra("assembly_pages", assemblyPageResponses);
                intent.putExtra("title",mAssemblyItem.assembly.name);
                startActivityForResult(intent, REQUEST_ALTER_ASSETS);
            }
        });
        // Deletes the first asset of the current page on the server; the cover position and
        // out-of-range positions do nothing.
        mBinding.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = mBinding.bannerPhotos.getCurrentItem() % mBinding.bannerPhotos.getPhotosSize();
                if( assemblyPageResponses !=null &&assemblyPageResponses.size()> 0){
                    if( pos > 0){
                        pos -= 1;
                        if( pos < assemblyPageResponses.size()){
                            final AssemblyPageResponse response =  assemblyPageResponses.get(pos);
                            if( response.assembly_page == null){
                                return;
                            }

                            // The request runs on the io scheduler, and the result is observed on
                            // the main thread because the handlers touch views and start a reload.
                            NetManager.getInstance().createService(AssemblyService.class)
                                    .deleteAsset(response.assembly_page.assembly_uuid,
                                            response.assembly_page.uuid,
                                            response.assembly_page.assets.get(0).uuid,
                                            UserManager.getInstance().getUserUuid())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                            response1 -> {
                                                // data is a Boolean; a null data value with a
                                                // success code would throw on unboxing. On success
                                                // the whole page list is reloaded, which rebuilds
                                                // the banner.
                                                if (response1 != null && "success".equals(response1.result_code) && response1.data) {
                                                    loadPages( mAssemblyUuid);
                                                }else{
                                                    ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                                                }
                                            },
                                            error -> {
                                                ToastUtils.showLongToastRes(R.string.operation_fail_tip);
                                                Logger.e(error, "deleteAsset() response");
                                            });
                        }
                    }
                }

            }
        });
        // Each id must exist in the inflated layout, since setClick calls setOnClickListener on
        // the lookup result directly.
        setClick(R.id.iv_back, R.id.iv_music, R.id.tv_music, R.id.tv_add_asset);
        mHandler = new Handler();

        // The page load and the music load run independently; the banner is built only after the
        // page list arrives.
        loadPages( mAssemblyUuid);

        loadBgmDownloadUrls(mBgmUuid);

        StatusBarUtils.setStatusBarDark(this, true);

        startTime = System.currentTimeMillis();
        // Keeps the display awake while the assembly plays; finish clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }



    /**
     * Starts ClipTimeActivity for banner position pos, which must not be the cover, using the
     * cached video file and the first asset's current clip settings. REQUEST_CLIP_TIME makes
     * onActivityResult apply the returned values to the same page.
     */
    public void openClipTime(int pos, x1.a_2 cacheInfo){

        LogUtils.debug("clipTimeLayout onClick pos="+pos);
        LogUtils.debug("clipTimeLayout onClick binding.bannerPhotos.isEditState()="+mBinding.bannerPhotos.isEditState());
        LogUtils.debug("clipTimeLayout onClick assemblyPageResponses.size()="+assemblyPageResponses.size());
        if( assemblyPageResponses ==null ||assemblyPageResponses.size()<= 0){
            return;
        }
        // Position 0 is the cover and maps to no page; position p maps to page p-1.
        if( pos<=0){
            return;
        }
        if( pos-1 >= assemblyPageResponses.size()){
            return;
        }

        LogUtils.debug("setBannerOnClickListener isEditSate");
        final AssemblyPageResponse response =  assemblyPageResponses.get(pos-1);
        if( response.assembly_page == null){
            return;
        }
        Intent intent = new Intent(AssemblyDetailActivity.this, ClipTimeActivity.class);
        String filename = com.jeffmony.videocache.utils.d_2.c(cacheInfo.getVideoUrl());
        // The video file path is built from the cache save path plus a name derived from the video
        // URL, with a ".video" suffix.
        File file = new File(cacheInfo.getSavePath(), File.separator + filename + ".video");
        LogUtils.debug("clipTimeLayout mFile="+file.toString());
        intent.putExtra("assembly_uuid", response.assembly_page.assembly_uuid);
        intent.putExtra("assembly_page_uuid", response.assembly_page.uuid);
        intent.putExtra("assembly_asset_uuid", response.assembly_page.assets.get(0).uuid);
        // The current start, duration and volume are sent so the clip screen opens on the existing
        // settings.
        intent.putExtra("video_start_time", response.assembly_page.assets.get(0).video_start_time);
        intent.putExtra("video_segment_duration", response.assembly_page.assets.get(0).video_segment_duration);

        intent.putExtra("volume", response.assembly_page.assets.get(0).volume);
        intent.putExtra("video_path", file.toString());
        startActivityForResult(intent, REQUEST_CLIP_TIME);
    }

    /**
     * Registers this activity as the listener for every id given; handling is in onClick.
     */
    private void setClick(@IdRes int... id) {
        for (int i : id) {
            findViewById(i).setOnClickListener(this);
        }
    }


    /**
     * Sends the current assembly and music ids; RESULT_OK returns a new bgm_uuid, and
     * RESULT_CANCELED may report that the track changed.
     */
    private void openMusicSelect() {
        Intent intent = new Intent(this, SelectMusicActivity.class);
        intent.putExtra("assembly_uuid", mAssemblyUuid);
        intent.putExtra("bgm_uuid", mBgmUuid);
        startActivityForResult(intent, REQUEST_SELECT_MUSIC);
    }

    /**
     * Opens the gallery and turns the chosen media into an add-asset task tied to this assembly.
     * Progress is shown only while the activity is registered on EventBus, which handlePageList
     * does for an empty assembly.
     */
    private void openAddAssetPicker() {
        // A visible mask means an earlier add is still running for this assembly, so a second
        // picker is not opened.
        if( mBinding.flMask.getVisibility() == View.VISIBLE){
            return;
        }

        TaskFactory.createAssemblyTask();

        // Read right after createAssemblyTask, so this is the task that was just created.
        final PublishTaskBase currentTask = TaskFactory.getCurrentTask();
        // The assembly uuid is stored through setTargetUuid so the event handlers can match tasks
        // to this screen.
        currentTask.setTargetUuid(mAssemblyUuid);
        // Photos and videos share one grid of three columns, with up to 50 of each.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofAll())
                .setSelectorUIStyle(PictureStyleConfig.getStyle())
                .setImageSpanCount(3)
                .setImageEngine(GlideImageEngine.getInstance())
                .isWithSelectVideoImage(true)
                .setMaxSelectNum(50)
                .setMaxVideoSelectNum(50)
                .forResult(new OnResultCallbackListener<LocalMedia>() {

                    @Override
                    public void onCancel() {
                        // Cancelling the picker stops the task created before the gallery opened.
                        TaskFactory.getCurrentTask().stop();
                    }

                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        final PublishTaskBase task = TaskFactory.getCurrentTask();
                        // A task that already holds an error is not started; the toast shows the
                        // task's own message, or else the exception message.
                        if (task.getError() != null) {
                            String errorMsg = task.getErrorMessage() != null ? task.getErrorMessage() : task.getError().getMessage();
                            ToastUtils.showShortToast(getString(2131886120) + errorMsg);
                            return;
                        }

                        // Each picked item is resubmitted as its own MediaTask; stop is called
                        // after all are queued, and the start event then lets the handlers below
                        // show the mask.
                        task.setPhotos(result);
                        task.setStartTime(System.currentTimeMillis());
                        Logger.d("AddAssetTask %d is running", task.hashCode());
                        for (LocalMedia media : result) {
                            task.resubmit(new MediaTask(media));
                        }
                        task.stop();
                        EventBus.getDefault().post(new AddAssetStartEvent(task, task.getProgress()));
                    }
                });
    }


    /**
     * Hides the menu and the bottom bar 3000 ms later unless isScrolling is true by then. Earlier
     * posts are not removed, so each pending runnable re-checks isScrolling when it runs.
     */
    private void scheduleHideControls() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("enterFullMode   stopedLoop="+mBinding.bannerPhotos.isScrolling());
                if (mBinding.bannerPhotos.isScrolling()) {
                    return;
                }

                mBinding.ivMenu.setVisibility(View.INVISIBLE);
                mBinding.llBottomBarAll.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    /**
     * Called after assemblyPageResponses has been stored. An empty list shows the add-asset entry
     * and starts listening for task events; otherwise the media URLs are fetched to build the
     * banner.
     */
    private void handlePageList(List<AssemblyPageResponse> data) {
        if( data.size() == 0 ){
            mBinding.llAddAsset.setVisibility(View.VISIBLE);
            // EventBus rejects a second registration of the same subscriber, so register is
            // only called when the activity is not already registered.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            return ;
        }

        loadDownloadUrls( mBinding.bannerPhotos);
    }

    /**
     * Plays the first returned URL only; an empty list sends nothing, so the music stays in its
     * current state.
     */
    private void handleBgmList(List<BgmDownloadResponse> data) {
        if( data.size() == 0 ){
            return ;
        }

        sendMusicAction(ACTION_PLAY, data.get(0).download_url);
    }

    /**
     * Copies page fields onto the banner item: description into the cache key, address into
     * format, date into title, first user's nickname into subtitle, and first asset width and
     * height into bitrate and quality. A null response leaves the item unchanged. The page needs
     * at least one user and one asset.
     */
    private void bindPageData(AssemblyPageResponse response, VideoSourceInfo dataBean, boolean isVideo){
        if( response !=null ){
            dataBean.setCacheKey(response.assembly_page.description);
            dataBean.setFormat(formatAddress(response.assembly_page.address));
            long timestamp = response.assembly_page.display_time;
            // A display_time of 0 means none was set, so the creation time is shown instead.
            if (timestamp == 0) {
                timestamp = response.assembly_page.createTime;
            }
            dataBean.setTitle(DateUtils.DOT_DATE_FORMAT.format(timestamp));

            ArrayList<AssemblyPageResponse.User> users = response.users;
            dataBean.setSubtitle(users.get(0).nickname);
            dataBean.setBitrate(response.assembly_page.assets.get(0).width);
            dataBean.setQuality(response.assembly_page.assets.get(0).height);
            // For videos, the clip start goes into width, the segment duration into height, and
            // live is true when the volume is 0; onActivityResult refreshes these same three
            // fields after clipping.
            if( isVideo ){
                dataBean.setWidth(response.assembly_page.assets.get(0).video_start_time);
                dataBean.setHeight(response.assembly_page.assets.get(0).video_segment_duration);
                dataBean.setLive(response.assembly_page.assets.get(0).volume==0);
            }
        }
    }

    /**
     * Builds the location label. A non-empty area-of-interest name wins. Otherwise the non-empty
     * parts are collected in the order country, province, city, district, township.
     */
    private String formatAddress(AssemblyPageResponse.Address address){
        if( address == null ){
            return "";
        }
        if( address.aoi != null && !TextUtils.isEmpty(address.aoi.name)){
            return address.aoi.name;
        }
        List<String> aoiList = new ArrayList<>();
        if( !TextUtils.isEmpty(address.country)){
            aoiList.add(address.country);
        }
        if( !TextUtils.isEmpty(address.province)){
            aoiList.add(address.province);
        }
        if( !TextUtils.isEmpty(address.city)){
            aoiList.add(address.city);
        }
        if( !TextUtils.isEmpty(address.district)){
            aoiList.add(address.district);
        }
        if( !TextUtils.isEmpty(address.township)){
            aoiList.add(address.township);
        }
        if( aoiList.size() == 0){
            return "";
        }
        // With three or fewer parts, the most specific one is shown. Example: country, province
        // and city give city; country and city alone also give city.
        if( aoiList.size() <= 3){
            return aoiList.get(aoiList.size() - 1);
        }
        // With four or five parts, everything from index 3 on is joined with no separator.
        // Example: four parts give the district; all five give district followed by township.
        StringBuffer sb = new StringBuffer();
        for (int i = 3; i < aoiList.size(); i++) {
            sb.append(aoiList.get(i));
        }
        return sb.toString();
    }

    /**
     * The service takes the music id as a string. A non-success response is ignored silently,
     * while a transport error shows a toast.
     */
    private void loadBgmDownloadUrls( long bgmUuid){
        NetManager.getInstance().createService(AssemblyService.class)
                .getBgmDownloadUrls(Long.toString(bgmUuid))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null && "success".equals(response.result_code) && response.data != null) {
                                handleBgmList(response.data);
                                Logger.d("getBgmDownloadUrls() response data = %s", JsonUtils.getInstance().toJson(response.data));
                            }
                        },
                        error -> {
                            ToastUtils.showShortToastRes(R.string.get_bgm_download_urls_failed);
                            Logger.e(error, "getBgmDownloadUrls() response");
                        });
    }

    /**
     * Fetches media URLs for every page of the assembly. On success it builds the banner from them
     * and the stored page list, then schedules the controls to hide.
     */
    private void loadDownloadUrls( final Banner banner){
        NetManager.getInstance().createService(AssemblyService.class)
                .getDownloadUrls(mAssemblyUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null && "success".equals(response.result_code) && response.data != null) {
                                buildBanner( banner, response.data);
                                scheduleHideControls();
                                Logger.d("assemblyUuid = %d, getDownloadUrls() response data = %s", mAssemblyUuid, JsonUtils.getInstance().toJson(response.data));
                            }
                        },
                        error -> {
                            ToastUtils.showShortToastRes(R.string.get_assembly_download_urls_failed);
                            Logger.e(error, "getDownloadUrls() response");
                        });
    }

    /**
     * Every reload path goes through here: onCreate, a successful delete, an asset list result and
     * a finished add-asset task. Each success replaces the page list before handlePageList runs.
     */
    private void loadPages(long assemblyUuid){
        NetManager.getInstance().createService(AssemblyService.class)
                .getPages(assemblyUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null && "success".equals(response.result_code) && response.data != null) {
                                // Stored before handlePageList because buildBanner reads the field
                                // rather than a parameter.
                                assemblyPageResponses = response.data;
                                handlePageList(response.data);
                                Logger.d("getPages() response data = %s", JsonUtils.getInstance().toJson(response.data));
                            }
                        },
                        error -> {
                            ToastUtils.showShortToastRes(R.string.get_assembly_pages_failed);
                            Logger.e(error, "getPages() response");
                        });
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.iv_back == id) {
            onBackPressed();
        } else if (R.id.iv_music == id || R.id.tv_music == id ) {
            openMusicSelect();
        } else if (R.id.tv_add_asset == id) {
            openAddAssetPicker();
        }
    }

    /**
     * Sets the flag so the next resumeMusic sends RESUME; onPause and the control toggle both
     * pause through here.
     */
    private void pauseMusic() {
        sendMusicAction(ACTION_PAUSE, null);
        mStopedMusic = true;
    }

    /**
     * Each action is a fresh startService call carrying the action and an optional URL.
     */
    private void sendMusicAction(int action, String url) {
        Intent musicIntent = new Intent(this, PlayingMusicService.class);
        musicIntent.putExtra("action", action);
        musicIntent.putExtra("url", url);
        startService(musicIntent);
    }

    /**
     * Without a prior pause this does nothing. For example, the first onResume sends no RESUME,
     * and playback starts from handleBgmList's PLAY instead.
     */
    private void resumeMusic() {
        if (mStopedMusic) {
            sendMusicAction(ACTION_RESUME, null);
            mStopedMusic = false;
        }
    }

    /**
     * Joins the stored page list with the download entries by page uuid. When two entries share a
     * uuid, the later one wins. The cover comes first and is followed by one item per page in list
     * order.
     */
    private void buildBanner(Banner banner, List<AssemblyDownloadResponse> downloads){

        Map< Long, AssemblyDownloadResponse> downloadMap = new HashMap<>();
        for( AssemblyDownloadResponse downloadResponse : downloads){
            downloadMap.put( downloadResponse.assembly_page_uuid, downloadResponse);
        }
        List<VideoSourceInfo> dataList = new ArrayList<>();
        // 先插入封面
        if( assemblyPageResponses.size()> 0) {
            // The cover reuses the first page's cover_url. It is labeled with the assembly name
            // and the owner's nickname, and is marked to loop.
            VideoSourceInfo dataBean = new VideoSourceInfo(Uri.parse(downloadMap.get( assemblyPageResponses.get(0).assembly_page.uuid).media.cover_url), false,null,true);
            dataBean.setLoop(true);
            dataBean.setRegion(mAssemblyItem.assembly.name);
            dataBean.setToken(mAssemblyItem.user.nickname);
            dataList.add(dataBean);
        }
        for (AssemblyPageResponse response : assemblyPageResponses) {

            // Every page uuid must appear in downloads, because the lookup result is dereferenced
            // directly.
            AssemblyDownloadResponse downloadResponse = downloadMap.get(response.assembly_page.uuid);
            AssemblyDownloadResponse.Media media = downloadResponse.media;
            // media_type 1 becomes a still item and 2 a video item with its cover URL; other types
            // add no item.
            if( media.media_type == 1){
                VideoSourceInfo dataBean = new VideoSourceInfo(Uri.parse(media.download_url), false, null,true);
                bindPageData(response, dataBean,false);
                dataList.add(dataBean);
            }else if(  media.media_type == 2){
                VideoSourceInfo dataBean = new VideoSourceInfo(Uri.parse(media.download_url), true, downloadResponse.media.cover_url,true);
                bindPageData(response, dataBean,true);
                dataList.add(dataBean);
            }
        }
        banner.setData(dataList);
        // The title now counts the loaded pages; for example, 4 pages show 4 even if the intent's
        // asset_amount differed.
        mTitle = getString(R.string.assembly_detail_title, mAssemblyItem.assembly.name, assemblyPageResponses.size());
        mBinding.tvTitle.setText(mTitle);
    }

    /**
     * Handles results from the four editing screens. On RESULT_OK the result intent is
     * dereferenced, so those screens must return one. Of the non-OK results, only a cancelled
     * music selection is read.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if( resultCode == RESULT_OK){
            if (REQUEST_SELECT_MUSIC == requestCode) {
                mBgmUuid = data.getLongExtra("bgm_uuid", -1);
            } else if (REQUEST_ALTER_PAGE == requestCode) {
                // The new display time replaces the current item's date. The location replaces
                // format only when one is returned; then the page is redrawn.
                long displayTime = data.getLongExtra("changed_display_time", -1);
                String loc = data.getStringExtra("loc");
                VideoSourceInfo currentBannerBean = mBinding.bannerPhotos.getCurrentDataBean();
                currentBannerBean.setTitle(DateUtils.DOT_DATE_FORMAT.format(displayTime));
                if (loc != null) {
                    currentBannerBean.setFormat(loc);
                }
                // reload the current page.
                mBinding.bannerPhotos.renderCurrent(false);
            } else if (REQUEST_ALTER_ASSETS == requestCode) {
                // Asset list changes can add, remove or reorder pages, so the whole list is
                // reloaded instead of patched.
                LogUtils.debug("-------------finish  onActivityResult RESULT_OK REQUEST_ALTER_ASSETS ");
                loadPages( mAssemblyUuid);
                mBinding.llBottomBar.setVisibility(View.VISIBLE);
            }else if (REQUEST_CLIP_TIME == requestCode) {

                LogUtils.debug("-------------finish  onActivityResult RESULT_OK REQUEST_CLIP_TIME ");
                long assembly_asset_uuid = data.getLongExtra("assembly_asset_uuid", -1);
                long startTime = data.getLongExtra("video_start_time", -1);
                long videoDuration = data.getLongExtra("video_segment_duration", -1);
                float volume = data.getFloatExtra("volume", 0);
                // The end is start plus duration, and the stored duration is end minus start.
                // Example: start 2000 and duration 5000 give end 7000 and a duration of 7000 -
                // 2000 = 5000.
                long endTime = startTime + videoDuration;
                LogUtils.debug("onActivityResult volume="+volume);
                int pos = mBinding.bannerPhotos.getCurrentItem() % mBinding.bannerPhotos.getPhotosSize();
                if( assemblyPageResponses !=null &&assemblyPageResponses.size()> 0) {
                    if(pos > 0){
                        pos -= 1;
                        if( pos < assemblyPageResponses.size()) {
                            final AssemblyPageResponse response = assemblyPageResponses.get(pos);
                            if (response.assembly_page == null) {
                                return;
                            }
                            // The result applies only if the current page still holds the clipped
                            // asset; otherwise it is dropped.
                            if( assembly_asset_uuid != response.assembly_page.assets.get(0).uuid ){
                                return;
                            }
                            // The cached page is updated as well as the banner item, so a later
                            // clip opens with these values.
                            response.assembly_page.assets.get(0).video_start_time = (int)startTime;
                            response.assembly_page.assets.get(0).video_segment_duration = (int)(endTime-startTime);
                            response.assembly_page.assets.get(0).video_end_time = (int)endTime;
                            response.assembly_page.assets.get(0).volume = volume;
                            VideoSourceInfo currentBannerBean = mBinding.bannerPhotos.getCurrentDataBean();
                            currentBannerBean.setWidth(response.assembly_page.assets.get(0).video_start_time);
                            currentBannerBean.setHeight(response.assembly_page.assets.get(0).video_segment_duration);
                            currentBannerBean.setLive(response.assembly_page.assets.get(0).volume == 0);
                            // reload the current page.
                            mBinding.bannerPhotos.renderCurrent(false);
                        }
                    }

                }
            }
        }else{
            // A cancelled music selection can still report that the track changed; the next banner
            // tap then reloads the music instead of resuming.
            if( resultCode == RESULT_CANCELED && REQUEST_SELECT_MUSIC == requestCode){
                if (data != null) {
                    mBgmChanged = data.getBooleanExtra("changed_bgm",false);
                }
            }
        }
    }

    /**
     * Clears keep-screen-on and stops the music before leaving. It also returns the assembly uuid
     * to the caller and reports the viewing time in milliseconds. setResult runs before
     * super.finish so the caller receives the result.
     */
    @Override
    public void finish() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sendMusicAction(ACTION_STOP, null);
        Intent intent = new Intent();
        intent.putExtra("assembly_uuid", mAssemblyUuid);
        setResult(RESULT_OK, intent);
        Map<String, Object> args = new HashMap<>();
        args.put("assembly_uuid", Long.toString(mAssemblyUuid));
        args.put("duration", Long.toString(System.currentTimeMillis() - startTime));
        Analytics.reportEvent("watch_assembly", args);
        super.finish();
    }

    /**
     * The isRegistered check is needed because registration happens only for an empty assembly,
     * and the finished-event handler may already have unregistered.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

    }

    /**
     * Shows the progress mask with the "adding" text for this assembly's task. The visible mask
     * also blocks a second picker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAssetStartEvent publishEvent) {
        final PublishTaskBase task = publishEvent.getTask();
        // getTargetUuid carries the assembly uuid set in openAddAssetPicker, so events from tasks
        // for other assemblies are ignored.
        if (mAssemblyUuid != task.getTargetUuid()) {
            return;
        }

        mBinding.flMask.setVisibility(View.VISIBLE);
        ((TextView) mBinding.flMask.findViewById(R.id.tv_mask)).setText(R.string.adding);
    }

    /**
     * Stops banner auto-play and pauses the music; the pause sets the flag that lets onResume
     * resume it.
     */
    @Override
    public void onPause() {
        mBinding.bannerPhotos.stopAutoPlay();
        pauseMusic();
        super.onPause();
    }

    /**
     * Restarts auto-play and resumes the music unless isScrolling reports true; the 1000 argument
     * is passed to the banner as given.
     */
    @Override
    public void onResume() {
        if (!mBinding.bannerPhotos.isScrolling()) {
            mBinding.bannerPhotos.startAutoPlay(1000);
            resumeMusic();
        }
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAssetProgressEvent event) {
        final PublishTaskBase task = event.getTask();
        if (mAssemblyUuid != task.getTargetUuid()) {
            return;
        }

        Tspv tspv = mBinding.flMask.findViewById(R.id.tspv);
        tspv.setPercent(event.percent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddAssetFinishedEvent addAssetEvent) {
        final PublishTaskBase task = addAssetEvent.getTask();
        if (mAssemblyUuid != task.getTargetUuid()) {
            return;
        }

        mBinding.flMask.setVisibility(View.GONE);
        mBinding.llAddAsset.setVisibility(View.GONE);
         loadPages( mAssemblyUuid);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Distinct codes let onActivityResult tell the four editing screens apart; two listeners share
     * REQUEST_ALTER_ASSETS because both results are handled by a reload.
     */
    private static final int REQUEST_SELECT_MUSIC = 104;
    private static final int REQUEST_ALTER_PAGE = 105;
    private static final int REQUEST_ALTER_ASSETS = 106;
    private static final int REQUEST_CLIP_TIME = 107;
}
