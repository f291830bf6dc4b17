package third.payment.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment module's AliPay (third.payment.lib). There is no Alipay here, so a
 * payment answers unpaid (onError) unless a test replaces hook. The answer comes on the main
 * thread after callPay returns, so a listener set right after callPay still gets it.
 */
public class AliPay {

    /** Decides whether an order string gets paid. Only tests may replace it. */
    public interface Hook {
        boolean pay(String orderString);
    }

    public static Hook hook = orderString -> false;

    private final Context context;
    private PayCallbackListener listener;

    public AliPay(Context context) {
        this.context = context;
    }

    public void setPayCallbackListener(PayCallbackListener listener) {
        this.listener = listener;
    }

    public void callPay(String orderString) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean paid = hook.pay(orderString);
            if (listener == null) return;
            if (paid) {
                listener.onComplete();
            } else {
                listener.onError();
            }
        });
    }
}
