// Stand-in for Umeng analytics (no real service behind it): keeps the class names of the pages resumed and paused.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    public static final List<String> resumed = new ArrayList<>();
    public static final List<String> paused = new ArrayList<>();

    public static void onResume(Context context) {
        resumed.add(context.getClass().getName());
    }

    public static void onPause(Context context) {
        paused.add(context.getClass().getName());
    }
}
