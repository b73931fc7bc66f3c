/*
 * Sends one chat message through AideChatSender and publishes the reply on chatResult, or null on
 * failure. On success it also reports a create_todo analytics event for reminder-creating replies.
 * On failure it shows a toast unless the HTTP error body reports status 500.
 */
package com.welvetra.recall.android.aide;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welvetra.recall.android.R;
import com.welvetra.recall.android.net.ResultCallback;
import com.welvetra.recall.android.net.api.AideChatSender;
import com.welvetra.recall.android.net.bean.AideChatResult;
import com.welvetra.recall.android.utils.LogUtils;
import com.welvetra.recall.android.utils.ToastUtils;
import com.welvetra.recall.android.utils.Analytics;
import com.welvetra.recall.android.utils.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * AI助理的ViewModel，管理发出消息的结果数据
 */

public class AideViewModel extends ViewModel {

    /**
     * Observers receive either a reply or null. Because LiveData.setValue must run on the main
     * thread, the sender's callbacks have to arrive there.
     */
    public MutableLiveData<AideChatResult> chatResult = new MutableLiveData<>();

    /**
     * 发送消息数据，使用AideChatSender对消息进行发送，并将获取的结果发布到LiveData中
     */
    public void sendMessage(long session_uuid, String content, int input_type) {
        AideChatSender.sendAideChat(session_uuid, content, input_type, new ResultCallback<AideChatResult>() {
            @Override
            public void onSuccess(AideChatResult result) {
                // Published before the analytics step, so observers update whatever the
                // process_type is.
                chatResult.setValue(result);
                // 统计创建待办、生日提醒相关事件
                if(result != null && (result.process_type == 3 ||
                        result.process_type == 4)){
                    Map<String, Object> param = new HashMap<>();
                    param.put("user_uuid", UserManager.getInstance().getUserUuid());
                    if(result.process_type == 4){
                        param.put("todo_type","生日");
                    }else if(result.process_type == 3){
                        if(result.reminder_info != null && result.reminder_info.shared_family != null && result.reminder_info.shared_family.family_uuid > 0){
                            param.put("todo_type","共享待办");
                        }else{
                            param.put("todo_type","待办");
                        }
                    }
                    // Every event from this path is labelled as created by text.
                    param.put("create_way","文字");
                    Analytics.reportEvent("create_todo", param);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Null is posted first, so observers see the failure even when the toast is
                // skipped.
                chatResult.setValue(null);
                if (e instanceof HttpException && ((HttpException) e).response() != null && ((HttpException) e).response().errorBody() != null) {
                    try {
                        // Reading the error body consumes it, so it can be read only once here.
                        String errorBodyStr = ((HttpException) e).response().errorBody().string();
                        JSONObject errorBody = new JSONObject(errorBodyStr);
                        LogUtils.log("chat errorBody json=" + errorBody);
                        // optInt gives 0 when status is missing. Example: {"status":500} returns
                        // without a toast, while {"status":400} or a body with no status falls
                        // through to the toast.
                        int status = errorBody.optInt("status"); // 状态为500时不提示操作失败
                        if (status == 500) {
                            return;
                        }
                    } catch (Exception ex) {
                        // A body that fails to read or parse is logged and then shown as a failure
                        // toast.
                        ex.printStackTrace();
                    }
                }
                ToastUtils.showLongToastRes(R.string.operation_fail_tip);
            }
        });
    }
}
