/*
 * Shows and edits the comment thread of one moment as a chat-style list. Comments come from the
 * fragment arguments and from a server fetch. Each batch is sorted by creation time and flattened
 * by addCommentItem into listItems, which the inner CommentAdapter renders directly. A time row is
 * inserted before a comment after a long gap, and the bubble type depends on that gap and on who
 * wrote the previous comment. Sending and deleting call MomentService on an IO thread, handle
 * results on the main thread and post the new comment count on the EventBus; after a deletion the
 * whole list is rebuilt from commentItems.
 */
package com.welvetra.recall.android.interact;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.payload.CommentAmountParam;
import app.payload.CommentAmountParamK;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.databinding.FragmentCommentBinding;
import com.welvetra.recall.android.my.ReportActivity;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseArrayResponse;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.CommentResponse;
import com.welvetra.recall.android.net.bean.MomentDetailResponse;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.DateUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.DensityUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;
import com.welvetra.recall.android.view.ConfirmDialog;

import imageloader.ImageLoader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommentFragment extends Fragment {
    private FragmentCommentBinding binding;
    /**
     * Comments passed in through the arguments; shown once in onCreateView before the server list
     * arrives.
     */
    private ArrayList<MomentDetailResponse.CommentItem> comments;
    private long momentUuid;
    private CommentAdapter adapter;

    /**
     * Raw comment data behind the rows, kept so the list can be rebuilt from scratch after a
     * deletion; showComments appends fetched batches and addCommentItem appends the user's own
     * sent comments.
     */
    private List<MomentDetailResponse.CommentItem> commentItems = new ArrayList<>();
    /**
     * The rows the adapter renders, shared by reference with CommentAdapter, so every change here
     * must be followed by a notify call on the adapter.
     */
    private List<CommentListItem> listItems = new ArrayList<>();

    /**
     * Creation time and author of the last comment appended; -1 means none yet, which makes the
     * first comment's gap larger than five minutes so it gets a time row and an avatar bubble.
     */
    private long lastTime = -1;
    private long lastUuid = -1;
    /**
     * Counts comment rows only, not time rows; posted on the EventBus whenever it changes.
     */
    private int commentCount = 0;

    /**
     * The popup, its view and its scale animator are created lazily on the first long press and
     * reused after that.
     */
    private PopupWindow popupMenu;
    private View popupView;
    private ValueAnimator animator;
    /**
     * Holds the fetch subscriptions so onDestroyView can dispose them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set while a send request is in flight so repeated taps or editor actions cannot post the
     * same text twice; cleared in both the success and the failure callback.
     */
    private boolean sending;

    /**
     * Ignores responses that are null, not "success" or without data, leaving the current rows
     * untouched; otherwise passes the refresh flag through to showComments.
     */
    private void onCommentsLoaded(boolean refresh, BaseArrayResponse<MomentDetailResponse.CommentItem> response) throws Throwable {
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            showComments(response.data, refresh);
            Logger.d("momentUuid = %d, getComments() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
        }
    }

    /**
     * Reports a failed fetch with a toast that includes the error message, and logs the throwable.
     */
    private void onCommentsFailed(Throwable throwable) throws Throwable {
        ToastUtils.showShortToast(getString(R.string.get_comments_failed) + "\uff1a" + throwable.getMessage());
        Logger.e(throwable, "getComments() response");
    }

    /**
     * Creates a new instance of this fragment for the given moment and its comments.
     *
     * @param momentUuid uuid of the moment.
     * @param comments   comments already known for the moment.
     * @return A new instance of fragment CommentFragment.
     */
    public static CommentFragment newInstance(long momentUuid, ArrayList<MomentDetailResponse.CommentItem> comments) {
        // The two keys stored here are read back in onCreate under the same names.
        CommentFragment fragment = new CommentFragment();
        Bundle args = new Bundle();
        args.putLong("moment_uuid", momentUuid);
        args.putParcelableArrayList("moment_comments", comments);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for confirmation before deleting; the request starts when the positive button is
     * tapped, and its outcome arrives later in onCommentDeleted or onDeleteFailed, after the
     * dialog has been dismissed.
     */
    private void showDeleteConfirm(CommentListItem commentBean) {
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
                deleteComment(commentBean);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * One row of the rendered list: a time row, built with the time constructor, carries only a
     * timestamp, while a comment row carries the comment and one of the four bubble types; the
     * type doubles as the RecyclerView view type.
     */
    public class CommentListItem {
        public static final int TYPE_TIME = 1;  // time between comments
        public static final int TYPE_RECEIVE_AVATAR = 2;  // comment from other
        public static final int TYPE_RECEIVE_NO_AVATAR = 3;
        public static final int TYPE_SEND_AVATAR = 4;  // comment from you
        public static final int TYPE_SEND_NO_AVATAR = 5;
        public int type = 0;
        public long time;
        public MomentDetailResponse.CommentItem commentItem;

        public CommentListItem(int type, long time) {
            this.type = type;
            this.time = time;
        }

        public CommentListItem(int type, MomentDetailResponse.CommentItem commentItem) {
            this.type = type;
            this.commentItem = commentItem;
        }
    }

    /**
     * Appends one comment to listItems, preceded by a time row when it was created more than five
     * minutes (300000 ms) after the previous one. Example: with lastTime at 1,000,000, a comment
     * created at 1,200,000 gets no time row and, if the same user wrote both, a bubble without
     * avatar; one created at 1,400,001 gets a time row. Callers must append in creation order,
     * since lastTime and lastUuid only track the last item appended.
     */
    private void addCommentItem(MomentDetailResponse.CommentItem commentItem, boolean userSent) {
        long createTime = commentItem.comment.create_time;
        // a time label precedes a comment more than five minutes after the previous one
        if (createTime - lastTime > 300000L) {
            listItems.add(new CommentListItem(CommentListItem.TYPE_TIME, createTime));
        }
        // The bubble type is resolved from the previous comment's values, so this must run before
        // lastTime and lastUuid are updated below.
        listItems.add(new CommentListItem(resolveBubbleType(lastTime, lastUuid, commentItem), commentItem));
        ++commentCount;
        lastTime = commentItem.comment.create_time;
        lastUuid = commentItem.comment.user_uuid;
        // Fetched comments are already added to commentItems by showComments, so only locally sent
        // ones are recorded here.
        if (userSent) {
            commentItems.add(commentItem);
        }
    }

    /**
     * Posts the text in the input field as a new comment. The blank check trims the text because
     * the send button is enabled for any non-empty text, including text made only of whitespace.
     */
    private void sendComment() {
        if (sending) {
            return;
        }
        if (binding.commentView.getText().toString().trim().length() == 0) {
            ToastUtils.showShortToastRes(R.string.can_not_send_blank_comment);
            return;
        }
        // Set before the request is built so that a second call during the network round trip
        // returns early at the check above.
        sending = true;

        Map<String, Object> map = new HashMap<>();
        map.put("pid", 0);
        map.put("user_uuid", ComponentManager.getInstance().getUserComponent().getUserUuid());
        map.put("content", binding.commentView.getText().toString());
        map.put("type", 1);
        // The content sent is the untrimmed field text; the same text is read again in
        // onCommentSent to build the local row, so the field must not be cleared before then.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new JSONObject(map).toString());

        NetManager.getInstance().createService(MomentService.class)
                .comment(momentUuid, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCommentSent, this::onCommentFailed);
    }

    /**
     * Deletes on the server by comment id; the local rows change only when the response arrives.
     */
    private void deleteComment(CommentListItem commentBean) {
        NetManager.getInstance().createService(MomentService.class)
                .deleteComment(momentUuid, commentBean.commentItem.comment.id, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onCommentDeleted(commentBean, response), CommentFragment::onDeleteFailed);
    }

    // update listItems, commentCount, commentItems and refresh adapter
    private void showComments(List<MomentDetailResponse.CommentItem> beans, boolean refresh) {
        // A refresh discards every row and resets the trailing time and author, so the next
        // comment starts a fresh run with a time row and an avatar.
        if (refresh) {
            listItems.clear();
            commentCount = 0;
            lastTime = -1;
            lastUuid = -1;
            commentItems.clear();
        }

        // commentItems takes the batch in the order it arrived; the sort below reorders the batch
        // itself by creation time, ascending, before the rows are built.
        commentItems.addAll(beans);
        Collections.sort(beans, new Comparator<MomentDetailResponse.CommentItem>() {
            @Override
            public int compare(MomentDetailResponse.CommentItem o1, MomentDetailResponse.CommentItem o2) {
                // Compares with three explicit branches instead of returning the long difference,
                // since compare must return an int.
                if (o1.comment.create_time - o2.comment.create_time < 0) {
                    return -1;
                } else if (o1.comment.create_time - o2.comment.create_time == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });

        // Passes false because the batch was already added to commentItems above.
        for (int i = 0; i < beans.size(); ++i) {
            addCommentItem(beans.get(i), false);
        }
        adapter.notifyDataSetChanged();
        // Jumps to the last row so the newest comment is in view.
        binding.commentList.scrollToPosition(listItems.size() - 1);
        // Subscribers receive the comment count, not the row count, which also includes time rows.
        EventBus.getDefault().post(new CommentAmountParam(commentCount));
    }

    /**
     * The parameters shadow the fields of the same name; callers pass the values of the previous
     * comment. A comment by the same author within five minutes of the previous one gets the
     * compact type without avatar, otherwise the avatar type. Send or receive depends on whether
     * the author is the current user.
     */
    private int resolveBubbleType(long lastTime, long lastUserUuid, MomentDetailResponse.CommentItem comment) {
        if (comment.comment.user_uuid != UserManager.getInstance().getUserUuid()) { // other's comment
            if ((comment.comment.create_time - lastTime) <= 300000L
                    && lastUserUuid == comment.comment.user_uuid) {
                return CommentListItem.TYPE_RECEIVE_NO_AVATAR;
            } else {
                return CommentListItem.TYPE_RECEIVE_AVATAR;
            }
        } else { // user's comment
            if ((comment.comment.create_time - lastTime) <= 300000L
                    && lastUserUuid == comment.comment.user_uuid) {
                return CommentListItem.TYPE_SEND_NO_AVATAR;
            } else {
                return CommentListItem.TYPE_SEND_AVATAR;
            }
        }
    }

    /**
     * Loads the full comment list for the moment; the subscription is kept in disposables so it
     * ends with the view.
     */
    private void fetchComments(boolean refresh) {
        disposables.add(NetManager.getInstance().createService(MomentService.class)
                .getComments(momentUuid, UserManager.getInstance().getUserUuid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onCommentsLoaded(refresh, response), this::onCommentsFailed));
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of CommentInputActivity, started with request code 92 from the input
        // field's click listener. A non-empty comment is copied back into the field and sent at
        // once when the "to_send" extra is true; sendComment reads the field, so the text must be
        // set first.
        if (resultCode == Activity.RESULT_OK) {
            if (92 == requestCode) {
                String comment = data.getStringExtra("comment");
                if (!TextUtils.isEmpty(comment)) {
                    binding.commentView.setText(comment);
                    boolean toSend = data.getBooleanExtra("to_send", false);
                    if (toSend) {
                        sendComment();
                    }
                }
            }
        }
    }

    private void onCommentSent(BaseResponse<CommentResponse> response) throws Throwable {
        // Clears the sending flag before checking the response, so a failed result code still
        // allows another attempt.
        sending = false;
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            CommentResponse data = response.data;
            // The new row is built locally from the field text, the id returned by the server, the
            // current user's profile and the device clock, without fetching the list again.
            addCommentItem(new MomentDetailResponse.CommentItem(new MomentDetailResponse.Comment(response.data.id,
                    binding.commentView.getText().toString(), UserManager.getInstance().getUserUuid(), System.currentTimeMillis()),
                    new MomentDetailResponse.User(UserManager.getInstance().getNickname(), UserManager.getInstance().getAvatar(),
                            UserManager.getInstance().getUserUuid())), true);
            adapter.notifyDataSetChanged();
            binding.commentList.scrollToPosition(listItems.size() - 1);
            EventBus.getDefault().post(new CommentAmountParam(commentCount));
            // Clearing comes after the row is built because the row takes its content from this
            // field.
            binding.commentView.setText("");

            Map<String, Object> map = new HashMap<>();
            map.put("moment_uuid", Long.toString(momentUuid));
            // pid is taken from the server response, not from the 0 sent in the request.
            map.put("pid", Long.toString(data.pid));
            Analytics.reportEvent("comment_moment", map);
            Logger.d("momentUuid = %d, comment() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
        }
    }

    private void onCommentFailed(Throwable throwable) throws Throwable {
        sending = false;
        // getString only works while the fragment is attached, hence the isAdded check; the
        // sending flag is reset either way.
        if (isAdded()) {
            ToastUtils.showShortToast(getString(R.string.comment_failed) + "\uff1a" + throwable.getMessage());
        }
        Logger.e(throwable, "comment() response");
    }

    private void onCommentDeleted(CommentListItem commentBean, BaseResponse<Boolean> response) throws Throwable {
        // On success the row is first removed with a single-item notification, then the whole list
        // is rebuilt from commentItems, which also recomputes commentCount, the time rows and the
        // bubble types around the gap.
        if (response != null && "success".equals(response.result_code) && response.data != null) {
            // CommentListItem does not override equals, so indexOf finds the row by identity; the
            // index is -1 when that row object is no longer in the list, for example after a fetch
            // refresh replaced the rows.
            int index = listItems.indexOf(commentBean);
            if (index >= 0) {
                listItems.remove(index);
                --commentCount;
                adapter.notifyItemRemoved(index);
                EventBus.getDefault().post(new CommentAmountParamK(commentCount));

                Map<String, Object> map = new HashMap<>();
                map.put("moment_uuid", Long.toString(momentUuid));
                map.put("comment_id", Long.toString(commentBean.commentItem.comment.id));
                Analytics.reportEvent("delete_comment", map);
            }

            commentItems.remove(commentBean.commentItem);

            // With refresh set, showComments clears commentItems before adding the batch, so the
            // batch must be a copy; passing commentItems itself would empty it.
            List<MomentDetailResponse.CommentItem> responseComments = new ArrayList<>();
            responseComments.addAll(commentItems);
            showComments(responseComments, true);
            Logger.d("momentUuid = %d, deleteComment() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
        }
    }

    /**
     * Static because it touches no fragment state; shows a fixed message and logs the throwable.
     */
    private static void onDeleteFailed(Throwable throwable) throws Throwable {
        ToastUtils.showShortToastRes(R.string.delete_comment_failed);
        Logger.e(throwable, "deleteComment() response");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist when the fragment was made with newInstance; otherwise momentUuid stays
        // 0 and comments stays null.
        if (getArguments() != null) {
            momentUuid = getArguments().getLong("moment_uuid");
            comments = getArguments().getParcelableArrayList("moment_comments");
        }
    }

    @Override
    public void onDestroyView() {
        // Disposes pending fetches so their callbacks do not reach a binding whose view is gone.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = (FragmentCommentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_comment, container, false);
        // Ties the binding to the view lifecycle, matching the disposal in onDestroyView.
        binding.setLifecycleOwner(getViewLifecycleOwner());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.commentList.setLayoutManager(layoutManager);
        // The adapter gets the listItems list itself, not a copy, and must exist before
        // showComments runs below, since that calls notifyDataSetChanged.
        adapter = new CommentAdapter(getContext(), listItems);
        binding.commentList.setAdapter(adapter);

        // Tapping the field opens CommentInputActivity with the current text; its result comes
        // back in onActivityResult under request code 92.
        binding.commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommentInputActivity.class);
                intent.putExtra("comment", binding.commentView.getText().toString());
                startActivityForResult(intent, 92);
            }
        });

        binding.commentView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows emptiness only; whitespace-only text is rejected later in
                // sendComment.
                binding.sendView.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.commentView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden before sending; returning true marks the done action as
                // handled, while other actions are left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    sendComment();
                    return true;
                }
                return false;
            }
        });

        binding.sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // Shows the comments passed in straight away, then replaces them with the server list,
        // since fetchComments also refreshes.
        if (comments.size() > 0) {
            showComments(comments, true);
        }
        fetchComments(true);

        return binding.getRoot();
    }

    /**
     * Renders listItems by row type; the list is owned and changed by the fragment, which calls
     * the notify methods.
     */
    public class CommentAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

        private Context context;
        private List<CommentListItem> items;

        public CommentAdapter(Context context, List<CommentListItem> items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Toggles a context menu next to a long-pressed comment. The window and the report action
         * are set up once; the copy and delete listeners are rebound on every call because they
         * capture the item that was pressed.
         */
        private void showPopupMenu(View anchor, CommentListItem item) {
            // Initialize the popup window.
            if (popupMenu == null) {
                popupView = getLayoutInflater().inflate(R.layout.comment_popup_menu, null);
                popupView.findViewById(R.id.ll_report).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), ReportActivity.class));
                        popupMenu.dismiss();
                    }
                });

                popupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupMenu.setFocusable(false);
                // Closes the popup window when touch outside.
                popupMenu.setOutsideTouchable(true);
            }

            // Delete is offered only on comments whose author is the current user.
            if (item.commentItem.user.user_uuid == UserManager.getInstance().getUserUuid()) {
                popupView.findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
            } else {
                popupView.findViewById(R.id.ll_delete).setVisibility(View.GONE);
            }

            popupView.findViewById(R.id.ll_copy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip's label and text are both the comment content.
                    cm.setPrimaryClip(ClipData.newPlainText(item.commentItem.comment.content, item.commentItem.comment.content));
                    ToastUtils.showShortToastRes(R.string.copy_successful);
                    popupMenu.dismiss();
                }
            });

            popupView.findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteConfirm(item);
                    popupMenu.dismiss();
                }
            });

            // A press while the menu is open closes it instead of opening it again.
            if (popupMenu.isShowing()) {
                popupMenu.dismiss();
            } else {
                if (animator == null) {
                    // Grows the menu from 10% to full scale over 200 ms each time it is shown; one
                    // animator is reused across calls.
                    animator = ValueAnimator.ofFloat(0.1f, 1.0f);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float value = (float) animation.getAnimatedValue();
                            popupMenu.getContentView().setScaleX(value);
                            popupMenu.getContentView().setScaleY(value);
                        }
                    });

                    animator.setDuration(200);
                }

                animator.start();

                // Displays like a QuickAction from the anchor view.
                int[] location = new int[2];
                // location[1] is the anchor's top edge in window coordinates, used to decide
                // whether the menu fits above it.
                anchor.getLocationInWindow(location);

                // Measuring with 0, an unspecified spec, gives the menu's wrap-content height
                // before the window is shown.
                popupView.measure(0, 0);
                // Placed above when the space over the anchor exceeds the menu height plus 11 dp.
                // showAsDropDown positions below the anchor, so the offset moves up by the anchor
                // height plus the menu height plus 6 dp, leaving a 6 dp gap. Example: anchor 120
                // px, menu 200 px and 6 dp = 18 px give an offset of -338.
                if (location[1] > popupView.getMeasuredHeight() + DensityUtils.dp2px(6 + 5)) {
                    popupView.findViewById(R.id.tv_top).setVisibility(View.GONE);
                    popupView.findViewById(R.id.tv_bottom).setVisibility(View.VISIBLE);

                    popupMenu.showAsDropDown(anchor, 0, -(anchor.getHeight() + popupView.getMeasuredHeight() + DensityUtils.dp2px(6)));
                } else {
                    // Otherwise the menu drops 6 dp below the anchor, with tv_top shown instead of
                    // tv_bottom.
                    popupView.findViewById(R.id.tv_top).setVisibility(View.VISIBLE);
                    popupView.findViewById(R.id.tv_bottom).setVisibility(View.GONE);

                    popupMenu.showAsDropDown(anchor, 0, DensityUtils.dp2px(6));
                }
            }
        }

        private void bindLongClick(RecyclerViewHolder holder, CommentListItem item) {
            // Only the comment text view reacts to a long press; returning false leaves the event
            // unconsumed.
            holder.setOnLongClickListener2(R.id.tv_comment, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupMenu(v, item);
                    return false;
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolder holder, int position) {
            // Time rows show a friendly form of the stored timestamp. Avatar rows also load the
            // avatar with a center crop and set the nickname; compact rows show only the text. All
            // four comment types get the long-press menu.
            if (getItemViewType(position) == CommentListItem.TYPE_TIME) {
                holder.setTextValue(R.id.tv_time, DateUtils.formatFriendlyTime(items.get(position).time));
            } else if (getItemViewType(position) == CommentListItem.TYPE_RECEIVE_AVATAR) {
                ImageLoader.getInstance().loadImage(getContext(), Uri.parse(items.get(position).commentItem.user.avatar),
                        (ImageView) holder.getView(R.id.iv_user), new com.bumptech.glide.load.resource.bitmap.CenterCrop(), 6);
                holder.setTextValue(R.id.tv_user, items.get(position).commentItem.user.nickname);
                holder.setTextValue(R.id.tv_comment, items.get(position).commentItem.comment.content);
                bindLongClick(holder, items.get(position));
            } else if (getItemViewType(position) == CommentListItem.TYPE_RECEIVE_NO_AVATAR) {
                holder.setTextValue(R.id.tv_comment, items.get(position).commentItem.comment.content);
                bindLongClick(holder, items.get(position));
            } else if (getItemViewType(position) == CommentListItem.TYPE_SEND_AVATAR) {
                ImageLoader.getInstance().loadImage(getContext(), Uri.parse(items.get(position).commentItem.user.avatar),
                        (ImageView) holder.getView(R.id.iv_user), new com.bumptech.glide.load.resource.bitmap.CenterCrop(), 6);
                holder.setTextValue(R.id.tv_user, items.get(position).commentItem.user.nickname);
                holder.setTextValue(R.id.tv_comment, items.get(position).commentItem.comment.content);
                bindLongClick(holder, items.get(position));
            } else if (getItemViewType(position) == CommentListItem.TYPE_SEND_NO_AVATAR) {
                holder.setTextValue(R.id.tv_comment, items.get(position).commentItem.comment.content);
                bindLongClick(holder, items.get(position));
            }
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row type has its own layout; any other value, such as the default type 0, falls
            // back to item_seen.
            if (viewType == CommentListItem.TYPE_TIME) {
                return new RecyclerViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_comment_time, parent, false));
            } else if (viewType == CommentListItem.TYPE_RECEIVE_AVATAR) {
                return new RecyclerViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_comment_receive_avatar, parent, false));
            } else if (viewType == CommentListItem.TYPE_RECEIVE_NO_AVATAR) {
                return new RecyclerViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_comment_receive_no_avatar, parent, false));
            } else if (viewType == CommentListItem.TYPE_SEND_AVATAR) {
                return new RecyclerViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_comment_send_avatar, parent, false));
            } else if (viewType == CommentListItem.TYPE_SEND_NO_AVATAR) {
                return new RecyclerViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_comment_send_no_avatar, parent, false));
            }

            return new RecyclerViewHolder(LayoutInflater.from(context).inflate(
                R.layout.item_seen, parent, false));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The stored type is the view type, so onCreateViewHolder and onBindViewHolder both
            // branch on the CommentListItem constants.
            return items.get(position).type;
        }
    }
}
