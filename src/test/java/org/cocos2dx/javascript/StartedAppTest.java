/*
 * start() runs the parameter server once, picks which networks answer no-fill, resets the
 * manager's statics and launches AppActivity, then runs the main looper so start-up work finishes
 * before the test acts. The helpers drive the paused main looper, read shown ads from the log and
 * record game callbacks. Params changes made by a test carry into later tests unless a later
 * server answer or the @After method resets them.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.androidquery.callback.AbstractAjaxCallback;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.ParamServer;

/** Starts the app as the launcher does: AppActivity under Robolectric, the parameter-server stand-in serving. */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedAppTest {

    /**
     * Static, so later start() calls reuse the running server.
     */
    private static boolean serverStarted;

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    /** Starts a fresh app; noFill lists the networks whose stand-ins answer no-fill. */
    protected DSManager start(String noFill) throws Exception {
        if (!serverStarted) {
            ParamServer.start(new File("stubs/standin/files"));
            serverStarted = true;
        }
        // A comma list such as "ylh,csj", read by the ad classes on the test classpath.
        System.setProperty("stubs.nofill", noFill);
        // a new process in the app's life: AQuery's fetches and the manager's statics outlive one test here
        AbstractAjaxCallback.cancel();
        // Must run before buildActivity, so onCreate's getInstance(this) starts from a null
        // single.
        setStatic("single", null);
        setStatic("canOpenAwake", false);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        return DSManager.getInstance();
    }

    /** Starts with the parameter server unreachable, so Params keeps the values that the test set. */
    protected DSManager startWithOwnParams(String noFill) throws Exception {
        String paramsUrl = Params.paramsUrl;
        // missing.json makes fetch fail, so requestParams keeps the values the test set; the
        // finally restores the URL even if start throws.
        Params.paramsUrl = ParamServer.url("missing.json");
        try {
            return start(noFill);
        } finally {
            Params.paramsUrl = paramsUrl;
        }
    }

    @After
    public void clearNoFillAndTurnNetworksBackOn() {
        // Only these two switches are reset here; other Params fields a test changes stay until a
        // later server answer carries them.
        System.clearProperty("stubs.nofill");
        Params.IsCsjActive = true;
        Params.IsMobActive = true;
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field field = DSManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper while other threads work, until found gives a value or five seconds pass. */
    protected static <T> T awaitOnMain(Supplier<T> found) throws InterruptedException {
        T value = found.get();
        // Up to 100 rounds of 50 ms, about five seconds; null comes back if the value never shows.
        for (int i = 0; i < 100 && value == null; ++i) {
            Thread.sleep(50);
            idle();
            value = found.get();
        }
        return value;
    }

    protected static void idleFor(long millis) {
        // Advances the looper clock by millis and runs every task due in that span, e.g.
        // idleFor(3000) lets a 3-second timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** What the ad stand-ins showed, in order, e.g. "csj rewarded video". */
    protected static List<String> shown() {
        List<String> ads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StandIn")) {
            // e.g. "csj rewarded video shown" becomes "csj rewarded video".
            ads.add(item.msg.replace(" shown", ""));
        }
        return ads;
    }

    /** The game's side of the callbacks: records each call by name. */
    protected static class GameCallbacks extends ArrayList<String> implements VideoPlayDeleage, PlaquePlayDeleage {
        @Override
        public void videoStart() {
            add("videoStart");
        }

        @Override
        public void videoGiveReward() {
            add("videoGiveReward");
        }

        @Override
        public void videoClose() {
            add("videoClose");
        }

        @Override
        public void plaqueStart() {
            add("plaqueStart");
        }

        @Override
        public void plaqueClose() {
            add("plaqueClose");
        }
    }
}
