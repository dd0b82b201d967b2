// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee, no served version runs under Robolectric here):
// an ImageView that loads the URI's image in the background.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        BitmapUtils.load(this, uri.toString());
    }
}
