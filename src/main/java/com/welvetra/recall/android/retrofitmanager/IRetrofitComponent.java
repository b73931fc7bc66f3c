package com.welvetra.recall.android.retrofitmanager;

import com.welvetra.recall.android.IComponent;

import retrofit2.Retrofit;

/**
 * Gives other modules the app's Retrofit; NetManager registers it when it is first built.
 */
public interface IRetrofitComponent extends IComponent {
    /**
     * Paths starting with '/' keep only this Retrofit's base URL host.
     */
    Retrofit getRetrofit();
}
