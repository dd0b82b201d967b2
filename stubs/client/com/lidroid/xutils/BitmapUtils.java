// Stand-in for xUtils 2 BitmapUtils (com.lidroid.xutils, not served): downloads the image on a background
// thread and sets it on the ImageView on the main thread. No cache.
package com.lidroid.xutils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

public class BitmapUtils {

    private int loadingImage;

    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void display(ImageView view, String url) {
        if (loadingImage != 0) {
            view.setImageResource(loadingImage);
        }
        load(view, url);
    }

    /** 后台下载 url 的图片, 在主线程设到 view 上 */
    public static void load(final ImageView view, final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    Log.w("BitmapUtils", url, e);
                }
            }
        }.start();
    }
}
