/*
 * Checks launch and return: starting AppActivity takes the server's params, adds the banner and
 * message containers, loads video and still ads and starts SplashActivity. A bad server answer
 * leaves the Params values, switched-off networks are skipped, the splash finishes when its ad
 * ends or fails, and coming back from the background starts it again.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;

import com.dskj.mota.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.ParamServer;

public class StartTest extends StartedAppTest {

    @Test
    public void launchFetchesParamsAddsContainersLoadsAdsAndOpensSplash() throws Exception {
        DSManager manager = start("");

        // Both values come from the parameter server's answer, not from the defaults in Params.
        assertEquals(ParamServer.url("update.apk"), Params.newVersionUrl);
        assertArrayEquals(new int[]{30, 60, 60, 100, 100}, Params.PlaquePTProbability);
        assertNotNull(activity.findViewById(R.id.banner_container));
        assertNotNull(activity.findViewById(R.id.message_container));
        assertTrue(manager.isVideoReady());
        assertTrue(manager.isStaticPlaqueReady());
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
    }

    @Test
    public void paramsKeepTheirValuesWhenTheServerAnswersBadly() throws Exception {
        // Cleared first because statics keep what an earlier start set; the failed fetch then
        // leaves it empty.
        Params.newVersionUrl = "";
        startWithOwnParams("");

        assertEquals("", Params.newVersionUrl);
        assertNotNull(activity.findViewById(R.id.banner_container));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void networksTurnedOffInTheParamsAreLeftOut() throws Exception {
        Params.IsCsjActive = false;
        Params.IsMobActive = false;
        DSManager manager = startWithOwnParams("ylh,unity,google");

        // With csj off no splash starts, and with mob off and the other three at no-fill no video
        // is ready and nothing shows.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(manager.isVideoReady());
        manager.openVideo(new GameCallbacks());
        manager.openInterstitial(new GameCallbacks());
        idle();
        assertTrue(shown().isEmpty());
    }

    @Test
    public void splashShowsTheAdAndFinishesWhenItEnds() throws Exception {
        start("");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();

        // The single child is the loaded ad's view; the activity stays open until 3000 ms of
        // looper time pass.
        assertEquals(1, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
        assertFalse(splash.isFinishing());
        idleFor(3000);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashFinishesAtOnceWithoutAnAd() throws Exception {
        start("csj");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle();

        // csj's no-fill reaches onError, which finishes the splash during the first idle.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void comingBackFromTheBackgroundOpensTheSplashAgain() throws Exception {
        start("");
        // Takes the launch splash intent off the queue so later lookups see only what a resume
        // starts.
        shadowOf(activity).getNextStartedActivity();

        // A process at service importance counts as coming back from the background, so resuming
        // opens the splash; at foreground importance nothing starts.
        assertEquals(SplashActivity.class.getName(), comeBackFrom(RunningAppProcessInfo.IMPORTANCE_SERVICE));
        assertNull(comeBackFrom(RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
    }

    private String comeBackFrom(int importance) {
        // Reports this process to the shadow ActivityManager with the chosen importance, then
        // pauses, lets 500 ms of looper time pass and resumes.
        RunningAppProcessInfo process = new RunningAppProcessInfo(activity.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        controller.pause();
        idleFor(500);
        controller.resume();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
