package com.welvetra.recall.android.aide;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.aide.db.AideMsg;
import com.welvetra.recall.android.aide.db.AideMsgDatabase;
import com.welvetra.recall.android.aide.db.AlertInfo;
import com.welvetra.recall.android.aide.help.AideHelpActivity;
import com.welvetra.recall.android.base.BaseActivity;
import com.welvetra.recall.android.card.AlertBirthdayCard;
import com.welvetra.recall.android.card.AlertTodoCard;
import com.welvetra.recall.android.card.MsgCard;
import com.welvetra.recall.android.card.SearchImagesCard;
import com.welvetra.recall.android.card.TextCard;
import com.welvetra.recall.android.card.TextRightMsgCard;
import com.welvetra.recall.android.clip.model.ClipPrefs;
import com.welvetra.recall.android.clip.model.ClipSearchEngine;
import com.welvetra.recall.android.databinding.ActivityAideChatBinding;
import com.welvetra.recall.android.net.bean.AideChatResult;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.KeyBoardListenerHelper;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.InputPopup;

import events.AlertAddedEvent;
import event.AlertListChangedEvent;
import app.payload.DeleteAlertEvent;
import app.payload.EditAlertFamilyEvent;
import app.payload.EditAlertLocationEvent;
import app.payload.EditAlertTimeEvent;
import app.payload.EditAlertTipEvent;
import app.payload.EditAlertTitleOrRemarkEvent;
import app.payload.ReminderUuidParam;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AideChatActivity extends BaseActivity {

    public ActivityAideChatBinding binding;

    public AideViewModel viewModel;

    public AideChatAdapter adapter;

    /**
     * Session id sent with every message. It starts from the value saved in UserManager and is
     * replaced, and saved back, when a reply reports new_session.
     */
    public long sessionId;

    /**
     * Entry source read from the "enter_aide_chat_from" intent extra; it stays null when the
     * intent or the extra is missing.
     */
    public String enterFrom;
    public KeyBoardListenerHelper keyBoardHelper;

    // True from the start of an older page load until its cards are inserted or it ends.
    private boolean loadingOlder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_aide_chat);
        // Bind this activity as the lifecycle owner to ensure LiveData updates
        binding.setLifecycleOwner(this);
        viewModel = new ViewModelProvider(this).get(AideViewModel.class);
        binding.setAideViewModel(viewModel);

        binding.tvTitle.setText(R.string.benben_aide);
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AideChatActivity.this, AideHelpActivity.class);
                startActivity(intent);
            }
        });
        sessionId = UserManager.getInstance().getAideSessionId();
        if (getIntent() != null) {
            enterFrom = getIntent().getStringExtra("enter_aide_chat_from");
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AideChatAdapter();
        binding.recyclerView.setAdapter(adapter);
        // Gives every item 20 dp of space below it. Only the bottom offset is set, so the other
        // sides keep the zero values RecyclerView passes in.
        binding.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public final int bottomSpace = DensityUtils.dp2px(20);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

                outRect.bottom = bottomSpace;
            }
        });
        // Checks only when scrolling settles into SCROLL_STATE_IDLE, so an older-page load starts
        // after a scroll ends, not during a drag. childCount > 0 skips an empty list, where
        // position 0 means nothing.
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItem == 0 && childCount > 0) {
                    //在顶部
                    LogUtils.debug("onScrollStateChanged onTop");
                    // hasMore turns false once a page comes back shorter than the page size or
                    // empty. loadingOlder is set before the asynchronous load so repeated idle
                    // events at the top do not start a second load. onPageLoaded or
                    // onPageLoadFailed clears it.
                    if (adapter.isHasMore() && !loadingOlder) {
                        loadingOlder = true;
                        loadMessages(false);
                    }
                }
            }
        });

        binding.inputEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the field has text. Clearing the field after a send
                // disables it again through this callback.
                binding.send.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The expand arrow shows once the text wraps past two lines: at three lines it is
                // visible, at two it is gone.
                binding.arrowUp.setVisibility(binding.inputEdittext.getLineCount() > 2 ?
                        View.VISIBLE : View.GONE);
            }
        });
        binding.arrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a larger editor seeded with the current text and cursor. Its callback
                // writes the edited text back and restores the cursor, which re-runs the
                // TextWatcher above.
                InputPopup inputPopup = new InputPopup(AideChatActivity.this,
                        binding.inputEdittext.getText().toString(),
                        binding.inputEdittext.getSelectionStart(), new InputPopup.InputPopupCallback() {
                    @Override
                    public void onTextUpdated(String newText, int selectionStart) {
                        binding.inputEdittext.setText(newText);
                        binding.inputEdittext.setSelection(selectionStart);
                    }
                });
                inputPopup.showAtLocation(AideChatActivity.this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        });
        binding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's message is shown as a right-side card and stored through addCard
                // before the request goes out. The field is read again for the request, so both
                // reads must happen before the field is cleared below.
                TextRightMsgCard textRightMsgCard = new TextRightMsgCard();
                textRightMsgCard.text = binding.inputEdittext.getText().toString();
                addCard(textRightMsgCard);
                // aideInputting is the waiting indicator; the chatResult observer hides it on any
                // reply, including a null one.
                binding.aideInputting.setVisibility(View.VISIBLE);
                viewModel.sendMessage(sessionId, binding.inputEdittext.getText().toString(), 1);
                binding.inputEdittext.setText(null);
            }
        });
        // Handles each reply posted to chatResult. Any branch without usable content falls back to
        // showEmptyTip: a null result, an empty message or keyword, a missing reminder, an empty
        // birthday list, or a process_type outside 1 to 4.
        viewModel.chatResult.observe(this, new Observer<AideChatResult>() {
            @Override
            public void onChanged(AideChatResult aideChatResult) {
                binding.aideInputting.setVisibility(View.GONE);
                long time = System.currentTimeMillis();
                if (aideChatResult == null) {
                    showEmptyTip();
                } else {
                    // A reply that opens a new session replaces sessionId and stores it in
                    // UserManager, so later sends use it and the next onCreate reads it from
                    // there.
                    if (aideChatResult.new_session) {
                        sessionId = aideChatResult.session_uuid;
                        UserManager.getInstance().setAideSessionId(sessionId);
                    }
                    if (aideChatResult.process_type == 1) {
                        if (TextUtils.isEmpty(aideChatResult.message)) {
                            showEmptyTip();
                        } else {
                            TextCard textCard = new TextCard();
                            textCard.text = aideChatResult.message;
                            addCard(textCard);
                        }
                    } else if (aideChatResult.process_type == 2) {
                        if (TextUtils.isEmpty(aideChatResult.retrieval_keyword)) {
                            showEmptyTip();
                        } else {
                            //搜索图片
                            startSearch(AideChatActivity.this, aideChatResult.retrieval_keyword);
                        }
                    } else if (aideChatResult.process_type == 3) {
                        if (aideChatResult.reminder_info == null) {
                            showEmptyTip();
                        } else {
                            // Types 3 and 4 post AlertAddedEvent and AlertListChangedEvent to
                            // other EventBus subscribers before adding the card.
                            EventBus.getDefault().post(new AlertAddedEvent());
                            EventBus.getDefault().post(new AlertListChangedEvent());

                            AlertTodoCard todoCard = new AlertTodoCard();
                            todoCard.reminder = aideChatResult.reminder_info;
                            addCard(todoCard);
                        }
                    } else if (aideChatResult.process_type == 4) {
                        if (aideChatResult.birthday_info_list == null || aideChatResult.birthday_info_list.size() == 0) {
                            showEmptyTip();
                        } else {
                            EventBus.getDefault().post(new AlertAddedEvent());
                            EventBus.getDefault().post(new AlertListChangedEvent());

                            AlertBirthdayCard birthdayCard = new AlertBirthdayCard();
                            birthdayCard.birthdays = aideChatResult.birthday_info_list;
                            addCard(birthdayCard);
                        }
                    } else {
                        long time1 = System.currentTimeMillis();
                        LogUtils.debug("chatLiveData time= " + (time1 - time));
                        showEmptyTip();
                    }
                }
            }
        });
        keyBoardHelper = new KeyBoardListenerHelper(this);
        // When the keyboard opens, jumps to the last card so the newest message stays in view
        // above it.
        keyBoardHelper.setOnKeyBoardChangeListener(new KeyBoardListenerHelper.OnKeyBoardChangeListener() {
            @Override
            public void onKeyboardChanged(boolean isShow, int keyBoardHeight) {

                LogUtils.debug("OnKeyBoardChange isShow=" + isShow + " keyBoardHeight=" + keyBoardHeight);
                if (isShow) {
                    binding.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        });

        // The first page loads at once. Its result either fills the list and scrolls to the
        // bottom, or adds the enter tip when nothing comes back.
        loadMessages(true);

        // Registered last, after adapter and binding exist, because the @Subscribe handlers below
        // call into the adapter. onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread with the cards built by loadMessages. Each page is reversed and
     * inserted at index 0, so it lands above what is already shown. A page shorter than pageSize
     * ends paging. With pageSize 16, a page of 10 sets hasMore to false, while a full page of 16
     * leaves it set; the next top scroll then tries again, and an empty result there ends paging.
     */
    private void onPageLoaded(boolean firstPage, final int pageSize, final List<MsgCard> messages) throws Throwable {
        if (messages != null && messages.size() > 0) {
            LogUtils.debug("result= " + messages);
            Collections.reverse(messages);
            if (firstPage) {
                adapter.addCards(0, messages);
                // The first page uses a full refresh and then jumps to the bottom so the newest
                // card is visible.
                adapter.notifyDataSetChanged();
                if (messages.size() < pageSize) {
                    adapter.setHasMore(false);
                }
                binding.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            } else {
                // Older pages are inserted 300 ms later with notifyItemRangeInserted rather than a
                // full refresh. loadingOlder is cleared only inside this delayed task, so no new
                // older-page load can start while it waits.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addCards(0, messages);
                        adapter.notifyItemRangeInserted(0, messages.size());
                        if (messages.size() < pageSize) {
                            adapter.setHasMore(false);
                        }
                        loadingOlder = false;
                    }
                }, 300);
            }
        } else {
            // An empty first page means no stored history, so the enter tip is added. It goes
            // through addCard, so it is also passed to saveToDatabase. hasMore is turned off in
            // both cases.
            if (firstPage) {
                showEnterTip();
            } else {
                loadingOlder = false;
            }
            adapter.setHasMore(false);
        }
    }

    /**
     * hasMore is left as it was on failure, so scrolling to the top again retries the older page.
     * A failed first page shows the enter tip instead.
     */
    private void onPageLoadFailed(boolean firstPage, Throwable t) throws Throwable {
        if (firstPage) {
            showEnterTip();
        } else {
            loadingOlder = false;
        }
        LogUtils.error(t);
    }

    /**
     * All three ClipPrefs flags must be set before any search runs. If any is false, a text card
     * with chat_search_image_index_tip is added instead.
     */
    private void searchPhotos(String text) {
        //判断否设置了要搜索，判断模型是否下载
        if (ClipPrefs.getInstance().isClipClickStartYet()
                && ClipPrefs.getInstance().isModelDownloaded()
                && ClipPrefs.getInstance().isRecentIndexShown()) {
            //编码
            boolean indexReady = ClipSearchEngine.getInstance().startIndexing(this, new SearchIndexCallback(this, text));
            if (indexReady) {
                //编码结束
                List<ClipSearchEngine.SearchResult> probPhotoDataList1 = ClipSearchEngine.getInstance().searchByText(this, text);
                LogUtils.debug("probPhotoDataList1==" + probPhotoDataList1);
                addSearchImagesCard(text, probPhotoDataList1);
            }
        } else {
            TextCard textCard = new TextCard();
            textCard.text = getString(R.string.chat_search_image_index_tip);
            addCard(textCard);
        }
    }

    /**
     * Keeps at most the first 6 results: 10 results show 6, and 4 results show all 4. The kept
     * list and the keyword form a SearchImagesData, the same type loadMessages reads back from
     * stored type_search_images content.
     */
    public void addSearchImagesCard(String retrievalKeyword, final List<ClipSearchEngine.SearchResult> probPhotoDataList) {
        SearchImagesCard card = new SearchImagesCard();
        SearchImagesCard.SearchImagesData searchData = new SearchImagesCard.SearchImagesData();
        final int maxDisplayCount = 6;
        final ArrayList<ClipSearchEngine.SearchResult> displayImages = new ArrayList<>();
        for (int i = 0; i < probPhotoDataList.size() && i < maxDisplayCount; i++) {
            displayImages.add(probPhotoDataList.get(i));
        }
        searchData.images = displayImages;
        searchData.keyword = retrievalKeyword;
        card.searchData = searchData;

        addCard(card);
    }

    /**
     * Single path for new cards at runtime: append at the end, hand the card to
     * adapter.saveToDatabase, refresh, then scroll to the last position. Paged history does not
     * pass through here.
     */
    public void addCard(MsgCard card) {
        adapter.addCard(card);
        adapter.saveToDatabase(card);
        adapter.notifyDataSetChanged();
        binding.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Builds one page of cards off the main thread. Two queries run on the AsyncExecutors
     * executor: all AlertInfo rows, and one page of AideMsg rows. zip combines them once both have
     * emitted. The mapped cards go to onPageLoaded on the main thread, and any error goes to
     * onPageLoadFailed.
     */
    public void loadMessages(boolean firstPage) {
        final int pageSize = 16;
        Observable<List<AlertInfo>> alertInfoSource = Observable.create(new ObservableOnSubscribe<List<AlertInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AlertInfo>> emitter) throws Throwable {
                emitter.onNext(AideMsgDatabase.getInstance().getAlertInfoDao().getAll());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()));
        // Read on the calling thread before the background query starts, so the page offset
        // matches the cards held in the adapter at call time.
        final int cardCount = adapter.getCardCount();
        Observable<List<AideMsg>> aideMsgSource = Observable.create(new ObservableOnSubscribe<List<AideMsg>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AideMsg>> emitter) throws Throwable {
                emitter.onNext(AideMsgDatabase.getInstance().getAideMsgDao().getPage(cardCount, pageSize));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()));
        Observable.zip(alertInfoSource, aideMsgSource,
                        new io.reactivex.rxjava3.functions.BiFunction<List<AlertInfo>, List<AideMsg>, List<MsgCard>>() {
                            @Override
                            public List<MsgCard> apply(List<AlertInfo> aideList, List<AideMsg> aideMsgList) throws Throwable {
                                List<MsgCard> cards = new ArrayList<>();
                                Gson gson = new Gson();
                                for (AideMsg msg : aideMsgList) {
                                    // Stored rows become cards by type. For text, uid "aide" gives
                                    // a left-side assistant card and any other uid a right-side
                                    // user card. Rows of any other type produce no card.
                                    if ("type_text".equals(msg.type)) {
                                        if ("aide".equals(msg.uid)) {
                                            TextCard textCard = new TextCard();
                                            textCard.text = msg.msgContent;
                                            cards.add(textCard);
                                        } else {
                                            TextRightMsgCard textRightMsgCard = new TextRightMsgCard();
                                            textRightMsgCard.text = msg.msgContent;
                                            cards.add(textRightMsgCard);
                                        }
                                    } else if ("type_alert_birthday".equals(msg.type)) {
                                        AlertBirthdayCard birthdayCard = new AlertBirthdayCard();
                                        // Birthday rows store only a JSON array of reminder uuids.
                                        // Each uuid is matched against AlertInfo.reminderUuid, and
                                        // that row's content is parsed as BirthdayInfo. Uuids with
                                        // no matching row, or content that parses to null, are
                                        // dropped, so the card can hold fewer birthdays than were
                                        // stored, or none.
                                        ArrayList<Long> uuidList = gson.fromJson(msg.msgContent,
                                                new TypeToken<ArrayList<Long>>() {
                                                }.getType());
                                        ArrayList<AideChatResult.BirthdayInfo> realBirthdays = new ArrayList<>();
                                        if (uuidList != null) {
                                            for (Long uuid : uuidList) {
                                                if (aideList != null) {
                                                    for (AlertInfo item : aideList) {
                                                        if (item.reminderUuid == uuid) {
                                                            //找到了
                                                            AideChatResult.BirthdayInfo realBirthday = gson.fromJson(item.content,
                                                                    AideChatResult.BirthdayInfo.class);
                                                            if (realBirthday != null) {
                                                                realBirthdays.add(realBirthday);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        birthdayCard.birthdays = realBirthdays;
                                        cards.add(birthdayCard);
                                    } else if ("type_alert_todo".equals(msg.type)) {
                                        AlertTodoCard todoCard = new AlertTodoCard();
                                        Long uuid = gson.fromJson(msg.msgContent, Long.class);
                                        AideChatResult.ReminderInfo realTodo = null;
                                        if (uuid != null && aideList != null) {
                                            for (AlertInfo item : aideList) {
                                                if (item.reminderUuid == uuid) {
                                                    //找到了
                                                    realTodo = gson.fromJson(item.content,
                                                            AideChatResult.ReminderInfo.class);
                                                }
                                            }
                                        }
                                        todoCard.reminder = realTodo;
                                        cards.add(todoCard);
                                    } else if ("type_search_images".equals(msg.type)) {
                                        SearchImagesCard imagesCard = new SearchImagesCard();
                                        // Search-image rows hold the SearchImagesData as JSON,
                                        // parsed straight into the card.
                                        SearchImagesCard.SearchImagesData imagesData = gson.fromJson(msg.msgContent, SearchImagesCard.SearchImagesData.class);
                                        imagesCard.searchData = imagesData;
                                        cards.add(imagesCard);
                                    }
                                }
                                return cards;
                            }
                        })
                .subscribeOn(Schedulers.from(AsyncExecutors.getExecutor()))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.functions.Consumer<List<MsgCard>>() {
                    @Override
                    public void accept(List<MsgCard> messages) throws Throwable {
                        onPageLoaded(firstPage, pageSize, messages);
                    }
                }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Throwable {
                        onPageLoadFailed(firstPage, t);
                    }
                });
    }

    /**
     * Both tips are ordinary TextCards added through addCard, so they are saved like any other
     * card.
     */
    public void showEnterTip() {
        String tip = getString(R.string.benben_enter_msg_tip);
        TextCard textCard = new TextCard();
        textCard.text = tip;
        addCard(textCard);
    }

    /**
     * Fallback for null replies and for replies with no usable content.
     */
    public void showEmptyTip() {
        String tip = getString(R.string.benben_empty_msg_tip);
        TextCard textCard = new TextCard();
        textCard.text = tip;
        addCard(textCard);
    }

    /**
     * Static entry point to the private searchPhotos; the chatResult observer uses it for
     * process_type 2.
     */
    public static void startSearch(AideChatActivity aideChatActivity, String keyword) {
        aideChatActivity.searchPhotos(keyword);
    }

    /**
     * Returns the activity's mainHandler; SearchIndexCallback posts ProgressRunnable to it.
     */
    public static Handler getUiHandler(AideChatActivity activity) {
        return activity.mainHandler;
    }

    /**
     * Same handler as getUiHandler; SearchIndexCallback posts SearchDoneRunnable to it.
     */
    public static Handler getUiHandlerForSearch(AideChatActivity activity) {
        return activity.mainHandler;
    }

    /**
     * These handlers run on the main thread (ThreadMode.MAIN). Each passes the reminder uuid, plus
     * the edit request where the event has one, to the matching adapter method so shown reminder
     * cards can follow the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAlertEvent(DeleteAlertEvent event) {
        adapter.markReminderDeleted(event.reminderUuid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTodoNotifyFamilyYetEvent(ReminderUuidParam event) {
        adapter.markSharedFamilyNotified(event.reminderUuid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlertTitleOrRemarkEvent(EditAlertTitleOrRemarkEvent event) {
        adapter.updateTitle(event.alertRequest, event.reminderUuid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlertLocationEvent(EditAlertLocationEvent event) {
        adapter.updateAddress(event.alertRequest, event.reminderUuid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlertFamilyEvent(EditAlertFamilyEvent event) {
        adapter.updateFamily(event.alertRequest, event.reminderUuid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlertTimeEvent(EditAlertTimeEvent event) {
        adapter.updateEventTime(event.alertRequest, event.reminderUuid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditAlertTipEvent(EditAlertTipEvent event) {
        adapter.updateAdvanceRemind(event.alertRequest, event.reminderUuid);
    }

    /**
     * Unregistering stops the subscriber methods above from receiving events after the screen
     * closes; the keyboard listener is released too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        if (keyBoardHelper != null) {
            keyBoardHelper.destroy();
        }
    }
}
