package third.payment.lib;

import android.content.Context;

import third.payment.lib.bean.Wechat;

/**
 * Stand-in for the payment module's WxPay (third.payment.lib). WeChat reports a payment to the
 * app's own WXPayEntryActivity, not to this class; there is no WeChat here, so nothing is paid and
 * nothing is reported, unless a test replaces hook (which may then send what WeChat would).
 */
public class WxPay {

    /** Handles a WeChat pay request. Only tests may replace it. */
    public interface Hook {
        void pay(Context context, String appId, Wechat request);
    }

    public static Hook hook = (context, appId, request) -> {
    };

    private final Context context;
    private final String appId;

    public WxPay(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void callPay(Wechat request) {
        hook.pay(context, appId, request);
    }
}
