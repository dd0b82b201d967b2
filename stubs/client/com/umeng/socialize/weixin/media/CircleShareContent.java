// Stand-in for Umeng social sharing (no real service behind it): content shared to WeChat Moments.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.UMImage;

public class CircleShareContent extends SimpleShareContent {

    public CircleShareContent(UMImage image) {
        super(image);
    }
}
