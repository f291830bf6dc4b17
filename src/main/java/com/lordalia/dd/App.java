package com.lordalia.dd;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lordalia.dd.bean.UserInfo;
import com.lordalia.dd.utils.XmlStorage;
import com.lordalia.dd.view.dialog.LoginHintDialog;
import com.xuexiang.xutil.XUtil;

/**
 * The application: keeps its instance, starts Fresco and XUtil (whose ResUtils the dialogs use)
 * and answers whether a user is logged in.
 */
public class App extends Application {

    /**
     * WeChat app id for pay and login. The real id is issued by WeChat and is not in the sources.
     */
    public static final String WX_APP_ID = "wx0000000000000000";

    private static App app;

    public static App getIn() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Java heap memory and the platform decoders: Fresco then needs no native library.
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        builder.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, builder.build(), null, false);
        XUtil.init(this);
    }

    /**
     * True when a user is stored; otherwise shows the login hint dialog and returns false.
     */
    public static boolean isLogin(Context context, FragmentManager manager) {
        if (getUser(context) != null) {
            return true;
        }
        new LoginHintDialog().show(manager, "login");
        return false;
    }

    /**
     * True when a user is stored; otherwise shows the login hint dialog over the given activity
     * and returns false.
     */
    public static boolean isLogin(Context context) {
        if (getUser(context) != null) {
            return true;
        }
        if (context instanceof FragmentActivity) {
            new LoginHintDialog().show(((FragmentActivity) context).getSupportFragmentManager(), "login");
        }
        return false;
    }

    // Logging out stores "null" under "user", which reads back as null.
    private static UserInfo getUser(Context context) {
        return XmlStorage.beanFromJson(context, "user", UserInfo.class);
    }
}
