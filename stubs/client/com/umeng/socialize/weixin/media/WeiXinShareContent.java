// Stand-in for Umeng social sharing (no real service behind it): content shared to a WeChat chat.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.SimpleShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends SimpleShareContent {

    public WeiXinShareContent(UMImage image) {
        super(image);
    }
}
