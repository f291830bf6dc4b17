package third.payment.lib;

/** Stand-in for the payment module's PayCallbackListener (third.payment.lib): the outcome of a payment. */
public interface PayCallbackListener {

    void onComplete();

    void onError();
}
