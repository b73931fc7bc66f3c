/*
 * Checks each response after the rest of the chain has run. When its JSON body has detail equal to
 * "token_invalid_or_expired", it logs the user out and restarts the app. The response is returned
 * unchanged, and empty, non-JSON or unreadable bodies are ignored.
 */
package com.welvetra.recall.android.net;

import android.text.TextUtils;

import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.DelayedTaskRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class TokenExpiryInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        try {
            ResponseBody responseBody = response.body();
            BufferedSource source = responseBody.source();
            // Buffers the whole body and then reads a clone of the buffer, so the original body is
            // still unread for the caller to consume.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.getBuffer();
            Buffer clone = buffer.clone();
            String bodyStr = clone.readString(StandardCharsets.UTF_8);
            if (TextUtils.isEmpty(bodyStr)) {
                return response;
            }
            JSONObject object = new JSONObject(bodyStr);
            // A missing detail field never matches, so only this exact value triggers logout.
            if ("token_invalid_or_expired".equals(object.optString("detail"))) {
                AppUtils2.logoutAndRestart();
                DelayedTaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // no-op
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
