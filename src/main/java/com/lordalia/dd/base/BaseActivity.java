/*
 * Base activity that builds a shared shell layout: a title bar, a body container, and network and
 * no-data containers. onCreate pads the title bar for the transparent status bar and loads the
 * base URL and saved user. It then calls onRealCreate and requestData, in that order, so
 * subclasses can fill the screen and then fetch data. Encrypted responses are decrypted and
 * dispatched by code: 1 goes to onResponse, -1 goes to onAgainLogin, which clears the stored user
 * and broadcasts a logout, and any other code goes to onError.
 */
package com.lordalia.dd.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lordalia.helpterlib.ToastUtil;
import com.network.lib.Response;
import com.network.lib.RetrofitActivity;
import com.network.lib.RetrofitHelper;

import java.lang.reflect.Type;

import retrofit2.Call;

public class BaseActivity extends RetrofitActivity {

    private Unbinder bind;
    private ConstraintLayout titleLayout;
    private LayoutInflater layoutInflater;
    protected FrameLayout bodyLayout;
    private TextView titleTv;
    private TextView titleMessage;
    private TextView titleLine;
    private ImageView moreIv;
    private ImageView backIv;

    /**
     * Service interface rebuilt by each refreshUrl call.
     */
    public HttpsUrl url;

    /**
     * Set to null by onAgainLogin, and reloaded from storage by refreshUrl and by
     * broadcast-receiving subclasses.
     */
    public UserInfo userInfo = null;

    protected FrameLayout httpLayout;
    protected FrameLayout noDataLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.http_app_layout);
        titleLayout = findViewById(R.id.titleLayout);
        titleTv = findViewById(R.id.tv_top_title_name);
        titleLine = findViewById(R.id.title_line);
        backIv = findViewById(R.id.iv_top_title_back);
        titleMessage = findViewById(R.id.tv_title_right_message);
        moreIv = findViewById(R.id.iv_top_title_more);
        bodyLayout = findViewById(R.id.bodyLayout);
        httpLayout = findViewById(R.id.httpLayout);
        noDataLayout = findViewById(R.id.noDataLayout);

        // The status bar is made transparent below, so content draws behind it. Top padding equal
        // to the status bar height keeps the title clear of it.
        titleLayout.setPadding(0, CommonUtil.getStatusBarHeight(this), 0, 0);

        layoutInflater = getLayoutInflater();
        // Runs before onRealCreate so that subclasses already have url and userInfo.
        refreshUrl();
        CommonUtil.setStatusBarTransparent(getWindow());
        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content));

        // The shell views are found by this point, so subclasses can call setTitleView or
        // setBodyView here. requestData then runs after the body is bound.
        onRealCreate(savedInstanceState);

        requestData();
    }

    protected void onRealCreate(@Nullable Bundle savedInstanceState){
    }

    protected void requestData(){

    }

    /**
     * Also makes the title bar and its divider line visible, not just sets the text.
     */
    protected void setTitleView(String title){
        titleLayout.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    /**
     * Shows the back arrow and makes it close this activity.
     */
    protected void setBackView(){
        titleLayout.setVisibility(View.VISIBLE);
        backIv.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    protected void setTitleMessage(String message){
        titleMessage.setText(message);
    }

    protected void setMoreImage(int id){
        moreIv.setImageResource(id);
    }

    /**
     * Removing the old views first means a repeated call replaces the body instead of stacking a
     * second one. Binding happens after inflation so that ButterKnife finds the new body views.
     */
    protected void setBodyView(int layout_id) {
        bodyLayout.removeAllViews();
        layoutInflater.inflate(layout_id, bodyLayout, true);
        bind = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // bind stays null when setBodyView was never called.
        if (bind != null){
            bind.unbind();
        }
        super.onDestroy();
    }

    protected void setTitleMessageOnClick(View.OnClickListener onClickListener){
        titleMessage.setOnClickListener(onClickListener);
    }
    protected void setMoreOnClick(View.OnClickListener onClickListener){
        moreIv.setOnClickListener(onClickListener);
    }

    /**
     * Reads the stored "base_url", falling back to the default, and sets it on the shared
     * RetrofitHelper singleton, which other screens use too. It then reloads the saved user and
     * creates a new HttpsUrl service.
     */
    public void refreshUrl(){
        // "base_url" is stored only to point the app at another server, such as a test one.
        RetrofitHelper.getInstance().setBaseUrl(XmlStorage.getInstance(this).getSValue("base_url", "https://api.app.example"));
        userInfo = XmlStorage.beanFromJson(this, "user", UserInfo.class);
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
        if (response_data.code == 1){
            // data is serialized back to a JSON string so each onResponse can parse it into its
            // own type.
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

        // Closes any open progress dialog and shows the server message before clearing the login.
        CommonUtil.closeProgressDialog();
        ToastUtil.show(msg, getApplicationContext());

        userInfo = null;
        XmlStorage.beanToJsonWriteShare(getApplicationContext(), "user", null);

        //发送退出登录广播
        Intent intent = new Intent(AppBroadcastReceiver.ACTION_LOGOUT);
        // Every registered BroadcastReceiverActivity and BroadcastReceiverFragment in the process
        // receives this logout action.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
    }

    /**
     * Empty hooks for subclasses to override.
     */
    protected void showBodyView(){
    }

    protected void showNoNetWorkLayout(){
    }

    protected void showNoDataLayout(){
    }
}
