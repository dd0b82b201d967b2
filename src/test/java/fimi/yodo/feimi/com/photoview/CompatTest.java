/*
 * Checks that Compat.postOnAnimation and SDK16.postOnAnimation each run their runnable on an
 * attached view once the main looper advances 100 ms. Both increment one shared counter, so a
 * count of 2 means each ran exactly once.
 */
package fimi.yodo.feimi.com.photoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class CompatTest {

    @Test
    public void postOnAnimationRunsTheRunnable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        // Setting the view as content attaches it before the runnables are posted.
        activity.setContentView(view);
        AtomicInteger runs = new AtomicInteger();
        Compat.postOnAnimation(view, runs::incrementAndGet);
        SDK16.postOnAnimation(view, runs::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, runs.get());
    }
}
