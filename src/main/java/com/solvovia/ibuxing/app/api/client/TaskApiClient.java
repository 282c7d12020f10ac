/*
 * Creates one Retrofit service for TaskApi on an OkHttp client with 15-second connect and read
 * timeouts and one interceptor. Gson converts the bodies, and the RxJava 2 adapter makes each call
 * return a Flowable. The base URL is read from EnvConfig.serverUrl only in the constructor, so an
 * existing client keeps its address if the setting changes later.
 */
package com.solvovia.ibuxing.app.api.client;

import android.content.Context;
import android.text.TextUtils;

import com.solvovia.ibuxing.app.EnvConfig;
import com.solvovia.ibuxing.app.api.TaskApi;
import com.solvovia.ibuxing.utils.prefs.ImplPreferencesHelper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the server API on {@link EnvConfig#serverUrl}; each request carries the signed-in
 * user's token in the header "token".
 */
public class TaskApiClient {
    private final TaskApi api;

    public TaskApiClient(Context context) {
        final ImplPreferencesHelper prefs = new ImplPreferencesHelper(context.getApplicationContext());
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    // The token is read on every request, not captured once, so a sign-in or
                    // sign-out after the client is built takes effect on the next call.
                    String token = prefs.getToken();
                    if (!TextUtils.isEmpty(token)) {
                        // header() replaces any existing "token" header; an empty or null token
                        // sends none.
                        builder.header("token", token);
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        api = new Retrofit.Builder()
                .baseUrl(EnvConfig.serverUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(TaskApi.class);
    }

    public TaskApi getApi() {
        return api;
    }
}
