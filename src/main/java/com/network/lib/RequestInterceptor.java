/*
 * OkHttp interceptor that rebuilds each outgoing request with one extra header, whose name and
 * value come from the latest addParam(String, String) call.
 */
package com.network.lib;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Interceptor;
import okhttp3.Request;

public class RequestInterceptor implements Interceptor {

    private HashMap<String, Object> paramMap;
    private String headKey;
    private String headValue;

    public RequestInterceptor() {
        paramMap = new HashMap<>();
    }

    @Override
    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // OkHttp requests are immutable, so a rebuilt copy carries the header; addHeader keeps any
        // existing header of the same name.
        Request request = original.newBuilder()
                .addHeader(headKey, headValue)
                .build();
        return chain.proceed(request);
    }

    /**
     * Replaces rather than adds: calling twice keeps only the second key and value.
     */
    public void addParam(String key, String value) {
        this.headKey = key;
        this.headValue = value;
    }

    public void addFile(String key, File file) {
        paramMap.put(key, file);
    }


    public void addParam(String key, int value) {
        paramMap.put(key, value);
    }
}
