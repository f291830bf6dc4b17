/*
 * Base for share requests: a target platform name plus subclass-built ShareSDK parameters.
 */
package com.mob.lib;

import cn.sharesdk.framework.Platform;

public abstract class ShareParam {

    public String sharePlat;

    protected abstract Platform.ShareParams getShareParams();
}
