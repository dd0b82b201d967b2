// Stand-in for Umeng social sharing (no real service behind it): the WeChat platform, to a chat or to Moments.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public final String appId;
    public boolean toCircle;

    public UMWXHandler(Context context, String appId, String appSecret) {
        this.appId = appId;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }
}
