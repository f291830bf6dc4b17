/*
 * Declares the app's HTTP API as a Retrofit service. Retrofit generates the implementation, and
 * each method becomes a POST to the relative path in its annotation, resolved against the base URL
 * the Retrofit instance was built with. Most methods send one form field named param. commCq and
 * farmTT send nothing, and postImage sends a multipart body built from a map. Every method returns
 * an unstarted Call whose raw ResponseBody the caller reads and parses.
 */
package com.lordalia.dd.url;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * The server's endpoints, each at its own name under the base URL. "param" carries the
 * request's JSON encoded by EncryptUtil.encryptDD.
 */
public interface HttpsUrl {

    @FormUrlEncoded
    @POST("addCollect")
    Call<ResponseBody> addCollect(@Field("param") String param);

    /**
     * Retrofit.Builder rejects a base URL whose path does not end in a slash, which keeps these
     * relative paths appending to the base path.
     */
    @FormUrlEncoded
    @POST("addCoupon")
    Call<ResponseBody> addCoupon(@Field("param") String param);

    @FormUrlEncoded
    @POST("addFriends")
    Call<ResponseBody> addFriends(@Field("param") String param);

    @FormUrlEncoded
    @POST("bindPhone")
    Call<ResponseBody> bindPhone(@Field("param") String param);

    @FormUrlEncoded
    @POST("changeAddress")
    Call<ResponseBody> changeAddress(@Field("param") String param);

    /**
     * The returned Call does nothing until execute() or enqueue() is invoked, and each Call runs
     * at most once, so a retry needs clone(). execute() blocks and belongs off the Android main
     * thread, while enqueue() delivers its callback on the main thread.
     */
    @FormUrlEncoded
    @POST("checkVersion")
    Call<ResponseBody> checkVersion(@Field("param") String param);

    /**
     * ResponseBody is the raw HTTP body with no converter applied. The caller decodes it, for
     * example with string(), and must close it or read it fully to free the connection.
     */
    @FormUrlEncoded
    @POST("collectList")
    Call<ResponseBody> collectList(@Field("param") String param);

    @POST("commCq")
    Call<ResponseBody> commCq();

    @FormUrlEncoded
    @POST("commentAdd")
    Call<ResponseBody> commentAdd(@Field("param") String param);

    @FormUrlEncoded
    @POST("commentDel")
    Call<ResponseBody> commentDel(@Field("param") String param);

    /**
     * A non-2xx status still completes the Call normally: Response.body() is then null and the
     * server's text is in errorBody(), so callers check isSuccessful() first.
     */
    @FormUrlEncoded
    @POST("commentList")
    Call<ResponseBody> commentList(@Field("param") String param);

    @FormUrlEncoded
    @POST("commentReport")
    Call<ResponseBody> commentReport(@Field("param") String param);

    @FormUrlEncoded
    @POST("createOrder")
    Call<ResponseBody> createOrder(@Field("param") String param);

    @FormUrlEncoded
    @POST("crossAgree")
    Call<ResponseBody> crossAgree(@Field("param") String param);

    @FormUrlEncoded
    @POST("crossFriends")
    Call<ResponseBody> crossFriends(@Field("param") String param);

    @FormUrlEncoded
    @POST("crossGitEnergy")
    Call<ResponseBody> crossGitEnergy(@Field("param") String param);

    @FormUrlEncoded
    @POST("crossGiveEnergy")
    Call<ResponseBody> crossGiveEnergy(@Field("param") String param);

    @FormUrlEncoded
    @POST("crossIndex")
    Call<ResponseBody> crossIndex(@Field("param") String param);

    @FormUrlEncoded
    @POST("crossRefuse")
    Call<ResponseBody> crossRefuse(@Field("param") String param);

    @FormUrlEncoded
    @POST("crossRemove")
    Call<ResponseBody> crossRemove(@Field("param") String param);

    @FormUrlEncoded
    @POST("delCollect")
    Call<ResponseBody> delCollect(@Field("param") String param);

    @FormUrlEncoded
    @POST("delOrder")
    Call<ResponseBody> delOrder(@Field("param") String param);

    @FormUrlEncoded
    @POST("dutyComplete")
    Call<ResponseBody> dutyComplete(@Field("param") String param);

