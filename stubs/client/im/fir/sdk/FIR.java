// Stand-in for the fir.im crash/update service (no real service behind it): records init.
package im.fir.sdk;

import android.content.Context;

public class FIR {

    public static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }
}
