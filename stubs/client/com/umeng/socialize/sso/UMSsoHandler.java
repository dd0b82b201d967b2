// Stand-in for Umeng social sharing (no real service behind it): keeps the platform handlers added to the SDK.
package com.umeng.socialize.sso;

import java.util.ArrayList;
import java.util.List;

public class UMSsoHandler {

    public static final List<UMSsoHandler> added = new ArrayList<>();

    public void addToSocialSDK() {
        added.add(this);
    }
}
