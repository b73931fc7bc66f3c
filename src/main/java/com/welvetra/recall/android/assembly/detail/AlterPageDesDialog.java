/*
 * A dialog for editing one assembly page's description that holds a server-issued edit credential
 * while it is open. setPageInfo stores the ids, fills the input with the current text and requests
 * the credential, which handleEditCredential saves in editCredential. The positive button sends
 * the new text together with that credential, and on success it passes the text to the callback.
 * Each branch of the button ends in cancel(), whose listener sets cancelled and releases any
 * credential held. If the credential arrives after the dialog was cancelled, handleEditCredential
 * releases it at once. Requests run on the io scheduler and their results are handled on the main
 * thread.
 */
package com.welvetra.recall.android.assembly.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.NetManager;
import com.welvetra.recall.android.net.api.AssemblyService;
import com.welvetra.recall.android.net.base.BaseResponse;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ResultCallback;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.UserManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 集合页编辑弹出框
 */
public class AlterPageDesDialog extends Dialog {

    public TextView titleView;
    public EditText descriptionInput;
    public TextView negativeButton;
    public TextView positiveButton;
    public long assemblyUuid;           // 集合id
    public long assemblyPageUuid;       // 集合页面id
    public long userUuid;               // 用户id
    public String originalDescription;  // 原描述
    /**
     * Stays null until handleEditCredential fills it, so both the save and the release steps are
     * skipped while the credential request is still pending.
     */
    public String editCredential;       // 编辑凭证
    public ResultCallback<String> callback;
    /**
     * Set by the cancel listener and reset by setPageInfo; handleEditCredential reads it to
     * release a credential that arrives after the dialog was closed.
     */
    private boolean cancelled;          // 是否已取消

    public AlterPageDesDialog(Context context) {
        this(context, R.style.AppDialog);
    }

    public AlterPageDesDialog(Context context, int theme) {
        super(context, theme);
        // Views are bound in the constructor, so setPageInfo can call descriptionInput.setText as
        // soon as the dialog exists.
        initViews();
    }

    // 隐藏原生 dialog 模版，使用自定义界面
    private void initViews(){
        setContentView(R.layout.dialog_assembly_alter_page_des);
        // Touching outside does not close the dialog, so it closes only through the buttons or the
        // system cancel path, both of which reach the cancel listener.
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.title);
        descriptionInput = findViewById(R.id.editText);
        negativeButton = findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel() rather than dismiss() so the OnCancelListener runs and the credential
                // is released.
                cancel();
            }
        });

        positiveButton = findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a credential the server edit cannot be made, so the dialog just closes.
                if(TextUtils.isEmpty(editCredential)) {
                    cancel();
                    return;
                }

                if(descriptionInput.getText() == null) {
                    cancel();
                } else {
                    String description = descriptionInput.getText().toString();
                    // An unchanged text sends nothing: original "abc" and input "abc" close the
                    // dialog at once. A null original never matches, so an empty input is still
                    // sent.
                    if(description.equals(originalDescription)) {
                        cancel();
                        return;
                    }

                    Map<String, Object> params = new HashMap<>();
                    params.put("user_uuid", userUuid);
                    params.put("edit_credential", editCredential);
                    params.put("description", description);
                    // The body is the JSON of user_uuid, edit_credential and description.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new JSONObject(params).toString());
                    // The assembly and page ids go into the call itself; the credential and user
                    // id travel in the JSON body.
                    NetManager.getInstance().createService(AssemblyService.class).alterPageInfo(assemblyUuid, assemblyPageUuid, requestBody)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(responseInfo -> {
                                // The save counts only when result_code is "success" and data is
                                // true; only then does the callback get code 0 and the new text.
                                // Every outcome closes the dialog, which releases the credential.
                                if(responseInfo != null && "success".equals(responseInfo.result_code)) {
                                    if((boolean)responseInfo.data) {
                                        if(callback != null) {
                                            callback.onResult(0, description);
                                        }
                                        cancel();
                                    } else {
                                        cancel();
                                    }
                                } else {
                                    cancel();
                                }
                            }, throwable -> {
                                LogUtils.error(throwable);
                                // 取消时释放编辑权限
                                cancel();
                            });
                }
            }
        });

        LogUtils.debug("AlterPageDesDialog2 assembly_uuid=" + assemblyUuid);
        LogUtils.debug("AlterPageDesDialog2 this=" + this);

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Set before the empty-credential check, so a credential still in flight is
                // released later by handleEditCredential.
                cancelled = true;
                if(TextUtils.isEmpty(editCredential)) return;
                // 释放编辑权限
                NetManager.getInstance().createService(AssemblyService.class).releaseEditCredential(assemblyUuid, assemblyPageUuid, userUuid, editCredential)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AlterPageDesDialog::onReleaseResponse, AlterPageDesDialog::onReleaseError);
            }
        });
    }

    private static void onReleaseResponse(BaseResponse<Boolean> responseInfo) throws Throwable {
        if(responseInfo != null && "success".equals(responseInfo.result_code)) {
            if(responseInfo.data) {

            }
        }
    }

    /**
     * Release failures are only logged, because the dialog has already closed.
     */
    private static void onReleaseError(Throwable throwable) throws Throwable {
        LogUtils.error(throwable);
    }

    private void handleEditCredential(BaseResponse<String> responseInfo) throws Throwable {
        // Accepts the credential only on a "success" code with non-empty data; anything else
        // counts as failure.
        if(responseInfo != null && "success".equals(responseInfo.result_code) && !TextUtils.isEmpty(responseInfo.data)) {
            editCredential = responseInfo.data;
            // The user closed the dialog before the credential came back, so onCancel skipped the
            // release; release it here instead.
            if(cancelled) {
                // 已关闭时释放编辑权限
                NetManager.getInstance().createService(AssemblyService.class).releaseEditCredential(assemblyUuid, assemblyPageUuid, userUuid, editCredential)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(AlterPageDesDialog::onReleaseResponse, AlterPageDesDialog::onReleaseError);
            }
        } else {
            // 提示获取编辑凭证失败
            ToastUtils.showLongToastRes(R.string.getEditCredential_err);
            // Without a credential the dialog cannot save, so it shows the error and closes.
            cancel();
        }
    }

    private void handleEditCredentialError(Throwable throwable) throws Throwable {
        // A failed credential request is treated the same as a rejected one: toast, then close.
        ToastUtils.showLongToastRes(R.string.getEditCredential_err);
        cancel();
    }

    /**
     * 设置页面信息
     */
    public void setPageInfo(long assembly_uuid, long assembly_page_uuid, String des) {
        // Must be called after construction and before the user saves, since the credential
        // request is started only here.
        assemblyUuid = assembly_uuid;
        assemblyPageUuid = assembly_page_uuid;
        userUuid = UserManager.getInstance().getUserUuid();
        originalDescription = des;
        // Cleared so that a reused dialog does not release a new credential as soon as it arrives.
        cancelled = false;
        descriptionInput.setText(des);
        // The user id read just above is sent with the request and is used again in the save and
        // release calls.
        NetManager.getInstance().createService(AssemblyService.class).getEditCredential(assembly_uuid, assembly_page_uuid, userUuid, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleEditCredential, this::handleEditCredentialError);
        LogUtils.debug("AlterPageDesDialog assembly_uuid=" + assembly_uuid);
        LogUtils.debug("AlterPageDesDialog this=" + this);
    }

    public void setCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        try {
            // Any exception from super.show() is printed and swallowed, so the caller continues
            // and the dialog is simply not shown.
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
