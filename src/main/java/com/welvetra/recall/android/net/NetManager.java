/*
 * Owns the single Retrofit instance that the app's network interfaces are created from. The first
 * getInstance call runs init, which puts TokenExpiryInterceptor and HeaderInterceptor into an
 * OkHttp client and sets up Gson and an RxJava3 call adapter. init also fixes the base URL and
 * publishes the Retrofit through ComponentManager. createService then builds interface proxies
 * from that Retrofit and keeps one per interface name.
 */
package com.welvetra.recall.android.net;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welvetra.recall.android.ComponentManager;
import com.welvetra.recall.android.net.base.BaseResponseInfo;
import com.welvetra.recall.android.retrofitmanager.IRetrofitComponent;
import com.welvetra.recall.android.utils.AppUtils2;
import com.welvetra.recall.android.utils.AsyncExecutors;
import com.welvetra.recall.android.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetManager {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a reference before
     * construction has finished.
     */
    private static volatile NetManager instance;
    private Retrofit retrofit;
    private Retrofit.Builder retrofitBuilder;
    /**
     * Service proxies keyed by fully qualified class name, filled lazily by createService.
     */
    private ArrayMap<String, Object> serviceCache = new ArrayMap<>();

    private NetManager() {
        init();
    }

    public static Retrofit getRetrofit(NetManager netManager) {
        return netManager.retrofit;
    }

    /**
     * 从Response中解析BaseResponseInfo, 若无此对象，则返回null
     */
    private BaseResponseInfo extractBaseResponse(Response response) {
        if (response != null && response.body() != null && response.body() instanceof BaseResponseInfo) {
            return (BaseResponseInfo) response.body();
        }
        return null;
    }

    /**
     * A non-empty recall.baseUrl system property wins. Otherwise dev builds get the test server
     * and all other builds get production. init reads it only once, so setting the property after
     * the singleton exists changes nothing.
     */
    public static String getBaseUrl() {
        // -Drecall.baseUrl=http://127.0.0.1:PORT points the app at a server on this machine
        String override = System.getProperty("recall.baseUrl");
        if (override != null && !override.isEmpty()) {
            return override;
        }
        if (AppUtils2.isDevBuild()) {
            //测试服
            return "http://api-dev.service.example";

        } else {
            // 正式服
            return "https://api.service.example";
        }
    }

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    private void init() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        Interceptor tokenExpiryIntercepter = new TokenExpiryInterceptor();
        Interceptor cmnHeaderInterceptor = new HeaderInterceptor();

        // Added first, so it is outermost: its proceed call runs HeaderInterceptor, and it sees
        // the response to the request with headers already added.
        okHttpClientBuilder.addInterceptor(tokenExpiryIntercepter);
        okHttpClientBuilder.addInterceptor(cmnHeaderInterceptor);

        if (AppUtils2.isInternalBuild()) {
            HttpLoggingInterceptor netInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(@NonNull String message) {
                    LogUtils.log(message);
                }
            });
            netInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            okHttpClientBuilder.addInterceptor(netInterceptor);
        }

        OkHttpClient okHttpClient = okHttpClientBuilder.writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        // serializeNulls writes null fields as JSON null instead of dropping them. Complex map
        // keys are written as arrays of key-value pairs instead of their toString.
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .create();

        // By default, calls made through this adapter subscribe on the RxJava io scheduler.
        retrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(io.reactivex.rxjava3.schedulers.Schedulers.io()))
                .callbackExecutor(AsyncExecutors.getExecutor()).client(okHttpClient);
        retrofit = retrofitBuilder.baseUrl(getBaseUrl()).build();
        // Other modules look Retrofit up by the simple name of IRetrofitComponent, and each lookup
        // returns this manager's instance.
        ComponentManager.getInstance().registerComponent(IRetrofitComponent.class.getSimpleName(), new IRetrofitComponent() {
            @Override
            public Retrofit getRetrofit() {
                return NetManager.getRetrofit(NetManager.this);
            }
        });
    }

    /**
     * Repeated calls with the same interface return the same proxy. The unchecked cast relies on
     * the key being that class's name.
     */
    public <S> S createService(Class<S> classType) {
        Object service = serviceCache.get(classType.getName());
        if (service != null) {
            return (S) service;
        }
        service = retrofit.create(classType);
        serviceCache.put(classType.getName(), service);
        return (S) service;
    }
}
