/*
 * Resolves the launcher activity from the manifest by intent rather than naming it. It then
 * follows each started screen, building it from the intent it was started with and pressing
 * btnStart whenever the guide is up, until MainActivity is reached. Afterwards it waits for the
 * list to fill, draws the window and checks that rows were laid out.
 */
package fimi.yodo.feimi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import fimi.yodo.feimi.activities.mine.GuideActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: the launcher activity of the manifest, through FeiMiApplication, against the
 * stand-in server, on to MainActivity (through the guide on a first run); the screen is written to
 * target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends ServerTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        while (!(activity instanceof MainActivity)) {
            if (activity instanceof GuideActivity) {
                activity.findViewById(R.id.btnStart).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // getNextStartedActivity consumes the intent, so each start is seen once; with null
            // the same screen stays current and another second is idled.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Two more seconds let work posted after the data landed run before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View screen = activity.getWindow().getDecorView();
        // Sized from the decor view that setup laid out; target/screen.png is relative to the
        // working directory.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(list.getChildCount() > 0);
    }
}
