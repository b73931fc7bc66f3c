/*
 * Hosts the home screen as a three-page pager holding the direct chat list, the main feed and the
 * group chat list. onCreate first sends a launch with no login token, or one with
 * AppUtils2.splashRouted false, to SplashActivity. Otherwise it builds the pager, connects the
 * family view model's invite, accept and family-list results to dialogs and screens, registers for
 * EventBus, and connects Rong IM with a cached token or a freshly fetched one. Launch and new
 * intents are parsed for the app's own URI scheme, share-ticket links and shared images or videos,
 * which become moment detail screens or publish tasks. A keyword recommendation runs once the
 * server's keyword list and the on-device index of recent photos are both ready, whichever arrives
 * last, and posts the first matched keyword on EventBus.
 */
package com.welvetra.recall.android;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;

import com.bumptech.glide.Glide;
import com.efs.sdk.base.core.util.NetworkUtil;
import com.luck.lib.camerax.CameraImageEngine;
import com.luck.lib.camerax.SimpleCameraX;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.clip.model.ClipPrefs;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.clip.model.ProgressReporter;
import com.welvetra.recall.android.clip.model.TextIndex;
import com.welvetra.recall.android.conversation.GroupChatListFragment;
import com.welvetra.recall.android.conversation.SingleChatListFragment;
import com.welvetra.recall.android.family.FamilyInfoActivity;
import com.welvetra.recall.android.family.FamilyViewModel;
import com.welvetra.recall.android.home.MomentDetailActivity;
import com.welvetra.recall.android.home.NoFamilyActivity;
import com.welvetra.recall.android.im.UserInfoCache;
import com.welvetra.recall.android.im.message.CommentMessage;
import com.welvetra.recall.android.im.message.GroupChatEnableMessage;
import com.welvetra.recall.android.im.message.LikedMessage;
import com.welvetra.recall.android.im.message.MemberExitMessage;
import com.welvetra.recall.android.im.message.MomentMessage;
import com.welvetra.recall.android.im.message.NewMemberMessage;
import com.welvetra.recall.android.im.message.RemoveMemberMessage;
import com.welvetra.recall.android.im.message.TipMessage;
import com.welvetra.recall.android.im.provider.CommentMessageItemProvider;
import com.welvetra.recall.android.im.provider.LikedMessageItemProvider;
import com.welvetra.recall.android.im.provider.MomentMessageItemProvider;
import com.welvetra.recall.android.im.provider.NewMemberMessageItemProvider;
import com.welvetra.recall.android.im.provider.TipMessageItemProvider;
import com.welvetra.recall.android.my.desk_photo_frame.DeskPhotoFrameWidgetUtil;
import com.welvetra.recall.android.my.version_update.VersionUpdateHelper;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.ClipService;
import com.welvetra.recall.android.net.api.FamilyRequests;
import com.welvetra.recall.android.net.api.IMService;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.AcceptFamilyInviteResult;
import com.welvetra.recall.android.net.bean.FamilyDetailInfo;
import com.welvetra.recall.android.net.bean.FamilyInfo;
import com.welvetra.recall.android.net.bean.FamilyListInfo;
import com.welvetra.recall.android.net.bean.FamilyMemberInfo;
import com.welvetra.recall.android.net.bean.GetFamilyInviteDetailResult;
import com.welvetra.recall.android.net.bean.MomentInfoResponse;
import com.welvetra.recall.android.net.bean.RecommendKeywordResponse;
import com.welvetra.recall.android.publish.task.MediaTask;
import com.welvetra.recall.android.publish.task.TaskFactory;
import com.welvetra.recall.android.push.MomentNavigator;
import com.welvetra.recall.android.push.PushStatusReporter;
import com.welvetra.recall.android.ui.PublishActivity;
import com.welvetra.recall.android.ui.QuickPublishActivity;
import com.welvetra.recall.android.ui.TaskIndexHolder;
import com.welvetra.recall.android.utils.AppStatusMonitor;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ApplicationHolder;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.FileUtils;
import com.welvetra.recall.android.utils.InviteIntentUtils;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.MoodCache;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.NoScrollViewPager;
import com.welvetra.recall.android.view.ConfirmDialog;
import com.welvetra.recall.android.view.adapter.CommonPageAdapter;
import com.welvetra.recall.android.wxapi.WeChatShare;

import app.payload.BeginTimeParam;
import app.payload.EmptyPayload;
import app.payload.KeywordParam;
import app.payload.MessagePackageParam;
import app.payload.NotificationParam;
import app.payload.TypeParam;

import app.publish.model.GridPosition;
import app.publish.model.IndexHolder;
import app.publish.model.TextHolder;

import event.QuitGroupChatEvent;

import permission.PermissionUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.MessageBlockHelper;
import io.rong.imkit.feature.mention.RongMentionManager;
import io.rong.imkit.userinfo.UserDataProvider;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.adapter.rxjava3.HttpException;

public class MainActivity extends BaseActivity {
    /**
     * Filled only by a recommend response carrying at least one keyword; runClipRecommend returns
     * early while this is null. Being static, it keeps its value across activity instances for the
     * life of the process.
     */
    public static String[] recommendKeywords;
    /**
     * Minimum recent photo count, read from ClipSearchEngine, needed before keyword matching runs.
     * Defaults to 3 and is replaced by the server's trigger_minimum_photo only when that value is
     * positive, so a zero or negative value keeps the previous one.
     */
    public static int triggerMinimumPhotoCount = 3;
    /**
     * Defaults to 6 and is replaced by the server's detail_page_photo_count only when that value
     * is positive.
     */
    public static int detailPagePhotoCount = 6;
    /**
     * Wall-clock millisecond time at which scanRecentPhotos started indexing, passed on as the
     * start time for the create_time analytics value; it stays -1 until that method gets past its
     * permission and preference checks.
     */
    private long clipStartTime = -1;

    /**
     * Set by the finish() override before the platform finish runs, so the asynchronous clip
     * callback can tell that this activity is leaving and skip its work.
     */
    private boolean finishing = false;

    /**
     * Adapter and fragments are created once in setupViewPager and kept in fields, so the single
     * chat fragment can be removed from the adapter and later inserted again as the same instance.
     */
    private CommonPageAdapter pageAdapter;
    private NoScrollViewPager viewPager;

    private SingleChatListFragment singleChatFragment;
    private MainFragment mainFragment;
    private GroupChatListFragment groupChatFragment;

