// Stand-in for Umeng social sharing (no real service behind it): content shared to QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends SimpleShareContent {

    public QZoneShareContent(UMImage image) {
        super(image);
    }
}
