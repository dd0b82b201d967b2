// Stand-in for Umeng social sharing (no real service behind it): a platform handler added to the SDK.
package com.umeng.socialize.sso;

public class UMSsoHandler {

    public void addToSocialSDK() {
    }
}