    /**
     * Created in onCreate after the splash check; the observers registered there turn its invite,
     * accept and family-list LiveData into dialogs, screens and family creation.
     */
    public FamilyViewModel familyViewModel;

    private RongIMClient.ConnectionStatusListener connectionStatusListener;

    /**
     * Kept so that a later successful connect can remove the previous listener before adding a new
     * one, and so onDestroy can remove it.
     */
    private RongIMClient.OnReceiveMessageWrapperListener receiveMessageListener;

    public ImageView imageView;

    public BroadcastReceiver wxRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            WeChatShare.getInstance().register();
        }
    };
    /**
     * Set in onCreate right before the receiver is registered; onDestroy unregisters only when it
     * is true, and the splash redirect finishes before it is ever set.
     */
    public boolean receiverRegistered;

    /**
     * Whether the index of recent photos is ready; runClipRecommend requires it. It is set by
     * scanRecentPhotos from startIndexing's return value, by that call's onReady callback, and by
     * a BeginTimeParam event.
     */
    private boolean oneWeekImagesReady;

    /**
     * Builds the pages in the order single chat (0), main (1), group chat (2). When the single
     * chat page is later removed, main moves to 0 and group chat to 1, which is why other methods
     * check the page count before picking an index.
     */
    private void setupViewPager() {
        pageAdapter = new CommonPageAdapter(getSupportFragmentManager());
        singleChatFragment = SingleChatListFragment.newInstance(null, null);
        pageAdapter.addFragment(singleChatFragment);
        mainFragment = MainFragment.newInstance(null, null);
        pageAdapter.addFragment(mainFragment);
        groupChatFragment = GroupChatListFragment.newInstance(null, null);
        pageAdapter.addFragment(groupChatFragment);

        viewPager.setAdapter(pageAdapter);
        // The listener moves foreground state to the selected page and puts the other two in the
        // background, and it reports swipe analytics only for changes the user dragged.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // dragging is true from the start of a user drag until the pager goes idle, so a
            // setCurrentItem call made in code, which never enters the dragging state, reports no
            // swipe event.
            private boolean dragging = false;
            private int lastPosition = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages are matched by fragment identity rather than by position, because removing
                // the single chat page shifts every position down by one.
                if (pageAdapter.getItem(position) == singleChatFragment) {
                    // Unread status is cleared each time the page is selected, whether it was
                    // swiped to or selected from code.
                    singleChatFragment.clearMessagesUnreadStatus();
                    singleChatFragment.becomeForeground();
                    mainFragment.becomeBackground();
                    groupChatFragment.becomeBackground();
                    if (dragging) {
                        Analytics.reportEvent("slide_to_dm", null);
                    }
                } else if (pageAdapter.getItem(position) == groupChatFragment) {
                    groupChatFragment.clearMessagesUnreadStatus();
                    groupChatFragment.becomeForeground();
                    singleChatFragment.becomeBackground();
                    mainFragment.becomeBackground();
                    if (dragging) {
                        Analytics.reportEvent("slide_to_gc", null);
                    }
                } else if (pageAdapter.getItem(position) == mainFragment) {
                    mainFragment.becomeForeground();
                    singleChatFragment.becomeBackground();
                    groupChatFragment.becomeBackground();
                    if (dragging) {
                        // Arriving at main from a lower position means the user left the single
                        // chat page, otherwise the group chat page. With three pages, 0 to 1
                        // reports slide_quit_dm and 2 to 1 reports slide_quit_gc; with two pages,
                        // 1 to 0 reports slide_quit_gc.
                        if (lastPosition < position) {
                            Analytics.reportEvent("slide_quit_dm", null);
                        } else {
                            Analytics.reportEvent("slide_quit_gc", null);
                        }
                    }
                }
                // Updated after every selection, dragged or not, so the next comparison uses the
                // page that was actually left.
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The settling state leaves dragging unchanged, so a drag that ends in a fling
                // still counts when onPageSelected fires during the settle.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    dragging = false;
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                }
            }
        });
        // Opens on the main page at index 1; the listener is attached first, so any selection
        // event from this call is seen without the dragging flag.
        viewPager.setCurrentItem(1);
        // A limit of two keeps both neighbours of the current page alive, so with at most three
        // pages no fragment's view is torn down while swiping.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Called from the keyword response, from the recent-photo indexing callbacks and from a
     * BeginTimeParam event, so whichever of keywords and indexed photos becomes ready last starts
     * the match. All three checks must pass: with keywords loaded, the index ready, a recent count
     * of 2 and a threshold of 3, it returns without matching.
     */
    private void runClipRecommend(final long startTime) {
        if (recommendKeywords == null) {
            return;
        }
        if (!oneWeekImagesReady) {
            return;
        }
        if (ClipSearchEngine.getInstance().getRecentCount() < triggerMinimumPhotoCount) {
            return;
        }
        ClipSearchEngine.getInstance().matchKeywords(this, Arrays.asList(recommendKeywords), new TextIndex.EncodeCallback() {
            @Override
            public void onProgressUpdate(int progress, int finished, int total) {
                // Here this is the anonymous callback object, not the activity.
                ProgressReporter.reportProgress(this, progress, finished, total);
            }

            @Override
            public void onFinished() {
                // Once finish() has run, no grouping, analytics or EventBus post happens.
                if (isActivityFinishing(MainActivity.this)) {
                    return;
                }
                final List<ClipSearchEngine.KeywordGroup> groups = ClipSearchEngine.getInstance().groupByKeyword(MainActivity.this, Arrays.asList(recommendKeywords));
                Map<String, Object> params = new HashMap<>();
                // Whole seconds since the start time, truncated: a start at 10,000 ms and a finish
                // at 73,500 ms gives 63.
                long time = (System.currentTimeMillis() - startTime) / 1000;
                params.put("create_time", time);
                Analytics.reportEvent("clip_recommend_create_time", params);
                // Only the first group's keyword is posted, with a flag that is true when more
                // than one group matched; with no groups nothing is posted. The post goes through
                // the handler from getHandler, 100 ms later.
                if (groups.size() > 0) {
                    getHandler(MainActivity.this).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new KeywordParam(groups.get(0).keyword, groups.size() > 1));
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Clears the clip preferences on the calling thread when either model file exists, then
     * deletes on a new thread. Both files share one parent folder, so deleting that folder for the
     * first file removes the second too, and the second exists() check then finds nothing.
     */
    private void deleteClipModelFiles() {
        final File ptFile = new File(ApplicationHolder.application.getExternalFilesDir("clip"), "image.pt");
        final File onnxFile = new File(ApplicationHolder.application.getExternalFilesDir("clip"), "image.onnx");
        if (ptFile.exists() || onnxFile.exists()) {
            ClipPrefs.getInstance().clear();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (ptFile.exists()) {
                        FileUtils.deleteRecursively(ptFile.getParentFile());
                    }
                    if (onnxFile.exists()) {
                        FileUtils.deleteRecursively(onnxFile.getParentFile());
                    }
                }
            }).start();
        }
    }

    /**
     * These static helpers take the activity as an argument and reach its private state; the
     * anonymous callbacks in this class call them with MainActivity.this.
     */
    public static CommonPageAdapter getPageAdapter(MainActivity activity) {
        return activity.pageAdapter;
    }

    public static SingleChatListFragment getSingleChatFragment(MainActivity activity) {
        return activity.singleChatFragment;
    }

    public static MainFragment getMainFragment(MainActivity activity) {
        return activity.mainFragment;
    }

    public static GroupChatListFragment getGroupChatFragment(MainActivity activity) {
        return activity.groupChatFragment;
    }

    public static void refreshTokenFromActivity(MainActivity activity) {
        activity.fetchToken();
    }

    /**
     * Stores the flag and returns the value just stored.
     */
    public static boolean setOneWeekImagesReady(MainActivity activity, boolean oneWeekImagesReady) {
        return activity.oneWeekImagesReady = oneWeekImagesReady;
    }

    public static long getClipStartTime(MainActivity activity) {
        return activity.clipStartTime;
    }

    public static void triggerClipRecommend(MainActivity activity, long startTime) {
        activity.runClipRecommend(startTime);
    }

    public static boolean isActivityFinishing(MainActivity activity) {
        return activity.finishing;
    }

    public static Handler getHandler(MainActivity activity) {
        return activity.mainHandler;
    }
    /**
     * Needs both read-storage permission and the recent-index preference, like initClipService.
     * startIndexing's return says whether the recent set is already ready: if so the match runs at
     * once, otherwise onReady later sets the flag and runs it with the stored start time, so both
     * paths measure from when this scan began.
     */
    private void scanRecentPhotos() {
        boolean hasReadStoragePermission = PermissionUtils.hasPermission(ApplicationHolder.application, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasReadStoragePermission) {
            return;
        }
        if (!ClipPrefs.getInstance().isRecentIndexShown()) {
            return;
        }
        clipStartTime = System.currentTimeMillis();
        oneWeekImagesReady = ClipSearchEngine.getInstance().startIndexing(this, new ClipSearchEngine.IndexingCallback() {
            @Override
            public void onEncodeStart() {}

            @Override
            public void onProgress(int processed, int total, int pending, int recent) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onReady(int count) {
                setOneWeekImagesReady(MainActivity.this, true);
                triggerClipRecommend(MainActivity.this, getClipStartTime(MainActivity.this));
            }
        });
        if (oneWeekImagesReady) {
            runClipRecommend(clipStartTime);
        }
    }

    /**
     * Asks the server for a Rong IM token for the current user on the io scheduler and handles the
     * result on the main thread. A successful response connects and caches the token; errors are
     * only logged.
     */
    private void fetchToken() {
        NetManager.getInstance().createService(IMService.class)
                .getToken(
                        UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onTokenResponse(response),
                        error -> onTokenError(error));
    }
    /**
     * Skipped when the user closed recommendations earlier in the same week as now, as judged by
     * DateUtils.isSameWeek; a close time in an earlier week lets the request go out.
     */
    private void fetchRecommendKeywords() {
        long closeRecommendTime = ClipPrefs.getInstance().getCloseRecommendTime();
        if (DateUtils.isSameWeek(closeRecommendTime, System.currentTimeMillis())) {
            return;
        }
        NetManager.getInstance().createService(ClipService.class)
                .getRecommendKeywords(
                        UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onRecommendKeywordsResponse(response),
                        error -> onRecommendKeywordsError(error));
    }

    /**
     * Same permission and preference checks as scanRecentPhotos; when both pass it indexes if
     * needed, with no progress callback, and preloads the search engine.
     */
    private void initClipService() {
        boolean hasReadStoragePermission = PermissionUtils.hasPermission(ApplicationHolder.application, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (!hasReadStoragePermission) {
            return;
        }
        boolean isShow = ClipPrefs.getInstance().isRecentIndexShown();
        if (!isShow) {
            return;
        }
        ClipSearchEngine.getInstance().indexIfNeeded(this, null);
        ClipSearchEngine.getInstance().preload(this);
    }

    /**
     * Sets read receipts for private conversations and a status listener that only prints, then
     * connects. On success it installs user, group and mention providers, the message listener and
     * the custom message types. On a user-or-password error it fetches a new token, and a
     * successful fetch calls this method again.
     */
    private void connectRongIM(String rongToken) {
        RongIM.getInstance().setReadReceiptConversationTypeList(Conversation.ConversationType.PRIVATE);
        RongIM.setConnectionStatusListener(connectionStatusListener = new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                System.out.println("1234567890 status = " + connectionStatus.getMessage());
            }
        });

        RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                System.out.println("1234567890 onDatabaseOpened = " + databaseOpenStatus.getValue());
            }

            @Override
            public void onSuccess(String userId) {
                RongIM.setUserInfoProvider(new UserDataProvider.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String userId) {
                        // User info comes from UserInfoCache, which loadFamilyDetail fills from
                        // each family's member list.
                        return UserInfoCache.getUserInfo(userId);
                    }
                }, true);
                RongIM.setGroupInfoProvider(new UserDataProvider.GroupInfoProvider() {
                    @Override
                    public Group getGroupInfo(String groupId) {
                        ToastUtils.showShortToast(UserInfoCache.getGroupInfo(groupId) == null ? groupId : UserInfoCache.getGroupInfo(groupId).getName());
                        return UserInfoCache.getGroupInfo(groupId);
                    }
                }, false);
                RongMentionManager.getInstance().setGroupMembersProvider(new RongMentionManager.IGroupMembersProvider() {
                    @Override
                    public void getGroupMembers(String groupId, RongMentionManager.IGroupMemberCallback callback) {
                        // Group ids are read as numeric family uuids, so the mention candidates
                        // for a group chat are that family's members fetched from the server.
                        FamilyRequests.getFamilyDetail2(Long.parseLong(groupId), new ResultCallback<FamilyDetailInfo>() {
                            @Override
                            public void onSuccess(FamilyDetailInfo familyDetailInfo) {
                                List<UserInfo> userList = new ArrayList<>();
                                for (FamilyMemberInfo user : familyDetailInfo.members) {
                                    // Each member becomes a Rong UserInfo whose id is the decimal
                                    // string of user_uuid, with nickname and avatar URI.
                                    userList.add(new UserInfo(Long.toString(user.user_uuid), user.nickname, Uri.parse(user.avatar)));
                                }
                                callback.onGetGroupMembersResult(userList);
                            }

                            @Override
                            public void onError(Throwable throwable) {

                            }
                        });
                    }
                });
                // Removing the listener from an earlier connect keeps a reconnect, such as one
                // after a token refresh, from registering two listeners and posting every message
                // twice.
                if (receiveMessageListener != null) {
                    IMCenter.getInstance().removeAsyncOnReceiveMessageListener(receiveMessageListener);
                }
                receiveMessageListener = new RongIMClient.OnReceiveMessageWrapperListener() {
                    @Override
                    public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                        // Each received message is posted on EventBus as a MessagePackageParam
                        // along with the remaining count and the package and offline flags, so
                        // subscribers elsewhere handle it instead of this activity.
                        EventBus.getDefault().post(new MessagePackageParam(message, left, hasPackage, offline));
                        return false;
                    }
                };
                IMCenter.getInstance().addAsyncOnReceiveMessageListener(receiveMessageListener);

                MessageBlockHelper.setMessageBlockListener();
                RongConfigCenter.conversationConfig().setShowMoreClickAction(false);
                // Eight custom content types are registered so the SDK can decode them, and item
                // providers are added below for five of them; RemoveMemberMessage,
                // MemberExitMessage and GroupChatEnableMessage get none here.
                List<Class<? extends MessageContent>> messageList = new ArrayList<>();
                messageList.add(MomentMessage.class);
                messageList.add(CommentMessage.class);
                messageList.add(LikedMessage.class);
                messageList.add(NewMemberMessage.class);
                messageList.add(RemoveMemberMessage.class);
                messageList.add(MemberExitMessage.class);
                messageList.add(GroupChatEnableMessage.class);
                messageList.add(TipMessage.class);
                RongIMClient.registerMessageType(messageList);
                RongConfigCenter.conversationConfig().addMessageProvider(new MomentMessageItemProvider());
                RongConfigCenter.conversationConfig().addMessageProvider(new CommentMessageItemProvider());
                RongConfigCenter.conversationConfig().addMessageProvider(new LikedMessageItemProvider());
                RongConfigCenter.conversationConfig().addMessageProvider(new NewMemberMessageItemProvider());
                RongConfigCenter.conversationConfig().addMessageProvider(new TipMessageItemProvider());
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                System.out.println("1234567890 onError = " + connectionErrorCode.getValue());
                // Codes are compared by numeric value; only the user-or-password error leads to a
                // token refetch, and every other error is only printed.
                if (connectionErrorCode.getValue() == IRongCoreEnum.CoreErrorCode.RC_CONN_USER_OR_PASSWD_ERROR.getValue()) {
                    refreshTokenFromActivity(MainActivity.this);
                }
            }
        });
    }

    /**
     * Acts only when result_code is "success" and the token is non-empty; anything else is dropped
     * without a log. The token is cached after connecting, so the next onCreate connects directly
     * instead of fetching.
     */
    private void onTokenResponse(BaseResponse<String> response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code) && !TextUtils.isEmpty(response.data)) {
                connectRongIM(response.data);
                UserManager.getInstance().setRongToken(response.data);
                Logger.d("getToken() response received");
            }
        }
    }

    private static void onTokenError(Throwable error) throws Throwable {
        Logger.e(error, "getToken() response");
    }

    /**
     * Keywords are stored only when the list is non-empty. runClipRecommend runs before the two
     * thresholds below are updated, so its photo-count check uses the threshold held before this
     * response.
     */
    private void onRecommendKeywordsResponse(BaseResponse<RecommendKeywordResponse> response) throws Throwable {
        if (response != null && "success".equals(response.result_code)) {
            if (response.data != null) {
                if (response.data.keywords.size() > 0) {
                    // Replaces any earlier keyword list entirely rather than merging.
                    recommendKeywords = response.data.keywords.toArray(new String[0]);
                    runClipRecommend(clipStartTime);
                }
                if (response.data.trigger_minimum_photo > 0) {
                    triggerMinimumPhotoCount = response.data.trigger_minimum_photo;
                }
                if (response.data.detail_page_photo_count > 0) {
                    detailPagePhotoCount = response.data.detail_page_photo_count;
                }
                Logger.d("getRecommendKeywords() response data = %s", JsonUtils.getInstance().toJson(response.data));
            }
        }
    }

    private static void onRecommendKeywordsError(Throwable error) throws Throwable {
        Logger.e(error, "getRecommendKeywords() response");
    }

    /**
     * Receives the media built by handleSingleUri on the main thread. A null result or a GIF ends
     * the flow, the GIF with a toast; otherwise a new simple task is created, the media is
     * submitted to it and the publish screen opens with request code 102.
     */
    private void handleSelectedMedia(LocalMedia localMedia) throws Throwable {
        LogUtils.log("parseIntent LocalMedia result=" + localMedia);
        if (localMedia == null) {
            return;
        }
        if ("image/gif".equals(localMedia.getMimeType())) {
            ToastUtils.showLongToastRes(R.string.not_support_gif);
            return;
        }
        TaskFactory.createSimpleTask();
        TaskFactory.getCurrentTask().resubmit(new MediaTask(localMedia));
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(localMedia);
        LogUtils.log("parseIntent LocalMedia list=" + list);
        PublishActivity.startWithPhotos(this, 102, list);
    }

    private static void onMediaLoadError(Throwable error) throws Throwable {
        error.printStackTrace();
    }

    /**
     * GIFs are dropped with one toast however many there were, and the rest are submitted to a new
     * task. Three items with one GIF submit two and open publish with those two; if nothing is
     * left, including for an empty list, the new task is cancelled and publish does not open.
     */
    private void handleSelectedMediaList(ArrayList<LocalMedia> list) throws Throwable {
        LogUtils.log("parseIntent LocalMedia result=" + list);
        ArrayList<LocalMedia> children = new ArrayList<>();
        boolean hasGif = false;
        TaskFactory.createSimpleTask();
        for (LocalMedia localMedia : list) {
            if ("image/gif".equals(localMedia.getMimeType())) {
                hasGif = true;
            } else {
                children.add(localMedia);
                TaskFactory.getCurrentTask().resubmit(new MediaTask(localMedia));
            }
        }
        if (hasGif) {
            ToastUtils.showLongToastRes(R.string.not_support_gif);
        }
        LogUtils.log("parseIntent LocalMedia list=" + children);
        if (children.size() > 0) {
            PublishActivity.startWithPhotos(MainActivity.this, 102, children);
        } else {
            TaskFactory.getCurrentTask().cancel();
        }
    }

    private static void onMediaListError(Throwable error) throws Throwable {
        error.printStackTrace();
    }

    /**
     * Opens the moment detail screen with a one-element Long array under moment_uuids, the same
     * extra the moment_uuid link path builds; a non-success or empty response does nothing.
     */
    private void onMomentShareResponse(String shareTicket, BaseResponse<MomentInfoResponse> response) throws Throwable {
        if (response != null) {
            if ("success".equals(response.result_code) && response.data != null) {
                MomentInfoResponse data = response.data;
                Intent intent = new Intent(this, MomentDetailActivity.class);
                List<Long> momentUuids = new ArrayList<>();
                momentUuids.add(data.moment);
                intent.putExtra("moment_uuids", momentUuids.toArray(new Long[0]));
                startActivity(intent);
                Logger.d("shareTicket = %s, getMomentInfoByShareTicket() response data = %s", shareTicket, JsonUtils.getInstance().toJson(response.data));
            }
        }
    }
    private static void onMomentShareError(Throwable error) throws Throwable {
        if (error instanceof HttpException){
            HttpException exception = (HttpException) error;
            // errorBody() is read as JSON; a body that is not JSON is treated as empty and gets
            // the generic toast.
            JSONObject jsonObject = JsonUtils.parseErrorBody(exception.response());
            // Access-denied and not-found codes each get their own toast and return without
            // logging; any other HTTP error, and any non-HTTP error, falls through to the generic
            // toast and the log.
            if ("ACCESS_DENIED".equals(jsonObject.optString("result_code"))){
                ToastUtils.showShortToastRes(R.string.join_family_and_view_moment);
                return;
            } else if ("MOMENT_NOT_FOUND".equals(jsonObject.optString("result_code"))) {
                ToastUtils.showShortToastRes(R.string.content_not_exist);
                return;
            }
        }
        ToastUtils.showShortToastRes(R.string.get_mement_uuid_failed);
        Logger.e(error, "getMomentInfoByShareTicket() response");
    }
    /**
     * Runs for the launch intent from onCreate and for each onNewIntent. The JMLink router sees
     * the intent's data first, then the app's own scheme is parsed, then shared media is handled,
     * and the exit extra is checked last.
     */
    private void handleIntent(Intent intent, boolean isFirstRun) {
        LogUtils.log("MainActivity parseIntent intent=" + intent);
        if (intent == null) {
            return;
        }
        JMLinkAPI.getInstance().routerV2(intent.getData());

        Uri uri = intent.getData();
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        String type = intent.getType();
        LogUtils.log("MainActivity parseIntent uri=" + uri);
        LogUtils.log("MainActivity parseIntent action=" + action);
        LogUtils.log("MainActivity parseIntent extras=" + extras);
        LogUtils.log("MainActivity parseIntent type=" + type);
        if (uri != null) {
            String scheme = uri.getScheme();
            // Only URIs with the app's own scheme are parsed here; other URIs reach only the
            // JMLink router and the share handling below.
            if (TextUtils.equals(scheme, "welvetra")) {
                String host = uri.getHost();
                LogUtils.log("parseScheme host=" + host);
                // quick_post opens the camera and reports that publishing was entered from the
                // widget.
                if ("quick_post".equals(host)) {
                    openCameraPublish();
                    Map<String, Object> map = new HashMap<>();
                    map.put("enter_way", "widget");
                    Analytics.reportEvent("enter_camera_publish", map);
                } else if ("moment".equals(host)) {
                    // A moment link may carry a direct moment_uuid or a share_ticket; when both
                    // are present the uuid wins and the ticket is ignored.
                    String momentUuidString = uri.getQueryParameter("moment_uuid");
                    String shareTicket = uri.getQueryParameter("share_ticket");
                    String deleted = uri.getQueryParameter("deleted");
                    if (!TextUtils.isEmpty(momentUuidString)) {
                        // Stays 0 when parsing fails, which is treated like a missing uuid:
                        // moment_uuid=abc logs a NumberFormatException and returns, showing the
                        // network tip only when the device is offline.
                        long momentUuid = 0;
                        try {
                            if (!TextUtils.isEmpty(momentUuidString)) {
                                momentUuid = Long.parseLong(momentUuidString);
                            }
                        } catch (NumberFormatException e) {
                            LogUtils.logError(e);
                        }
                        if (momentUuid == 0) {
                            if (!NetworkUtil.isConnected(getApplicationContext())) {
                                ToastUtils.showLongToastRes(R.string.check_net_tip);
                            }
                            return;
                        }
                        Intent momentIntent = new Intent(this, MomentDetailActivity.class);
                        List<Long> momentUuids = new ArrayList<>();
                        momentUuids.add(momentUuid);
                        momentIntent.putExtra("moment_uuids", momentUuids.toArray(new Long[0]));
                        startActivity(momentIntent);
                    }else if (!TextUtils.isEmpty(shareTicket)) {
                        // A share link with deleted=1 is dropped without a server call.
                        if ("1".equals(deleted)) {
                            return;
                        }
                        // The ticket is resolved to a moment uuid on the server; success opens the
                        // detail screen and failure picks a toast by the error's result code.
                        NetManager.getInstance().createService(MomentService.class)
                                .getMomentInfoByShareTicket(shareTicket, UserManager.getInstance().getUserUuid())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response -> onMomentShareResponse(shareTicket, response),
                                        error -> onMomentShareError(error));
                    }
                } else if ("open".equals(host)) {

                }
            }
        }
        // Shared media is handled on top of any welvetra URI; a SEND whose type is neither image nor
        // video is ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                LogUtils.log("MainActivity parseIntent imageUri=" + imageUri);
                if (imageUri != null) {
                    handleSingleUri(imageUri);
                }
            } else if (type.startsWith("video/")) {
                Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                LogUtils.log("MainActivity parseIntent videoUri=" + videoUri);
                if (videoUri != null) {
                    handleSingleUri(videoUri);
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // Unlike single SEND, multiple sends are not filtered by MIME type; any non-null type
            // passes the whole list on.
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            LogUtils.log("MainActivity parseIntent fileUris=" + uris);
            if (uris != null) {
                handleMultipleUris(uris);
            }
        }
        // Checked after everything above, so other handling started by the same intent still
        // begins before finish() is called.
        boolean exit = intent.getBooleanExtra("exit", false);
        if (exit) {
            finish();
        }
    }

    /**
     * Reads the page count from the pager's child view count, which the offscreen limit of two
     * keeps equal to the number of pages: with three pages it moves to group chat at 2, with two
     * pages to group chat at 1.
     */
    public void showNextPage() {
        if (viewPager.getChildCount() == 3) {
            viewPager.setCurrentItem(2);
        } else if (viewPager.getChildCount() == 2) {
            viewPager.setCurrentItem(1);
        }
    }
    public void refreshMainFragment() {
        mainFragment.selectHomeTab();
    }

    /**
     * Index 0 is the single chat page only when all three pages exist, so with two pages nothing
     * moves.
     */
    public void showFirstPage() {
        if (viewPager.getChildCount() == 3) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Reinserting at 0 shifts main to 1 and group chat to 2 and reuses the same fragment instance.
     */
    public void addSingleChatFragment() {
        if (!pageAdapter.containsFragment(singleChatFragment)) {
            pageAdapter.insertFragment(0, singleChatFragment);
        }
    }

    /**
     * A positive uuid fetches the family detail; anything else, such as the -1 from
     * onFamilySelected, gives the main fragment a null detail and leaves the other pages and the
     * caches untouched.
     */
    public void loadFamilyDetail(final long familyUuid) {
        if (familyUuid > 0) {
            FamilyRequests.getFamilyDetail2(familyUuid, new ResultCallback<FamilyDetailInfo>() {
                @Override
                public void onSuccess(FamilyDetailInfo familyDetailInfo) {
                    // A family with exactly one member loses the single chat page; any larger
                    // family gets it back at position 0 if it is missing.
                    if (familyDetailInfo.members.size() == 1) {
                        pageAdapter.removeFragment(singleChatFragment);
                    } else {
                        if (!pageAdapter.containsFragment(singleChatFragment)) {
                            pageAdapter.insertFragment(0, singleChatFragment);
                        }
                    }
                    mainFragment.setFamily(familyUuid, familyDetailInfo);
                    singleChatFragment.updateFamily(familyUuid, familyDetailInfo);
                    groupChatFragment.showFamilyChat(familyUuid, familyDetailInfo);
                    // Filling these caches is what lets the Rong user and group providers set in
                    // connectRongIM answer for this family.
                    UserInfoCache.putGroup(familyDetailInfo);
                    UserInfoCache.putUserInfo(familyDetailInfo.members);
                }

                @Override
                public void onError(Throwable throwable) {
                    ToastUtils.showLongToastRes(R.string.get_family_fail_tip);
                }
            });
        } else {
            mainFragment.setFamily(familyUuid, null);
        }
    }

    @Override
    public void finish() {
        // The flag is set before the platform finish so callbacks that check isActivityFinishing
        // see it from this point on.
        finishing = true;
        super.finish();
    }

    public View getMainFragmentView() {
        return mainFragment.getToolBar();
    }

    /**
     * Builds the LocalMedia on the AsyncExecutors executor and hands it to handleSelectedMedia on
     * the main thread; errors are only printed.
     */
    public void handleSingleUri(Uri imageUri) {
        Observable.just(imageUri)
                .map(new Function<Uri, LocalMedia>() {
                    @Override
                    public LocalMedia apply(Uri uri) throws Throwable {
                        return LocalMedia.generateLocalMedia(ContextHolder.getContext(), uri.toString());
                    }
                })
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localMedia -> handleSelectedMedia(localMedia),
                        error -> onMediaLoadError(error));
    }

    public void handleMultipleUris(ArrayList<Uri> imageUris) {
        Observable.just(imageUris)
                .map(new Function<ArrayList<Uri>, ArrayList<LocalMedia>>() {
                    @Override
                    public ArrayList<LocalMedia> apply(ArrayList<Uri> uris) throws Throwable {
                        // The whole list is built in one step, so a failure on any URI errors the
                        // whole batch and nothing from it is published.
                        ArrayList<LocalMedia> medias = new ArrayList<>();
                        for (Uri uri : uris) {
                            medias.add(LocalMedia.generateLocalMedia(ContextHolder.getContext(), uri.toString()));
                        }
                        return medias;
                    }
                })
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(localMedias -> handleSelectedMediaList(localMedias),
                        error -> onMediaListError(error));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 909 with RESULT_OK is passed on and the camera's shot (205) goes to the quick
        // publish screen; publish's 102 is not handled here.
        if (resultCode == RESULT_OK && requestCode == 909) {
            handlePublishResult(data);
        } else if (resultCode == RESULT_OK && requestCode == 205) {
            // The camera's output URI from MediaStore.EXTRA_OUTPUT is forwarded to the quick
            // publish screen as the uri extra.
            startActivity(new Intent(this, QuickPublishActivity.class).putExtra("uri", (Uri) data.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means no press is pending.
     */
    private long lastBackPressTime;
    @Override
    public void onBackPressed() {
        // Back first returns to the main page, index 1 with three pages or 0 with two; the exit
        // logic runs only from the main page.
        if (viewPager.getChildCount() == 3 && viewPager.getCurrentItem() != 1) {
            viewPager.setCurrentItem(1);
            return;
        } else if (viewPager.getChildCount() == 2 && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }
        long now = System.currentTimeMillis();
        // A second press within two seconds leaves the app.
        if (lastBackPressTime != 0 && (now - lastBackPressTime) < 2000){
            // Reset so a further press starts a new window. A press at 10,000 ms stores that time
            // and toasts; a press at 11,500 ms (1,500 ms later) exits, while one at 12,500 ms
            // (2,500 ms later) only restarts the window.
            lastBackPressTime = 0;
            if (!isFinishing()) {
                super.onBackPressed();
            }
        } else {
            lastBackPressTime = now;
            ToastUtils.showLongToastRes(R.string.click_to_exit_app);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.log("MainActivity  onCreate  savedInstanceState=" + savedInstanceState);
        if (savedInstanceState != null) {
            LogUtils.log("MainActivity  onCreate  savedInstanceState  android:support:fragments=" +
                    savedInstanceState.getParcelable("android:support:fragments"));
            // Clearing the bundle before the platform onCreate drops the saved fragment state, so
            // no old fragment instances are restored and setupViewPager builds fresh ones.
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);

        // Without a login token, or with AppUtils2.splashRouted false, the launch intent is copied
        // and handed to SplashActivity, and this activity finishes before any view, receiver or
        // EventBus registration happens.
        if (TextUtils.isEmpty(UserManager.getInstance().getLoginToken()) || !AppUtils2.splashRouted) {
            // A copy of the launch intent is forwarded so SplashActivity receives the same data
            // and extras.
            Intent intent = AppUtils2.copyIntent(getIntent());
            intent.setComponent(new ComponentName(this, SplashActivity.class));
            startActivity(intent);
            finish();
            return;
        }
        // Set before the register call below; the splash path returns earlier, so onDestroy never
        // unregisters a receiver that was not registered.
        receiverRegistered = true;
        setContentView(R.layout.activity_main);

        viewPager = findView(R.id.viewPager);
        setupViewPager();

        // Each time this broadcast arrives, the receiver calls WeChatShare.register() again.
        // Sent by the WeChat app, so the receiver is exported (required from Android 14 on).
        ContextCompat.registerReceiver(this, wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), ContextCompat.RECEIVER_EXPORTED);

        familyViewModel = new FamilyViewModel();
        // Each new invite detail shows a confirm dialog naming the family and its creator;
        // touching outside does not dismiss it.
        familyViewModel.inviteDetailLiveData.observe(this, new androidx.lifecycle.Observer<GetFamilyInviteDetailResult>() {
            @Override
            public void onChanged(GetFamilyInviteDetailResult getFamilyInviteDetailResult) {
                ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.setTitle(R.string.join_new_family);
                confirmDialog.setNegativeButtonText(R.string.ignore);
                confirmDialog.setPositiveButtonText(R.string.join);
                confirmDialog.setMessage(getString(R.string.join_new_family_des, getFamilyInviteDetailResult.family_name, getFamilyInviteDetailResult.creator_nickname));
                confirmDialog.setNegativeButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // When the user came from the name input screen, ignoring the invite loads
                        // the first page of the family list and clears the pending ticket. For an
                        // invite intent or a pending ticket, the list is loaded and the ticket is
                        // left for the family list observer to clear.
                        if (getIntent().getBooleanExtra("enter_main_from_input_name", false)) {
                            familyViewModel.loadFamilyList(1, 1);
                            DeepLinkManager.pendingTicket = null;
                        } else if (InviteIntentUtils.isInviteIntent(getIntent()) || DeepLinkManager.pendingTicket != null) {
                            familyViewModel.loadFamilyList(1, 1);
                        }
                    }
                });
                confirmDialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        // Accepting sends the invitation and family uuids, and the pending ticket
                        // is cleared so it does not bring the invite back.
                        familyViewModel.acceptInvite(getFamilyInviteDetailResult.invitation_uuid, getFamilyInviteDetailResult.family_uuid, false);
                        DeepLinkManager.pendingTicket = null;
                    }
                });
                confirmDialog.show();
            }
        });
        familyViewModel.acceptInviteLiveData.observe(this, new androidx.lifecycle.Observer<AcceptFamilyInviteResult>() {
            @Override
            public void onChanged(AcceptFamilyInviteResult acceptFamilyInviteResult) {
                // Null results are ignored; otherwise the family info screen opens for the family
                // just joined.
                if (acceptFamilyInviteResult == null) {
                    return;
                }
                Intent intent = new Intent(MainActivity.this, FamilyInfoActivity.class);
                intent.putExtra("family_uuid", acceptFamilyInviteResult.family_uuid);
                startActivity(intent);
            }
        });
        VersionUpdateHelper.checkVersion(this, true);

        EventBus.getDefault().register(this);

        LogUtils.log("onCreate: intent=" + getIntent());
        // Tickets that arrive later come through this callback, while a ticket already pending is
        // loaded right below; both paths call loadInviteDetail the same way.
        DeepLinkManager.addCallback(new DeepLinkManager.JMLinkCallback() {
            @Override
            public void onTicket(String ticket) {
                familyViewModel.loadInviteDetail(0, ticket);
            }
        });
        if (DeepLinkManager.pendingTicket != null) {
            familyViewModel.loadInviteDetail(0, DeepLinkManager.pendingTicket);
        }
        // The launch intent is parsed here with isFirstRun true; onNewIntent passes false.
        handleIntent(getIntent(), true);
        // Coming from the name input screen loads the family list unless the intent's data path is
        // /family/invite. The list observer is attached afterwards, and LiveData delivers its
        // latest value to a newly started observer, so a result that comes back first is still
        // seen.
        if (getIntent() != null && getIntent().getBooleanExtra("enter_main_from_input_name", false)) {
            if (getIntent() != null && getIntent().getData() != null) {
                if (!"/family/invite".equals(getIntent().getData().getPath())) {
                    familyViewModel.loadFamilyList(1, 1);
                }
            } else {
                familyViewModel.loadFamilyList(1, 1);
            }
        }
        familyViewModel.familyListLiveData.observe(this, new androidx.lifecycle.Observer<FamilyListInfo>() {
            @Override
            public void onChanged(FamilyListInfo familyListInfo) {
                // Only an empty family list is handled here, and only when the user has a
                // nickname.
                if (familyListInfo != null && familyListInfo.total_amount == 0) {
                    String nickName = UserManager.getInstance().getNickname();
                    if (TextUtils.isEmpty(nickName)) {
                        return;
                    }
                    String familyName;
                    // The family name uses at most the first 16 characters of the nickname; a
                    // 20-character nickname is cut to its first 16.
                    if (nickName.length() <= 16) {
                        familyName = getString(R.string.family_of, nickName);
                    } else {
                        familyName = getString(R.string.family_of, nickName.substring(0, 16));
                    }
                    // From the name input screen a family is created. Otherwise, with an invite
                    // intent or a pending ticket, a TypeParam of 2 is posted, which opens
                    // NoFamilyActivity with that type.
                    if (getIntent().getBooleanExtra("enter_main_from_input_name", false)) {
                        familyViewModel.createFamily(familyName, null);
                    } else {
                        if (InviteIntentUtils.isInviteIntent(getIntent()) || DeepLinkManager.pendingTicket != null) {
                            EventBus.getDefault().post(new TypeParam(2));
                        }
                    }
                    // Cleared after either branch, so a stale ticket does not affect a later
                    // empty-list result.
                    DeepLinkManager.pendingTicket = null;
                }
            }
        });
        familyViewModel.createdFamilyLiveData.observe(this, new androidx.lifecycle.Observer<FamilyInfo>() {
            @Override
            public void onChanged(FamilyInfo familyInfo) {
            }
        });

        // A notification that arrived before this activity existed is opened now.
        if (MomentNavigator.pendingNotification != null) {
            MomentNavigator.openMoment(MomentNavigator.pendingNotification, true);
        }

        PushStatusReporter.reportPushEnabled();

        WeChatShare.getInstance();

        MoodCache.loadMoods(null);
        // Desk photo frame widgets are refreshed every time the app comes to the foreground.
        AppStatusMonitor.getInstance().addOnAppStatusListener(new AppStatusMonitor.AppStatusListener() {
            @Override
            public void onForeground() {
                DeskPhotoFrameWidgetUtil.refreshAllWidgets(getApplicationContext());
            }

            @Override
            public void onBackground() {

            }
        });

        // A cached token connects directly; if the server rejects it, the connect error handler
        // fetches a new one.
        if (!TextUtils.isEmpty(UserManager.getInstance().getRongToken())){
            connectRongIM(UserManager.getInstance().getRongToken());
        } else {
            fetchToken();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and removes the Rong message listener before the platform
        // teardown, and unregisters the WeChat receiver after it, only when it was registered.
        EventBus.getDefault().unregister(this);
        if (receiveMessageListener != null) {
            IMCenter.getInstance().removeAsyncOnReceiveMessageListener(receiveMessageListener);
            receiveMessageListener = null;
        }
        super.onDestroy();

        if (receiverRegistered) {
            unregisterReceiver(wxRefreshReceiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TaskIndexHolder event) {
        // Only position 8 refreshes the widgets; other positions are ignored here.
        if (event.getPosition() == 8) {
            DeskPhotoFrameWidgetUtil.refreshAllWidgets(getApplicationContext());
        }
    }

    private void handlePublishResult(Intent data) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.log("MainActivity onNewIntent: intent=" + intent);
        handleIntent(intent, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onFamilySelected(long familyUuid) {
        // A uuid of -1 turns off swiping between pages; any other value turns it on before the
        // family detail loads.
        viewPager.setCanScroll(familyUuid != -1);
        loadFamilyDetail(familyUuid);
    }

    public void openCameraPublish() {
        // An empty folder name gives the app's external files root, under which the Sandbox folder
        // is created if needed and used as the camera output path.
        String folderName = "";
        File externalFilesDir = getExternalFilesDir(folderName);
        File customFile = new File(externalFilesDir.getAbsolutePath(), "Sandbox");
        if (!customFile.exists()) {
            customFile.mkdirs();
        }
        SimpleCameraX camera = SimpleCameraX.of();
        camera.isAutoRotation(true);
        camera.setCameraMode(0);
        camera.setVideoFrameRate(25);
        // 3 × 1024 × 1024 gives 3,145,728; video frame rate is 25 and recordings stop at 100
        // seconds.
        camera.setVideoBitRate(3 * 1024 * 1024);
        camera.setRecordVideoMaxSecond(100);
        camera.isDisplayRecordChangeTime(true);
        camera.isManualFocusCameraPreview(false);
        camera.isZoomCameraPreview(true);
        camera.setOutputPathDir(customFile.getAbsolutePath() + File.separator);
        camera.setPermissionDeniedListener(null);
        camera.setPermissionDescriptionListener(null);
        camera.setImageEngine(new CameraImageEngine() {
            @Override
            public void loadImage(Context context, String url, ImageView imageView) {
                Glide.with(context).load(url).into(imageView);
            }
        });
        // The result comes back with request code 205 and is sent to the quick publish screen by
        // onActivityResult.
        camera.start(this, 205);
    }

    public void removeSingleChatFragment() {
        // Removing shifts main to 0 and group chat to 1; the instance stays in its field for
        // addSingleChatFragment to reinsert.
        if (pageAdapter.containsFragment(singleChatFragment)) {
            pageAdapter.removeFragment(singleChatFragment);
        }
    }

    public void setMainFragmentVisibility(int visibility) {
        mainFragment.setPublishTipVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BeginTimeParam event) {
        // The event marks the recent photos as ready and uses the event's begin time as the start
        // for the create_time analytics value.
        oneWeekImagesReady = true;
        runClipRecommend(event.begin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextHolder event) {
        ToastUtils.showShortToast(event.text);
        // Clears the keep-screen-on flag that an IndexHolder event sets.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexHolder holder) {
        // The screen stays on from an IndexHolder event until a TextHolder or GridPosition event
        // clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GridPosition publishChildEvent) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TypeParam event) {
        // Carries the event's type to NoFamilyActivity; the family list observer posts type 2.
        Intent intent = new Intent(this, NoFamilyActivity.class);
        intent.putExtra("type", event.type);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationParam event) {
        DeskPhotoFrameWidgetUtil.refreshAllWidgets(getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuitGroupChatEvent event) {
        // The group chat page's back arrow goes back to the main page, as the single chat page's
        // close button does.
        onEvent(new EmptyPayload());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyPayload showMainFragmentEvent) {
        // Returns to the main page using the same page-count rule as onBackPressed: index 1 with
        // three pages, 0 with two.
        if (viewPager.getChildCount() == 3) {
            viewPager.setCurrentItem(1);
        } else if (viewPager.getChildCount() == 2) {
            viewPager.setCurrentItem(0);
        }
    }

}
