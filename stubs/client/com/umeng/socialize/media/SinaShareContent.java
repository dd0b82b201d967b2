// Stand-in for Umeng social sharing (no real service behind it): content shared to Sina.
package com.umeng.socialize.media;

public class SinaShareContent extends SimpleShareContent {

    public SinaShareContent(UMImage image) {
        super(image);
    }
}