    @FormUrlEncoded
    @POST("dutyList")
    Call<ResponseBody> dutyList(@Field("param") String param);

    @FormUrlEncoded
    @POST("expressOrder")
    Call<ResponseBody> expressOrder(@Field("param") String param);

    @FormUrlEncoded
    @POST("farmFruits")
    Call<ResponseBody> farmFruits(@Field("param") String param);

    @FormUrlEncoded
    @POST("farmList")
    Call<ResponseBody> farmList(@Field("param") String param);

    /**
     * Like commCq, this is a bodiless POST. Retrofit supplies an empty request body because OkHttp
     * refuses a POST without one.
     */
    @POST("farmTT")
    Call<ResponseBody> farmTT();

    @FormUrlEncoded
    @POST("feedbook")
    Call<ResponseBody> feedbook(@Field("param") String param);

    @FormUrlEncoded
    @POST("friendArrive")
    Call<ResponseBody> friendArrive(@Field("param") String param);

    @FormUrlEncoded
    @POST("friendDynamic")
    Call<ResponseBody> friendDynamic(@Field("param") String param);

    @FormUrlEncoded
    @POST("friendDynamicList")
    Call<ResponseBody> friendDynamicList(@Field("param") String param);

    @FormUrlEncoded
    @POST("friendInfo")
    Call<ResponseBody> friendInfo(@Field("param") String param);

    @FormUrlEncoded
    @POST("friendVerify")
    Call<ResponseBody> friendVerify(@Field("param") String param);

    @FormUrlEncoded
    @POST("getEnergy")
    Call<ResponseBody> getEnergy(@Field("param") String param);

    @FormUrlEncoded
    @POST("getFarmData")
    Call<ResponseBody> getFarmData(@Field("param") String param);

    @FormUrlEncoded
    @POST("getFarmDetails")
    Call<ResponseBody> getFarmDetails(@Field("param") String param);

    @FormUrlEncoded
    @POST("getFriendMore")
    Call<ResponseBody> getFriendMore(@Field("param") String param);

    @FormUrlEncoded
    @POST("getFruitsDetails")
    Call<ResponseBody> getFruitsDetails(@Field("param") String param);

    @FormUrlEncoded
    @POST("getHangDetail")
    Call<ResponseBody> getHangDetail(@Field("param") String param);

    @FormUrlEncoded
    @POST("getRabbitHint")
    Call<ResponseBody> getRabbitHint(@Field("param") String param);

    @FormUrlEncoded
    @POST("getRegion")
    Call<ResponseBody> getRegion(@Field("param") String param);

    @FormUrlEncoded
    @POST("getTree")
    Call<ResponseBody> getTree(@Field("param") String param);

    @FormUrlEncoded
    @POST("getTreeChange")
    Call<ResponseBody> getTreeChange(@Field("param") String param);

    @FormUrlEncoded
    @POST("getTreeDetail")
    Call<ResponseBody> getTreeDetail(@Field("param") String param);

    @FormUrlEncoded
    @POST("getTreeHange")
    Call<ResponseBody> getTreeHange(@Field("param") String param);

    @FormUrlEncoded
    @POST("getTreeMore")
    Call<ResponseBody> getTreeMore(@Field("param") String param);

    @FormUrlEncoded
    @POST("getUserHang")
    Call<ResponseBody> getUserHang(@Field("param") String param);

    @FormUrlEncoded
    @POST("getVcCode")
    Call<ResponseBody> getVcCode(@Field("param") String param);

    @FormUrlEncoded
    @POST("homeData")
    Call<ResponseBody> homeData(@Field("param") String param);

    @FormUrlEncoded
    @POST("indexMe")
    Call<ResponseBody> indexMe(@Field("param") String param);

    @FormUrlEncoded
    @POST("inviteFriends")
    Call<ResponseBody> inviteFriends(@Field("param") String param);

    @FormUrlEncoded
    @POST("inviteFriendsArrive")
    Call<ResponseBody> inviteFriendsArrive(@Field("param") String param);

    @FormUrlEncoded
    @POST("letterDetails")
    Call<ResponseBody> letterDetails(@Field("param") String param);

    @FormUrlEncoded
    @POST("letterFriends")
    Call<ResponseBody> letterFriends(@Field("param") String param);

