// Stand-in for Umeng update check (no real service behind it): counts the update calls.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static int updateCount;

    public static void update(Context context) {
        updateCount++;
    }
}
