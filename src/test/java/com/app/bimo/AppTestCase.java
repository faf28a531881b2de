/*
 * Base class for Robolectric tests of the whole app. setUp rebinds the preference singleton to the
 * current application, fixes the ANDROID_ID and starts a local API server on a free port that the
 * host property points to. tearDown destroys the started activities, stops the server and resets
 * ARouter. Subclasses use start to launch activities, dialogView to reach views in the start
 * dialog and waitFor to wait for answers that arrive from the network.
 */
package com.app.bimo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.bimo.base.util.SharedPreUtils;
import com.app.bimo.networklib.RetrofitServiceManager;
import com.app.bimo.ui.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import apiserver.ApiServer;

/** Starts the app (BimoApplication) against the API stand-in on 127.0.0.1, as a new device. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected ApiServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // SharedPreUtils is a static singleton that outlives each test's Application; changeData
        // points it at the current one, whose preferences start empty in each test.
        SharedPreUtils.getInstance(app).changeData(app);
        // Every test logs in as the same device id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Port 0 lets the system choose a free port; url() reports the one chosen.
        server = new ApiServer(0);
        // RetrofitServiceManager reads this property for each service it builds, so calls made
        // during the test reach this server.
        System.setProperty(RetrofitServiceManager.HOST_PROPERTY, server.url());
    }

    @After
    public void tearDown() {
        started.forEach(ActivityController::destroy);
        server.stop();
        // ARouter.destroy only resets anything in debug mode, so openDebug comes first; the reset
        // lets the next test's application call init again.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup moves the activity through create, start, resume and visible; the controller is
        // kept so that tearDown can destroy it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        // Idling the main looper runs work posted during start-up, such as adding the dialog
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static View dialogView(StartActivity activity, int id) {
        // The dialog is looked up by the empty tag, and null is returned when no such dialog is
        // shown.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        return dialog == null ? null : dialog.requireView().findViewById(id);
    }

    /** Runs the main looper until the value is there (answers from the API come on another thread), or null. */
    protected static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // With 250 rounds of a 20 ms sleep, the wait gives up after roughly five seconds.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
