/*
 * Shows a comment editor pinned to the bottom of the screen for one moment, posts the typed text
 * to the moment comment endpoint, and returns the created comment to the caller as the activity
 * result. onCreate reads the moment id and an optional draft from the intent. It enables the send
 * view only while the field holds characters, and routes clicks through triggerSend into
 * sendComment. sendComment builds a JSON body and subscribes on an IO thread. The reply comes back
 * on the main thread to onCommentSuccess or onCommentError, and the shared sending flag blocks a
 * second request while one is in flight.
 */
package com.welvetra.recall.android.interact;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.orhanobut.logger.Logger;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.MomentService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.net.bean.CommentResponse;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.JsonUtils;
import com.welvetra.recall.android.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CommentInputActivity extends AppCompatActivity {
    private EditText etComment;
    private TextView sendView;
    private long momentUuid;
    /**
     * Set to true once a request is built. onCommentError and a non-success reply set it back to
     * false. After a successful reply it stays true because the activity is finishing.
     */
    private boolean sending;

    @Override
    public void finish() {
        super.finish();
        // The transition is applied right after super.finish(), so it replaces the default close
        // animation for this activity.
        overridePendingTransition(2130772006, 2130771982);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs only on API level 26, and before super.onCreate, so the orientation in the
        // activity's info is already reset when the base onCreate runs. The boolean result is
        // ignored here.
        if (Build.VERSION.SDK_INT == 26) {
            fixOrientation();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_input);
        // Full width but only as tall as the content, with bottom gravity, so the editor appears
        // as a strip at the bottom of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Becomes -1 when the caller passes no moment id, and that value is passed unchanged to
        // the comment call.
        momentUuid = getIntent().getLongExtra("moment_uuid", -1);
        etComment = (EditText) findViewById(R.id.et_comment);
        etComment.setFocusable(true);
        etComment.setFocusableInTouchMode(true);
        etComment.requestFocus();
        sendView = (TextView) findViewById(R.id.tv_send);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text enables send, including spaces only. For example, "   "
                // enables the button, but sendComment then rejects it with a toast.
                getSendView(CommentInputActivity.this).setEnabled(charSequence.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action only hides the keyboard and consumes the event by returning
                // true; it does not send. Other actions return false, so default handling applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentInputActivity.triggerSend(CommentInputActivity.this);
            }
        });

        // A draft in the "comment" extra is restored with the cursor at its end; a 5-character
        // draft leaves the selection at index 5. Setting the text fires onTextChanged, so the send
        // view starts enabled.
        String comment = getIntent().getStringExtra("comment");
        if (!TextUtils.isEmpty(comment)) {
            etComment.setText(comment);
            etComment.setSelection(comment.length());
        }

        overridePendingTransition(2130771981, 2130772006);
    }

    /**
     * Static accessors let the anonymous listeners reach the send view and the send logic through
     * an explicit activity reference.
     */
    public static TextView getSendView(CommentInputActivity inputActivity) {
        return inputActivity.sendView;
    }

    private void sendComment() {
        // Drops repeat taps while a request is outstanding.
        if (sending) {
            return;
        }
        // The blank check trims the text, but the body carries the untrimmed text, so " hi " is
        // sent with its spaces.
        if (etComment.getText().toString().trim().length() == 0) {
            ToastUtils.showShortToastRes(R.string.can_not_send_blank_comment);
            return;
        }
        sending = true;
        // pid, the current user uuid, the content and type become the JSON object. The user uuid
        // is read from the user component when sending, not when the activity is created.
        Map params = new HashMap();
        params.put("pid", 0);
        params.put("user_uuid", ComponentManager.getInstance().getUserComponent().getUserUuid());
        params.put("content", etComment.getText().toString());
        params.put("type", 1);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), new JSONObject(params).toString());
        // The network call runs on the IO scheduler and results are observed on the main thread,
        // so both handlers can show toasts, set the result and finish the activity.
        NetManager.getInstance().createService(MomentService.class)
                .comment(momentUuid, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response  -> {
                            CommentInputActivity.this.onCommentSuccess(response);
                        },
                        e ->
                                CommentInputActivity.this.onCommentError(e)
                );
    }

    public static void triggerSend(CommentInputActivity inputActivity) {
        inputActivity.sendComment();
    }

    private void onCommentSuccess(BaseResponse response) {
        // A null response, a result_code other than "success", or missing data only clears
        // sending. The editor stays open with its text so the user can tap send again, and no
        // message is shown.
        if (response == null
                || !"success".equals(response.result_code)
                || response.data == null) {
            sending = false;
            return;
        } else {
            // The cast requires the endpoint's data to be a CommentResponse.
            CommentResponse commentResponse = (CommentResponse) response.data;
            Intent intent = new Intent();
            intent.putExtra("comment", commentResponse);
            // The result is set before finish() so the caller receives the comment. finish() only
            // schedules the close, so the analytics and log lines below still run.
            setResult(RESULT_OK, intent);
            finish();
            Map<String, Object> datas = new HashMap<>();
            datas.put("moment_uuid", Long.toString(momentUuid));
            datas.put("pid", Long.toString(commentResponse.pid));
            Analytics.reportEvent("comment_moment", datas);
            Logger.d("momentUuid = %d, comment() response data = %s", momentUuid, JsonUtils.getInstance().toJson(response.data));
        }
    }

    private void onCommentError(Throwable e) {
        // Clearing sending allows a retry. The toast appends the exception message after a
        // full-width colon.
        sending = false;
        ToastUtils.showShortToast(getString(R.string.comment_failed) + "：" + e.getMessage());
        Logger.e(e, "comment() response");
    }

    /**
     * 通过反射将屏幕方向重置为SCREEN_ORIENTATION_UNSPECIFIED。
     */
    private boolean fixOrientation() {
        // Reads the private mActivityInfo field declared on Activity. Any failure, such as the
        // field not existing, is printed and reported as false. Accessibility is switched off
        // again after the write.
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
