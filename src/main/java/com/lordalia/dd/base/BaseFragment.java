/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the same shell layout, finds its
 * containers, loads the base URL and saved user, then calls onRealCreate before returning the
 * view. The title, network and body containers are filled by inflating layout ids into them.
 * setBodyView binds ButterKnife to the shell root, and onDestroyView unbinds it. Responses are
 * decrypted and dispatched the same way as in the activity. On re-login, unlike the activity, it
 * shows no toast and closes no dialog.
 */
package com.lordalia.dd.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.bean.EncryptBean;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.url.HttpsUrl;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.network.lib.Response;
import com.network.lib.RetrofitFragment;
import com.network.lib.RetrofitHelper;

import java.lang.reflect.Type;

import retrofit2.Call;

public abstract class BaseFragment extends RetrofitFragment {

    private View view;
    private Unbinder bind;
    protected FrameLayout bodyLayout;
    protected FrameLayout httpLayout;
    private RelativeLayout rootLayout;
    private ConstraintLayout titleLayout;
    private LayoutInflater layoutInflater;

    public HttpsUrl url;

    public UserInfo userInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept so that setTitleView, setHttpView and setBodyView can inflate after onCreateView
        // returns.
        layoutInflater = inflater;

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.http_app_layout, container, false);

        rootLayout =  view.findViewById(R.id.rootLayout);
        titleLayout = view.findViewById(R.id.titleLayout);
        httpLayout =  view.findViewById(R.id.httpLayout);
        bodyLayout = view.findViewById(R.id.bodyLayout);

        refreshUrl();
        // The view is not attached yet at this point, so subclasses should find views through this
        // class's findViewById, which searches the shell.
        onRealCreate();

        return view;
    }
    protected void onRealCreate(){}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bind != null) {
            bind.unbind();
            // Nulled so that a repeated onDestroyView does not unbind twice.
            bind = null;
        }
    }

    /**
     * Replaces the whole title bar content with the given layout, unlike the activity, which keeps
     * fixed title views.
     */
    protected void setTitleView(int layout_id){
        titleLayout.removeAllViews();
        titleLayout.setVisibility(View.VISIBLE);
        layoutInflater.inflate(layout_id, titleLayout, true);
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    protected void setTitleViewVisibility(int isShow){
        titleLayout.setVisibility(isShow);
    }

    protected void setHttpView(int layout_id){
        httpLayout.removeAllViews();
        layoutInflater.inflate(layout_id, httpLayout, true);
    }

    protected void setBodyView(int layout_id) {
        bodyLayout.removeAllViews();
        layoutInflater.inflate(layout_id, bodyLayout, true);
        // Binds against the shell root so that fields in both the body and the other containers
        // resolve.
        bind = ButterKnife.bind(this, view);
    }

    public int getStatusBarHeight(){
        return CommonUtil.getStatusBarHeight(getActivity());
    }

    /**
     * Searches only under rootLayout. Before onCreateView, rootLayout is null and this throws
     * NullPointerException.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        return rootLayout.findViewById(id);
    }

    /**
     * Same as BaseActivity.refreshUrl, but uses the fragment's context and sets the same shared
     * RetrofitHelper.
     */
    public void refreshUrl(){
        // "base_url" is stored only to point the app at another server, such as a test one.
        RetrofitHelper.getInstance().setBaseUrl(XmlStorage.getInstance(getContext()).getSValue("base_url", "https://api.app.example"));
        userInfo = XmlStorage.beanFromJson(getContext(), "user", UserInfo.class);
        url = RetrofitHelper.getInstance().create(HttpsUrl.class);
    }

    @Override
    protected void onResponseEncrypt(Call call, String responseString) {
        super.onResponseEncrypt(call, responseString);
        Type type = new TypeToken<EncryptBean>(){}.getType();
        EncryptBean data = new Gson().fromJson(responseString, type);
        String response = EncryptUtil.decryptDD(data.result_data);
        LogUtil.d("返回:" + response);

        type = new TypeToken<Response>(){}.getType();
        Response response_data = new Gson().fromJson(response, type);
        // Same dispatch as BaseActivity: 1 goes to onResponse with data as JSON, -1 goes to
        // onAgainLogin, and any other code goes to onError.
        if (response_data.code == 1){
            onResponse(call, new Gson().toJson(response_data.data), response_data.msg);
        }
        else if (response_data.code == -1){
            //登录过期或未登录
            onAgainLogin(response_data.msg);
        }
        else {
            onError(call, response_data.msg);
        }
    }

    @Override
    protected void onAgainLogin(String msg) {
        super.onAgainLogin(msg);

        // Clears the in-memory and stored user, then broadcasts a logout so the other screens
        // react.
        userInfo = null;
        XmlStorage.beanToJsonWriteShare(getContext(), "user", null);

        //发送退出登录广播
        Intent intent = new Intent(AppBroadcastReceiver.ACTION_LOGOUT);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
