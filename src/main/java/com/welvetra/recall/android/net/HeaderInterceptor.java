/*
 * Adds a common set of headers to each outgoing OkHttp request, then passes the rebuilt request
 * down the chain. intercept collects values in a map and picks Basic or Bearer authorization by
 * URL, using the token from UserManager. Device and version data come from app utilities, and
 * buildUserAgent formats the User-Agent. buildUserAgent is static and can be called on its own; a
 * null request only skips the widget check.
 */
package com.welvetra.recall.android.net;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.ContextHolder;
import com.welvetra.recall.android.utils.UserManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.ByteString;

/**
 * 描述：HeaderInterceptor 传递常用的 header
 */
public class HeaderInterceptor implements Interceptor {

    /**
     * Builds "Recall/<version> (<brand>; <model>; Android <release>)" followed by one space. Brand
     * and model are URL-encoded, so version 2.1, brand Brand, model Model X and release 13 give
     * "Recall/2.1 (Brand; Model+X; Android 13) ". If anything throws, the outer catch returns the
     * text built so far.
     */
    public static String buildUserAgent(Request request) {
        StringBuilder ua = new StringBuilder();
        try {
            ua.append("Recall/").append(AppUtils2.getVersionName());
            String brand, model;
            try {
                brand = URLEncoder.encode(android.os.Build.BRAND, "UTF-8");
                model = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                brand = android.os.Build.BRAND;
                model = android.os.Build.MODEL;
            }
            ua.append(" (").append(brand).append("; ").append(model).append("; ").append("Android ").append(Build.VERSION.RELEASE);

            // This runs only when the is_widget query parameter is exactly "1". Bundle.getInt
            // returns 0 when miuiWidgetVersion is absent. A failed lookup, such as missing
            // metadata, leaves "Widget/" with no number.
            if (request != null && "1".equals(request.url().queryParameter("is_widget"))) {
                ua.append("; Widget/");
                try {
                    ua.append(ContextHolder.getContext().getPackageManager().getApplicationInfo(ContextHolder.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("miuiWidgetVersion"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ua.append(")");
            ua.append(" ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ua.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        String url = originalRequest.url().toString();
        Map<String, String> headers = new HashMap<>();
        // Login gets Basic authorization and validation-codes gets none. logs/event and family
        // invitations get Bearer only when a token is stored. Every other URL gets "Bearer " plus
        // the token even when it is empty. For example, with no token an invitations request has
        // no Authorization header, but a reminders request does.
        if (url.contains("/welvetra/cloud/recall/user/api/v1/login")) {
            String byteCodeString = "YOUR_CLIENT_NAME:YOUR_CLIENT_SECRET";
            ByteString byteString = ByteString.encodeString(byteCodeString, StandardCharsets.UTF_8);
            String basicToken = "Basic " + byteString.base64();
            headers.put("Authorization", basicToken);
        } else if (!url.contains("/welvetra/cloud/recall/user/api/v1/validation-codes") &&
                (!TextUtils.isEmpty(UserManager.getInstance().getToken()) || (!url.contains("/welvetra/cloud/recall/pipeline/logs/event") && !url.contains("/welvetra/cloud/recall/family/api/v1/invitations")))) {
            headers.put("Authorization", "Bearer " + UserManager.getInstance().getToken());
        }
        headers.put("X-Smart-Client-ID", "110100");
        headers.put("Accept-Language", "zn-CH");
        headers.put("X-Smart-Platform", "Android");
        String encodedMachineId;
        try {
            encodedMachineId = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedMachineId = Build.MODEL;
            e.printStackTrace();
        }
        headers.put("X-Smart-Machine-ID", encodedMachineId);
        headers.put("X-Smart-Device-ID", DeviceConfig.getDeviceId(ContextHolder.getContext()));
        headers.put("X-Smart-Client-Version", AppUtils2.getVersionName());
        headers.put("X-Smart-Timestamp", String.valueOf(System.currentTimeMillis()));
        headers.put("Accept-Stack-Trace", String.valueOf(!AppUtils2.isPushEnabled()));
        headers.put("Accept", "application/json");
        headers.put("User-Agent", buildUserAgent(originalRequest));
        // Headers go out in HashMap order. addHeader appends, so a header the caller already set
        // keeps its value and gains this one beside it.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        return chain.proceed(builder.build());
    }
}
