package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in user's data on one platform. */
public class PlatformDb {

    private final Map<String, Object> data = new HashMap<>();

    void putAll(Map<String, Object> values) {
        data.putAll(values);
    }

    /**
     * The stored values as one JSON object, e.g. {"userID":"QQ_user","nickname":"QQ user",...}.
     */
    public String exportData() {
        return new JSONObject(data).toString();
    }
}
