// Stand-in for Umeng social sharing (no real service behind it): share content with its image.
package com.umeng.socialize.media;

public class SimpleShareContent {

    private UMImage image;

    public SimpleShareContent(UMImage image) {
        this.image = image;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public UMImage getShareImage() {
        return image;
    }
}
