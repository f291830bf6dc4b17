package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework): one sign-in and share platform. There
 * is no platform service here, so each action succeeds the way the service reports success, on
 * the main thread, and the signed-in user is built from the platform name.
 */
public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;
    private boolean authorized;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    /**
     * Signs in and reports the user's data to the listener; the same data goes into getDb().
     */
    public void showUser(String account) {
        handler.post(() -> {
            HashMap<String, Object> user = new HashMap<>();
            user.put("userID", name + "_user");
            user.put("nickname", name + " user");
            user.put("icon", "");
            user.put("gender", "0");
            db.putAll(user);
            authorized = true;
            if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, user);
        });
    }

    public void share(ShareParams params) {
        handler.post(() -> {
            if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        });
    }

    /** What to share. */
    public static class ShareParams {
        private String text;
        private String title;
        private String imageUrl;
        private String url;
        private String titleUrl;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