    @FormUrlEncoded
    @POST("letterList")
    Call<ResponseBody> letterList(@Field("param") String param);

    @FormUrlEncoded
    @POST("letterNext")
    Call<ResponseBody> letterNext(@Field("param") String param);

    @FormUrlEncoded
    @POST("letterRead")
    Call<ResponseBody> letterRead(@Field("param") String param);

    @FormUrlEncoded
    @POST("letterSend")
    Call<ResponseBody> letterSend(@Field("param") String param);

    @FormUrlEncoded
    @POST("mainGarden")
    Call<ResponseBody> mainGarden(@Field("param") String param);

    @FormUrlEncoded
    @POST("mainGiveEnergy")
    Call<ResponseBody> mainGiveEnergy(@Field("param") String param);

    @FormUrlEncoded
    @POST("meMegNoRead")
    Call<ResponseBody> meMegNoRead(@Field("param") String param);

    @FormUrlEncoded
    @POST("meNotice")
    Call<ResponseBody> meNotice(@Field("param") String param);

    @FormUrlEncoded
    @POST("meStep")
    Call<ResponseBody> meStep(@Field("param") String param);

    @FormUrlEncoded
    @POST("orderAddress")
    Call<ResponseBody> orderAddress(@Field("param") String param);

    @FormUrlEncoded
    @POST("orderDetail")
    Call<ResponseBody> orderDetail(@Field("param") String param);

    @FormUrlEncoded
    @POST("orderList")
    Call<ResponseBody> orderList(@Field("param") String param);

    @FormUrlEncoded
    @POST("payEarnest")
    Call<ResponseBody> payEarnest(@Field("param") String param);

    @FormUrlEncoded
    @POST("payHang")
    Call<ResponseBody> payHang(@Field("param") String param);

    @FormUrlEncoded
    @POST("payOrder")
    Call<ResponseBody> payOrder(@Field("param") String param);

    @FormUrlEncoded
    @POST("peyTree")
    Call<ResponseBody> peyTree(@Field("param") String param);

    // 上传图片: a "filedata" file part and a "param" part
    @Multipart
    @POST("postImage")
    Call<ResponseBody> postImage(@PartMap Map<String, RequestBody> params);

    /**
     * From here on, the methods go back to a single form field. postImage just above differs:
     * Retrofit makes one multipart part per map entry, named by its key and typed by that
     * RequestBody's content type. It throws IllegalArgumentException if the map, a key or a value
     * is null.
     */
    @FormUrlEncoded
    @POST("receiveOrder")
    Call<ResponseBody> receiveOrder(@Field("param") String param);

    @FormUrlEncoded
    @POST("returnApply")
    Call<ResponseBody> returnApply(@Field("param") String param);

    @FormUrlEncoded
    @POST("returnRefund")
    Call<ResponseBody> returnRefund(@Field("param") String param);

    @FormUrlEncoded
    @POST("returnRefundInfo")
    Call<ResponseBody> returnRefundInfo(@Field("param") String param);

    @FormUrlEncoded
    @POST("searchFriend")
    Call<ResponseBody> searchFriend(@Field("param") String param);

    @FormUrlEncoded
    @POST("share")
    Call<ResponseBody> share(@Field("param") String param);

    @FormUrlEncoded
    @POST("tsList")
    Call<ResponseBody> tsList(@Field("param") String param);

    @FormUrlEncoded
    @POST("updateInfo")
    Call<ResponseBody> updateInfo(@Field("param") String param);

    @FormUrlEncoded
    @POST("userAddAreaList")
    Call<ResponseBody> userAddAreaList(@Field("param") String param);

    @FormUrlEncoded
    @POST("userAreaList")
    Call<ResponseBody> userAreaList(@Field("param") String param);

    @FormUrlEncoded
    @POST("userDelAreaList")
    Call<ResponseBody> userDelAreaList(@Field("param") String param);

    /**
     * Nothing here ties calls together: the interface keeps no state and declares no headers. Any
     * session or ordering the server needs must travel inside param or be added where the Retrofit
     * client is built.
     */
    @FormUrlEncoded
    @POST("userLogin")
    Call<ResponseBody> userLogin(@Field("param") String param);

    @FormUrlEncoded
    @POST("userThirdLogin")
    Call<ResponseBody> userThirdLogin(@Field("param") String param);
}
