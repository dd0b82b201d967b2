// Stand-in for Umeng social sharing (no real service behind it): keeps the share media set and counts openShare.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.SimpleShareContent;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

    public static final List<SimpleShareContent> shareMedia = new ArrayList<>();
    public static int openShareCount;

    private final SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(SimpleShareContent media) {
        shareMedia.add(media);
    }

    public void openShare(Activity activity, boolean forceLogin) {
        openShareCount++;
    }
}
