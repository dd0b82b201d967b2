package fimi.yodo.feimi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import fimi.yodo.feimi.activities.mine.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Tests of the app against the stand-in server, which runs in the test's JVM. The app's statics
 * outlive a test, so each test starts signed out; the server goes back to its seed after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    protected static final String USER = "13800000001";
    protected static final String MODERATOR = "13900000009";
    protected static final String PASSWORD = "123456";

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void signedOut() {
        FeiMiApplication.setIsLogin(false);
        FeiMiApplication.setUser(null);
        FeiMiApplication.setHasFocusPost(false);
        FeiMiApplication.pointList.clear();
        FeiMiApplication.activityS.clear();
        FeiMiApplication.IsshowMainFrag = false;
        HTTPCLICK.token = null;
    }

    @After
    public void resetServer() {
        StubServer.reset();
    }

    /**
     * HTTP answers arrive on background threads and are handed to the main looper: idles it until
     * the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Signs in through the app's own login screen.
     */
    protected static void signIn(String mobile) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(FeiMiApplication::isLogin);
    }
}
