// Stand-in for Fresco (com.facebook.drawee, no served version runs under Robolectric here):
// SimpleDraweeView needs no set-up, so initialize does nothing.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    public static void initialize(Context context) {
    }
}
