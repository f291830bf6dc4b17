package com.ksyun.media.libksyplayer_armv7a;

/**
 * auto generated, do not modify
 * Package: libksyplayer_armv7a
 */
public final class R {
    private R() {}

    /**
     * auto generated, do not modify
     */
    public static final class string {

        /**
         * This application's name 
         */
        public static final int app_name = 2131755037;
        private string() {}
    }
}
