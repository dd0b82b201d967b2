// Stand-in for Umeng social sharing (no real service behind it): keeps the platforms removed from the share panel.
package com.umeng.socialize.bean;

import java.util.HashSet;
import java.util.Set;

public class SocializeConfig {

    public static final Set<SHARE_MEDIA> removedPlatforms = new HashSet<>();

    public void removePlatform(SHARE_MEDIA platform) {
        removedPlatforms.add(platform);
    }
}
