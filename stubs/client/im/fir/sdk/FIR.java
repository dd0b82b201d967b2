// Stand-in for the fir.im crash/update service (no real service behind it): init does nothing.
package im.fir.sdk;

import android.content.Context;

public class FIR {

    public static void init(Context context) {
    }
}
