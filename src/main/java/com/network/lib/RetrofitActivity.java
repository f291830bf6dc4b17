/*
 * Activity base class that enqueues Retrofit calls passed to requestCall and keeps them in
 * callList until their callback runs. A shared callback reads each 2xx reply as trimmed text and
 * passes it to onResponseEncrypt, or to onError if it is empty. Non-2xx replies and transport
 * errors go to onFailure. Subclasses override these empty hooks. onDestroy cancels pending calls
 * and clears isCall, so late callbacks are dropped.
 */
package com.network.lib;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class RetrofitActivity extends AppCompatActivity implements RequestCallListener {

    /**
     * Cleared in onDestroy; callbacks that arrive afterwards return early, so no hook runs on a
     * destroyed Activity.
     */
    private boolean isCall = true;
    /**
     * Calls enqueued but not finished; each is removed when its callback runs, and any left are
     * cancelled on destroy.
     */
    private ArrayList<Call> callList = new ArrayList<>();
    private String TAG = "ALEX";
    private final Callback callback = new Callback() {

        @Override
        public void onResponse(Call call, retrofit2.Response response) {
            Log.i(TAG, "onResponse------------------------->" + response.code());
            if (!isCall) {
                return;
            }
            // The callback is raw and the body is cast without a check, so calls passed to
            // requestCall must produce ResponseBody.
            if (response.isSuccessful()) {
                ResponseBody body = (ResponseBody) response.body();
                String resBody = null;
                // If reading fails, the IOException is printed and resBody stays null, which the
                // empty check below sends to onError.
                try {
                    resBody = body != null ? body.string().trim() : null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                clearCall(call);
                if (TextUtils.isEmpty(resBody)) {
                    onError(call, "数据错误");
                } else {
                    onResponseEncrypt(call, resBody);
                }
            } else {
                // Unqualified, this resolves to the callback's own onFailure, so the call is still
                // logged and removed from callList before the Activity hook receives a plain
                // Exception.
                onFailure(call, new Exception());
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            Log.e(TAG, "onFailure------------------------->" + t.toString());
            if (!isCall) {
                return;
            }
            clearCall(call);
            RetrofitActivity.this.onFailure(call, t);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCall = true;
    }

    protected void onAgainLogin(String msg) {
    }

    protected void onResponse(Call call, String data, String msg) {
    }

    protected void onError(Call call, String msg) {
    }

    protected void onResponseEncrypt(Call call, String resBody) {
    }

    protected void onFailure(Call call, Throwable t) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isCall = false;
        // A cancelled call reports onFailure, which the cleared isCall flag then ignores.
        for (Call call1 : callList) {
            if (call1 != null) {
                call1.cancel();
            }
        }
        callList.clear();
    }

    /**
     * Matches by identity; the break right after remove ends the for-each loop before it can throw
     * ConcurrentModificationException.
     */
    private void clearCall(Call call) {
        for (Call call1 : callList) {
            if (call1 == call) {
                callList.remove(call1);
                break;
            }
        }
    }

    /**
     * Registers the call for cancellation before enqueueing it with the shared callback.
     */
    @Override
    public void requestCall(Call call) {
        Log.i(TAG, "-------------------->requestCall");
        callList.add(call);
        call.enqueue(callback);
    }

    public boolean isNeedFilter(Call call, Object tag) {
        return false;
    }
}
