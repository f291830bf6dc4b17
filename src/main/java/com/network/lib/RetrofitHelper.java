/*
 * Process-wide holder of one Retrofit instance, rebuilt whenever the base URL, interceptor or Gson
 * changes. Each rebuild creates a fresh OkHttpClient with 30-second connect, write and read
 * timeouts and the current interceptor. create returns service proxies from the latest instance,
 * so proxies made earlier keep the old settings.
 */
package com.network.lib;

import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitHelper {

    private Retrofit retrofit;
    private String baseUrl;
    private Gson gson;
    private RequestInterceptor interceptor;

    /**
     * Created lazily in getInstance with no locking, so first access should come from a single
     * thread.
     */
    private static RetrofitHelper instance = null;

    private RetrofitHelper() {
        gson = new Gson();
    }

    private OkHttpClient getHttpClient() {
        okhttp3.OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    /**
     * Needs baseUrl already set, since Retrofit's builder rejects a null base URL; setBaseUrl
     * should therefore come before setInterceptor or setGson on first use.
     */
    private void reCreate() {
        Log.i("ZVEZDA", "Recreate-------------------------->Retrofit");
        OkHttpClient okHttpClient = getHttpClient();
        retrofit2.Retrofit.Builder builder = new retrofit2.Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.client(okHttpClient);
        // Retrofit uses the first factory that accepts a type, so String and primitive results
        // stay raw text and all other types go to Gson.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofit = builder.build();
    }

    public static RetrofitHelper getInstance() {
        if (instance == null) {
            instance = new RetrofitHelper();
        }
        return instance;
    }

    public void setBaseUrl(String baseUrl) {
        // Rebuilds only when the URL changes: setting the same URL twice leaves the existing
        // instance alone.
        if (this.baseUrl == null || !this.baseUrl.equals(baseUrl)) {
            this.baseUrl = baseUrl;
            reCreate();
        }
    }

    public void setInterceptor(RequestInterceptor interceptor) {
        // Compared by reference, so passing the same interceptor object again skips the rebuild.
        if (this.interceptor != interceptor) {
            this.interceptor = interceptor;
            reCreate();
        }
    }

    public void setGson(Gson gson) {
        if (this.gson != gson) {
            this.gson = gson;
            reCreate();
        }
    }

    /**
     * Uses whatever instance the last rebuild produced; setBaseUrl must have run at least once.
     */
    public <T> T create(Class<T> clx) {
        return retrofit.create(clx);
    }
}
