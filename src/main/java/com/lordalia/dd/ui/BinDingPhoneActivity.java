/*
 * Runs the phone-binding screen. The user types a phone number and asks for an SMS code, then
 * submits the phone, the code, an optional share code, the "OPENID" intent extra and a stored
 * registration id. Each request is a Gson-built map encrypted with EncryptUtil.encryptDD and sent
 * through the base class's requestCall. The base class reports results to onResponse and onError,
 * which tell requests apart by comparing the call with the stored Call fields. A successful code
 * request stores vc_id for the later bind request and starts a countdown. A successful bind saves
 * the user and phone, sends a local login broadcast and finishes with RESULT_OK.
 */
package com.lordalia.dd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.dd.R;
import com.lordalia.dd.base.BaseActivity;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.bean.VcBean;
import com.lordalia.dd.tools.EncryptUtil;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.helpterlib.CommonUtil;
import com.lordalia.helpterlib.LogUtil;
import com.lordalia.helpterlib.ToastUtil;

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

public class BinDingPhoneActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvGetCode;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.et_share_code)
    EditText etShareCode;

    /**
     * Both Call fields are kept only so onResponse and onError can match a finished request by
     * reference, so each must be reassigned before requestCall.
     */
    private Call<ResponseBody> vcCodeCall;
    private Call<ResponseBody> bindingPhoneCall;
    private Disposable timerDisposable;


    /**
     * These two flags mean "shorter than the required length", not literally empty. Both start
     * true, so the submit click is ignored until the watchers have seen enough characters.
     */
    private boolean isPhoneEmpty = true;
    private boolean isCodeEmpty = true;
    /**
     * Guards against a second SMS request while one is pending or its countdown is running.
     */
    private boolean isAuthCode = false;

    private String openid;

    private String phone;
    private String code;
    /**
     * vc_id comes from the code response and stays null until a code request succeeds; bindPhone
     * sends whatever value it holds.
     */
    private String vc_id;
    /**
     * Read once from XmlStorage under "registration", defaulting to an empty string when nothing
     * is stored.
     */
    private String registrationId;

    @Override
    protected void onRealCreate(@Nullable Bundle savedInstanceState) {
        super.onRealCreate(savedInstanceState);
        setBodyView(R.layout.activity_binding);
        setTitleView("绑定手机号");
        openid = getIntent().getStringExtra("OPENID");
        setBackView();
        registrationId = XmlStorage.getInstance(this).getSValue("registration", "");
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone needs 11 characters; for example, a 10-character entry keeps
                // isPhoneEmpty true and the submit click is ignored.
                if (s.length() < 11) {
                    isPhoneEmpty = true;
                } else {
                    isPhoneEmpty = false;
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
                // The code needs at least 6 characters before it counts as entered.
                if (s.length() < 6) {
                    isCodeEmpty = true;
                } else {
                    isCodeEmpty = false;
                }
                changeBtnView();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Only changes the button's background; whether submission happens is decided separately in
     * onViewClicked.
     */
    private void changeBtnView() {
        if (isCodeEmpty || isPhoneEmpty) {
            tvLogin.setBackgroundResource(R.drawable.round_rect_solid_green1_bg);
        } else {
            tvLogin.setBackgroundResource(R.drawable.round_rect_solid_green_25dp_bg);
        }
    }

    /**
     * interval(0, 1) ticks immediately and then every second, emitting 0, 1, 2 and so on; take(59)
     * keeps 0 through 58, and 60 - n turns these into a label running from 60s down to 2s. The
     * button is then re-enabled in onComplete.
     */
    private void startTime() {
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(59)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe runs before the first tick, so the button is disabled and
                        // restyled at once rather than one second later.
                        tvGetCode.setTextColor(getResources().getColor(R.color.green1));
                        tvGetCode.setBackgroundResource(R.drawable.orange_line_green_bg);
                        tvGetCode.setEnabled(false);
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so onDestroy can stop the countdown.
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long value) {
                       // The view fields can become null once the bindings are cleared, and the
                       // timer may still emit after that.
                       if (tvGetCode != null) {
                           tvGetCode.setText(value + "s后重新发送");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Clearing the flag here is what lets a new code request through after the
                        // countdown.
                        isAuthCode = false;
                        if (tvGetCode == null) return;
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText("获取验证码");
                    }
                });

    }


    @OnClick({R.id.tv_code, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                // The phone is checked for empty input first and then for an exact length of 11,
                // each with its own toast.
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入手机号", this);
                    return;
                } else if (phone.length() != 11) {
                    ToastUtil.show("请输入正确的手机号", this);
                    return;
                }
                // isAuthCode is set before the request and cleared when the countdown ends or the request fails.
                if (isAuthCode) {
                    ToastUtil.show("短信已发送！", this);
                    return;
                }
                isAuthCode = true;
                getVcCode();
                break;
            case R.id.tv_login:
                // This reuses the watcher flags, so the same length rules apply here without
                // checking the text again.
                if (isPhoneEmpty || isCodeEmpty) return;
                // The phone is stored in a field because onResponse writes it to storage after a
                // successful bind.
                phone = etPhone.getText().toString().trim();
                code = etCode.getText().toString().trim();
                CommonUtil.openProgressDialog(this);
                bindPhone();
                break;
        }
    }


    /**
     * The request body is a single-key JSON map holding the phone, encrypted before it is passed
     * to the getVcCode endpoint.
     */
    private void getVcCode() {
        CommonUtil.openProgressDialog(this);
        HashMap<String,Object> map  = new HashMap<>();
        map.put("phone",phone);
        String params = EncryptUtil.encryptDD(new Gson().toJson(map));
        vcCodeCall = url.getVcCode(params);
        requestCall(vcCodeCall);
    }

    /**
     * The phone and code are read fresh from the inputs rather than from the fields. The share
     * code is sent as "identifier" even when it is blank.
     */
    private void bindPhone() {
        CommonUtil.openProgressDialog(this);
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString().trim());
        map.put("openid", openid);
        map.put("vc_id", vc_id);
        map.put("identifier",etShareCode.getText().toString().trim());
        map.put("registration_id", registrationId);
        map.put("code", etCode.getText().toString().trim());
        LogUtil.d(map.toString());
        String params = EncryptUtil.encryptDD(new Gson().toJson(map));
        bindingPhoneCall = url.bindPhone(params);
        requestCall(bindingPhoneCall);
    }

    /**
     * The progress dialog is closed before branching, so it closes for either request.
     */
    @Override
    protected void onResponse(Call call, String data, String msg) {
        super.onResponse(call, data, msg);
        CommonUtil.closeProgressDialog();
        if (call == bindingPhoneCall) {
            Type token = new TypeToken<UserInfo>() {
            }.getType();
            // The bind response is parsed into UserInfo and persisted under "user"; the "phone"
            // key stores the number saved in onViewClicked.
            UserInfo user = new Gson().fromJson(data, token);
            XmlStorage.beanToJsonWriteShare(this, "user", user);
            XmlStorage.beanToJsonWriteShare(this, "phone", phone);

            // BoardDetailsActivity listens for this action and reloads its details when it
            // arrives.
            Intent intent = new Intent("com.lordalia.dd.AppBroadcastReceiver.ACTION_LOGIN");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            setResult(RESULT_OK);
            finish();
        } else if (call == vcCodeCall) {
            Type token = new TypeToken<VcBean>() {
            }.getType();
            VcBean vc = new Gson().fromJson(data, token);
            // The response's vc_id is kept for the next bindPhone call.
            vc_id = vc.vc_id;
            tvGetCode.setTextColor(getResources().getColor(R.color.gray));
            tvGetCode.setBackgroundResource(R.drawable.orange_line_gray_20dp_bg);
            startTime();
        }
    }

    /**
     * Only a failed code request clears isAuthCode, so the user can ask again at once. The
     * server's text is shown as a toast for either request.
     */
    @Override
    protected void onError(Call call, String data) {
        super.onError(call, data);
        CommonUtil.closeProgressDialog();
        if (call == vcCodeCall) isAuthCode = false;
        ToastUtil.show(data, this);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending countdown callbacks from touching views after the activity is
        // gone.
        if (timerDisposable != null) timerDisposable.dispose();
        super.onDestroy();
    }
}
