// Stand-in for Umeng social sharing (no real service behind it): the share panel's settings.
package com.umeng.socialize.bean;

public class SocializeConfig {

    public void removePlatform(SHARE_MEDIA platform) {
    }
}
