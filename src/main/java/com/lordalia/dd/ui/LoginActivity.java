/*
 * Logs a user in either with phone number plus SMS code, or through WeChat, QQ or Weibo via
 * MobHelper. Every server request follows the same path. A HashMap is turned into JSON by Gson,
 * encrypted with EncryptUtil.encryptDD, passed to a url method, and the Call is kept in a field.
 * onResponse and onError then tell the replies apart by Call identity. A successful login stores
 * the user, sends a local ACTION_LOGIN broadcast and finishes. A reply without a phone number
 * first opens BinDingPhoneActivity. The flags isPhoneEmpty, isCodeEmpty and isAuthCode are shared
 * between the text watchers, the click handler and the countdown.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.ThirdLoginUser;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.bean.VcBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.tools.Key;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;
import com.pridevik.lib.Logger;
import com.mob.lib.MobHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout layout;
    //微博 qq  微信 登录
    private TextView tvWb, tvQQ, tvWx,tvLogin,tvClose,tvGetCode,text;
    //手机号 验证码
    private EditText etPhone,etCode,etShareCode;
    //是否正在发送验证码
    private boolean isAuthCode=false;
    //手机号码是否为空
    private boolean isPhoneEmpty=true;
    //验证码是否为空
    private boolean isCodeEmpty=true;

    /**
     * Created in initView with onResultListener. Each third-party login result arrives there. That
     * field is initialised at construction, so it is already set when initView runs.
     */
    private MobHelper mobHelper;
    //获取登录后的用户信息
    private String thirdLoginInfo;
    //3方登录的用户信息
    private ThirdLoginUser thirdLoginUser;

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override protected void onRealCreate(@Nullable Bundle saved) {
        super.onRealCreate(saved);
        setBodyView(R.layout.activity_login);
        initView();
        // Top padding equal to the status bar height keeps the content below the status bar.
        layout.setPadding(0,CommonUtil.getStatusBarHeight(this),0,0);
        // Sent as registration_id with the phone login. It is "" when nothing has been stored.
        registrationId = XmlStorage.getInstance(this).getSValue("registration", "");
        // The phone saved by onResponse after a successful login is prefilled here, with double
        // quotes stripped first.
        phone= stringReplace(XmlStorage.getInstance(this).getSValue("phone", ""));
        etPhone.setText(phone);
        etPhone.setSelection(etPhone.getText().toString().trim().length());
    }
    /**
     * Removes every double-quote character, e.g. "\"abc\"" becomes abc. str must not be null.
     */
    public static String stringReplace(String str){
        return str.replace("\"","");
    }
    //初始化view
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        layout=findViewById(R.id.layout);
        tvWb=findViewById(R.id.tv_wb);
        tvQQ=findViewById(R.id.tv_qq);
        tvWx=findViewById(R.id.tv_wx);
        tvLogin=findViewById(R.id.tv_login);
        etPhone =findViewById(R.id.et_phone);
        etCode=findViewById(R.id.et_code);
        tvClose=findViewById(R.id.tv_cancel);
        tvGetCode=findViewById(R.id.tv_code);
        etShareCode=findViewById(R.id.et_share_code);
        text =findViewById(R.id.text);
        tvWb.setOnClickListener(this);
        tvClose.setOnClickListener(this);
        tvWx.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);

        mobHelper=new MobHelper(this,onResultListener);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag means "not complete", not just empty. For example, 10 characters still
                // counts as empty, and 11 or more clears it.
                if(s.length()<11){//手机长度小于11
                    isPhoneEmpty=true;
                }else {
                    isPhoneEmpty=false;
                }
                changeBtnView();
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the phone field: under 6 characters counts as empty.
                if(s.length()<6){//验证码长度小于6位
                    isCodeEmpty=true;
                }else {
                    isCodeEmpty=false;
                }
                changeBtnView();
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mode9();
    }
    /**
     * Builds the agreement notice by inserting xieyi1 and xieyi2 into the login_hint format. Each
     * of the two names becomes a link that opens WebpageActivity with a title and URL.
     */
    private void mode9() {
        String hintPayMark = getResources().getString(R.string.login_hint);
        String xieyi1 = getResources().getString(R.string.xieyi1);
        String xieyi2 = getResources().getString(R.string.xieyi2);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(String.format(hintPayMark, xieyi1, xieyi2));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent there = new Intent(getApplicationContext(),WebpageActivity.class);
                there.putExtra("TITLE","用户协议");
                there.putExtra("URL","http://api.app.example/text/license.html");
                startActivity(there);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent there = new Intent(getApplicationContext(),WebpageActivity.class);
                there.putExtra("TITLE","隐私政策");
                there.putExtra("URL","http://api.app.example/text/policy.html");
                startActivity(there);
            }
        };

        // The spans assume xieyi1 starts at character 17 of the formatted text and xieyi2 follows
        // it directly. For example, if xieyi1 has 6 characters, the first link covers 17 to 23 and
        // the second starts at 23. Changing login_hint or the names means changing these offsets.
        int rep0=17;
        builder.setSpan(clickableSpan, rep0, rep0+xieyi1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(clickableSpan2, rep0+xieyi1.length(), rep0+xieyi1.length()+xieyi2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView mark = findViewById(R.id.text);
        mark.setText(builder);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        mark.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //第三方登录，拿到第三方返回的用户信息  进行服务器登录接口调用
    private void thirdLogin() {
        CommonUtil.openProgressDialog(LoginActivity.this);
        HashMap<String,Object> hashMap=new HashMap<String, Object>();
        // Key.LOGIN_TYPE is a static value set in onClick. Type 1 sends openid and unionid, types 2
        // and 3 send openid only.
        hashMap.put("type",Key.LOGIN_TYPE);
        if(Key.LOGIN_TYPE==2||Key.LOGIN_TYPE==3){
            hashMap.put("openid", thirdLoginUser.openid);
        }else if(Key.LOGIN_TYPE==1){
            hashMap.put("openid", thirdLoginUser.openid);
            hashMap.put("unionid", thirdLoginUser.unionid);
        }
        hashMap.put("nickname",thirdLoginUser.nickname);
        // gender must be a numeric string. Zero or below is sent as "1", and other values are
        // passed through unchanged.
        if(Integer.valueOf(thirdLoginUser.gender)<=0){
            hashMap.put("sex","1");
        }else {
            hashMap.put("sex",thirdLoginUser.gender);
        }

        hashMap.put("headimgurl",thirdLoginUser.icon);

        String json=new Gson().toJson(hashMap);
        String encodeKey= EncryptUtil.encryptDD(json);
        LogUtil.e("三方登陆："+hashMap.toString());
        // Keeping the Call in a field lets onResponse recognise this reply among the others.
        thirdLoginCall = url.userThirdLogin(encodeKey);
        requestCall(thirdLoginCall);
    }

    //获取验证码
    private void getVcCode(){
        CommonUtil.openProgressDialog(LoginActivity.this);
        HashMap<String,Object> hashMap=new HashMap<String, Object>();
        // phone was read from the input field in onClick just before this call.
        hashMap.put("phone",phone);
        String json=new Gson().toJson(hashMap);
        String encodeKey= EncryptUtil.encryptDD(json);
        vcCodeCall = url.getVcCode(encodeKey);
        requestCall(vcCodeCall);
    }

    private void changeBtnView(){
        // Only changes the button's look. The tv_login case in onClick checks the same two flags
        // before it sends anything.
        if(!isCodeEmpty&&!isPhoneEmpty){
            tvLogin.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);
        }
        else {
            tvLogin.setBackgroundResource(R.drawable.round_rect_solid_green1_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_wx:
                // The static type is set before the asynchronous MobHelper login, because
                // thirdLogin reads it only later from the result callback.
                Key.LOGIN_TYPE=1;
                login(1,Wechat.NAME);
                break;
            case R.id.tv_wb:
                Key.LOGIN_TYPE=3;
                login(3,SinaWeibo.NAME);
                break;
            case R.id.tv_qq:
                Key.LOGIN_TYPE=2;
                login(2, QQ.NAME);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_login:
                // Taps are ignored until both fields reach their minimum length.
                if(!isPhoneEmpty&&!isCodeEmpty){
                    phone=etPhone.getText().toString().trim();
                    code=etCode.getText().toString().trim();
                    login();
                }
                break;
            case R.id.tv_code:
                phone=etPhone.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    ToastUtil.show("请输入手机号",this);
                    return;
                }
                // Only exactly 11 characters passes. Longer input fails here even though the
                // watcher accepts it.
                if(phone.length()!=11){
                    ToastUtil.show("请输入正确的手机号",this);
                    return;
                }
                // isAuthCode stays true from the request until the countdown completes or the
                // request fails, so repeat taps only show a toast.
                if(isAuthCode){
                    ToastUtil.show("短信已发送！",this);
                }else {
                    isAuthCode=true;
                    getVcCode();
                }
                break;
        }
    }

    //发起登录请求
    private void login(int type,String name) {
        // The dialog is closed by whichever onResultListener callback fires.
        CommonUtil.openProgressDialog(LoginActivity.this);
        mobHelper.login(name);
    }

    //开始倒计时
    private void startTime(){
        // interval emits 0, 1, 2… each second and take(59) keeps 59 ticks. Mapping 60-aLong shows
        // 60s down to 2s, e.g. tick 58 shows 2. After the 59th tick onComplete re-enables the
        // button.
        Observable.interval(0,1,TimeUnit.SECONDS)
                .take(59)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60-aLong;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        tvGetCode.setTextColor(getResources().getColor(R.color.green1));
                        tvGetCode.setBackgroundResource(R.drawable.orange_line_green_bg);
                        // Disabled while the countdown runs, so no new code can be requested.
                        tvGetCode.setEnabled(false);
                    }
                }).subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can stop the countdown.
                        timeDisposable=d;
                    }

                    @Override
                    public void onNext(Long value) {
                        tvGetCode.setText(value+"s后重新发送");
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // Clearing the flag lets the next tap request a new code.
                        isAuthCode=false;
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText("重新获取验证码");
                    }
                });
    }
    private String phone;
    private String registrationId;
    private String code;
    private String vc_id;
    private Disposable timeDisposable;

    private MobHelper.OnResultListener onResultListener=new MobHelper.OnResultListener(){
        @Override
        protected void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            super.onComplete(platform, i, hashMap);
            CommonUtil.closeProgressDialog();
            // The platform's stored user data is exported as a string and parsed with Gson into
            // ThirdLoginUser.
            thirdLoginInfo=platform.getDb().exportData();
            Logger.i("token----------->"+platform.getName());
            thirdLoginUser=new Gson().fromJson(thirdLoginInfo, ThirdLoginUser.class);
            // When openid is empty, userID is used in its place, so thirdLogin and the
            // phone-binding screen always get some id.
            if(TextUtils.isEmpty(thirdLoginUser.openid)){
                thirdLoginUser.openid=thirdLoginUser.userID;
            }
            // The progress dialog was closed above. thirdLogin opens a new one for the server
            // call.
            thirdLogin();
        }

        @Override
        protected void onCancel(Platform platform, int i) {
            super.onCancel(platform, i);
            CommonUtil.closeProgressDialog();
            CommonUtil.showToast(getApplicationContext(),"登录取消");
        }

        @Override
        protected void onError(Platform platform, int i, Throwable throwable) {
            super.onError(platform, i, throwable);
            CommonUtil.closeProgressDialog();
            CommonUtil.showToast(getApplicationContext(),"登录错误");
        }
    };

    private void login() {
        CommonUtil.openProgressDialog(LoginActivity.this);
        HashMap<String,Object> hashMap=new HashMap<String, Object>();
        hashMap.put("phone",etPhone.getText().toString().trim());
        // reg_type is always 1 for this phone login.
        hashMap.put("reg_type",1);
        // The share code may be empty; it is sent as typed.
        hashMap.put("identifier",etShareCode.getText().toString().trim());
        hashMap.put("registration_id", registrationId);
        // vc_id is null until a code request succeeds in onResponse.
        hashMap.put("vc_id", vc_id);
        hashMap.put("code", code);

        LogUtil.d(hashMap.toString());

        String json=new Gson().toJson(hashMap);
        String encodeKey= EncryptUtil.encryptDD(json);
        loginCall = url.userLogin(encodeKey);
        requestCall(loginCall);
    }
    private static final int REQUEST_CODE_SUCCESS = 555;
    private Call<ResponseBody> loginCall,vcCodeCall,thirdLoginCall;

    @Override
    protected void onResponse(Call call, String response, String msg) {
        super.onResponse(call, response, msg);
        CommonUtil.closeProgressDialog();
        // Phone login and third-party login share this branch, because both replies parse into
        // UserInfo.
        if(call==loginCall||call== thirdLoginCall) {
            Type type = new TypeToken<UserInfo>() {}.getType();
            UserInfo userInfo = new Gson().fromJson(response, type);
            if(TextUtils.isEmpty(userInfo.phone)){
                // No phone on the account means it must be bound first. The OPENID extra comes
                // from the third-party user.
                Intent intent=new Intent(this,BinDingPhoneActivity.class);
                intent.putExtra("OPENID",thirdLoginUser.openid);
                startActivityForResult(intent,REQUEST_CODE_SUCCESS);
            }else {
                XmlStorage.beanToJsonWriteShare(this, "user", userInfo);
                // This stored phone is what onRealCreate prefills on the next visit.
                XmlStorage.beanToJsonWriteShare(this, "phone", userInfo.phone);
                // LocalBroadcastManager delivers only to receivers in this app's process.
                Intent intent=new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                finish();
            }
        }else if(call==vcCodeCall){
            VcBean vcBean=new Gson().fromJson(response,new TypeToken<VcBean>(){}.getType());
            // The countdown starts only after the server has answered the code request, and the
            // returned vc_id is what login sends.
            vc_id=vcBean.vc_id;
            tvGetCode.setTextColor(getResources().getColor(R.color.gray));
            tvGetCode.setBackgroundResource(R.drawable.orange_line_gray_20dp_bg);
            startTime();
        }
    }
    @Override
    protected void onError(Call call, String msg) {
        super.onError(call, msg);
        CommonUtil.closeProgressDialog();
        // Only a failed code request resets isAuthCode, so the user can retry at once. Failed
        // logins leave it unchanged.
        if(call==vcCodeCall) isAuthCode=false;
        ToastUtil.show(msg,this);
    }

    boolean is=true;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the binding screen closes this activity. Any other result keeps the
        // login form open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SUCCESS:
                    LogUtil.e("Login生命周期：requestCode");
                    finish();
                    break;
                default:break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the interval, so onNext and onComplete no longer touch views after the
        // activity is destroyed.
        if(timeDisposable!=null&&!timeDisposable.isDisposed()){
            timeDisposable.dispose();
        }
        super.onDestroy();
    }
}
