/*
 * Builds a web-page share from a description, title, image URL and link, which MobHelper.share
 * hands to the platform.
 */
package com.mob.lib;

import cn.sharesdk.framework.Platform;

public class WebShareParam extends ShareParam {

    public String shortDesc;

    public String title;

    public String img;

    public String url;

    @Override
    protected Platform.ShareParams getShareParams() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Keeps only the first 140 characters, so a 200-character description becomes characters 0
        // to 139; the field itself is overwritten.
        if (shortDesc != null && shortDesc.length() > 140) {
            shortDesc = shortDesc.substring(0, 140);
        }
        shareParams.setText(shortDesc);
        shareParams.setTitle(title);
        shareParams.setImageUrl(img);
        shareParams.setUrl(url);
        // The same link serves as both the page URL and the title link.
        shareParams.setTitleUrl(url);
        // web page share type
        shareParams.setShareType(4);
        return shareParams;
    }
}
