package third.payment.lib.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for the payment module's Wechat bean (third.payment.lib): the fields of a WeChat pay
 * request, as the server sends them.
 */
public class Wechat {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    @SerializedName("package")
    public String packageValue;
    public String sign;
}
