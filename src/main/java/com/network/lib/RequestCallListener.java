/*
 * Receives a built Retrofit call so it can be enqueued and tracked.
 */
package com.network.lib;

import retrofit2.Call;

public interface RequestCallListener {

    void requestCall(Call call);
}
