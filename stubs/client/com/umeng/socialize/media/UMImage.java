// Stand-in for Umeng social sharing (no real service behind it): an image to share, a Bitmap (none for a resource id).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
