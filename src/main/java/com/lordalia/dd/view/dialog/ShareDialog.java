/*
 * Bottom dialog that shares prepared content to one of five social platforms through MobHelper.
 * The constructor keeps the Activity; setView then binds the buttons and builds a MobHelper wired
 * to onResultListener. Each platform button writes its platform name into the shared ShareParam
 * and passes it to mobHelper.share. A completed share dismisses and notifies OnClickListener, a
 * cancel only dismisses, and an error shows a toast while the dialog stays open. Platform buttons
 * do nothing until setShareParam has been called.
 */
package com.lordalia.dd.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lordalia.dd.R;
import com.lordalia.helpterlib.ToastUtil;
import com.mob.lib.MobHelper;
import com.mob.lib.ShareParam;
import com.mob.lib.WebShareParam;
import com.xuexiang.xutil.resource.ResUtils;

import java.util.HashMap;

public class ShareDialog extends AlertDialog {

    private TextView tvSina;
    private TextView tvWx;
    private TextView tvPyq;
    private TextView tvQQ;
    private TextView tvQQzone;
    private ImageView ivClose;

    private MobHelper mobHelper;
    /**
     * Parameters for the next share; null until setShareParam. Every platform button overwrites
     * sharePlat on this one object, so it holds the last platform tapped.
     */
    private ShareParam sharearam;
    private Activity activity;

    public ShareDialog(Activity activity, @NonNull Context context) {
        super(context);
        // Must be assigned before setView below, which passes it to the MobHelper constructor.
        this.activity = activity;
        setView(LayoutInflater.from(context).inflate(R.layout.dialog_share, null));
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        tvSina = view.findViewById(R.id.tv_share_sina);
        tvWx = view.findViewById(R.id.tv_share_wx);
        tvPyq = view.findViewById(R.id.tv_share_pyq);
        tvQQ = view.findViewById(R.id.tv_share_qq);
        tvQQzone = view.findViewById(R.id.tv_share_qqzone);
        ivClose = view.findViewById(R.id.iv_close);

        // onResultListener is a field initializer, and those run right after super(), so it is
        // already set when this line runs.
        mobHelper = new MobHelper(activity, onResultListener);

        ivClose.setOnClickListener(viewOnClick);
        tvSina.setOnClickListener(viewOnClick);
        tvWx.setOnClickListener(viewOnClick);
        tvPyq.setOnClickListener(viewOnClick);
        tvQQ.setOnClickListener(viewOnClick);
        tvQQzone.setOnClickListener(viewOnClick);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full width plus BOTTOM gravity places the dialog as a strip along the bottom edge.
        lp.gravity = Gravity.BOTTOM;
        lp.horizontalMargin = 0;
        window.setAttributes(lp);
        window.getDecorView().setMinimumWidth(ResUtils.getResources().getDisplayMetrics().widthPixels);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }


    private View.OnClickListener viewOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until setShareParam is called, every button except close does nothing.
            if (sharearam == null && v.getId() != R.id.iv_close) return;
            switch (v.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.tv_share_wx:
                    // The name constant of the chosen platform class picks the target; the same
                    // object is reused for the other buttons.
                    sharearam.sharePlat = Wechat.NAME;
                    mobHelper.share(sharearam);
                    break;
                case R.id.tv_share_pyq:
                    sharearam.sharePlat = WechatMoments.NAME;
                    mobHelper.share(sharearam);
                    break;
                case R.id.tv_share_qq:
                    sharearam.sharePlat = QQ.NAME;
                    mobHelper.share(sharearam);
                    break;
                case R.id.tv_share_qqzone:
                    sharearam.sharePlat = QZone.NAME;
                    mobHelper.share(sharearam);
                    break;
                case R.id.tv_share_sina:
                    sharearam.sharePlat = SinaWeibo.NAME;
                    mobHelper.share(sharearam);
                    break;
            }
        }
    };

    private MobHelper.OnResultListener onResultListener = new MobHelper.OnResultListener() {
        @Override
        protected void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // The base handler runs first; then the dialog closes and the optional listener learns
            // the share finished.
            super.onComplete(platform, i, hashMap);
            dismiss();
            if (onClickListener != null) onClickListener.onComplete();
        }

        @Override
        protected void onCancel(Platform platform, int i) {
            super.onCancel(platform, i);
            // A cancel closes the dialog without notifying onClickListener.
            dismiss();
        }

        @Override
        protected void onError(Platform platform, int i, Throwable throwable) {
            super.onError(platform, i, throwable);
            // Unlike complete and cancel, an error does not dismiss; the toast text is the
            // throwable's message.
            ToastUtil.show(throwable.getMessage(), getContext());
        }
    };


    /**
     * Keeps the caller's WebShareParam reference itself, so the sharePlat writes made by the
     * buttons land on the caller's object.
     */
    public void setShareParam(WebShareParam webShareParam, String buyCode) {
        sharearam = webShareParam;
    }

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Called only after a successful share, once the dialog has been dismissed.
     */
    public interface OnClickListener {
        void onComplete();
    }

}
