/*
 * Checks interstitials: which network and kind, still picture or full-screen video, each open call
 * shows, how PlaqueType and the probability gates choose, how a pick without an ad falls back
 * along the order strings, and when readiness and reloads happen. Shown ads are read from the log,
 * so the order of calls inside a test matters.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PlaqueTest extends StartedAppTest {

    /**
     * Log texts that shown() returns for csj's still interstitial and for its full-screen video.
     */
    private static final String STILL = "csj interaction ad";
    private static final String VIDEO = "csj full-screen video";

    @Test
    public void openPlaqueShowsAStaticInterstitialAndReloads() throws Exception {
        DSManager manager = start("ylh,google");
        assertTrue(manager.isPlaqueReady());

        manager.openPlaque();
        idle();

        // With ylh and google at no-fill csj's still ad shows, and the still slot is ready again
        // right after.
        assertEquals(Collections.singletonList(STILL), shown());
        assertTrue(manager.isStaticPlaqueReady());
    }

    @Test
    public void openInterstitialGivesTheGameStartAndClose() throws Exception {
        DSManager manager = start("unity,mob");

        GameCallbacks game = new GameCallbacks();
        manager.openInterstitial(game);
        idle();

        assertEquals(Arrays.asList("plaqueStart", "plaqueClose"), game);
        assertEquals(Collections.singletonList(VIDEO), shown());
    }

    @Test
    public void eachPlaqueTypeShowsItsKindOfInterstitial() throws Exception {
        DSManager manager = start("");
        // All thresholds at 100 make every draw land on the first network, csj.
        Arrays.fill(Params.PlaquePTProbability, 100);
        Arrays.fill(Params.IvideoPTProbability, 100);

        // PlaqueType 0 shows the still ad, 1 the video, 2 the video then the still ad, and 3 one
        // of the two by PlaqueVideoProbability: 100 gives the video, -1 the still ad.
        assertEquals(Collections.singletonList(STILL), openPlaque(manager, 0, 100));
        assertEquals(Collections.singletonList(VIDEO), openPlaque(manager, 1, 100));
        assertEquals(Arrays.asList(VIDEO, STILL), openPlaque(manager, 2, 100));
        assertEquals(Collections.singletonList(VIDEO), openPlaque(manager, 3, 100));
        assertEquals(Collections.singletonList(STILL), openPlaque(manager, 3, -1));
    }

    private static List<String> openPlaque(DSManager manager, int plaqueType, int videoProbability) {
        // Clears the log so shown() reports only this call's ads.
        ShadowLog.clear();
        Params.PlaqueType = plaqueType;
        Params.PlaqueVideoProbability = videoProbability;
        manager.openPlaque();
        idle();
        return shown();
    }

    @Test
    public void aGateOfMinusOneNeverShows() throws Exception {
        DSManager manager = start("");

        Params.PlaqueShowProbability = -1;
        manager.openPlaque();
        Params.StaticPlaqueProbability = -1;
        manager.openStaticPlaque();
        idle();

        assertTrue(shown().isEmpty());
    }

    @Test
    public void withoutAnAdAtThePickTheOrderThenAnyReadyNetworkShows() throws Exception {
        DSManager manager = start("csj");
        Arrays.fill(Params.PlaquePTProbability, 100);
        Arrays.fill(Params.IvideoPTProbability, 100);

        // csj answers no-fill, so the pick falls along the order to google; with "csj;mob" the
        // video goes to mob, and with "csj" alone the test expects unity, a ready network outside
        // the order.
        Params.PlaqueOrder = "csj;google;ylh";
        manager.openStaticPlaque();
        idle();
        assertEquals("google interstitial", shown().get(0));

        Params.IVideoOrder = "csj;mob";
        manager.openiVideo(null);
        idle();
        assertEquals("mob interstitial video", shown().get(1));

        Params.IVideoOrder = "csj";
        manager.openiVideo(null);
        idle();
        assertEquals("unity video", shown().get(2));
    }

    @Test
    public void aShownMintegralInterstitialReloadsWhenTheNextVideoOpens() throws Exception {
        DSManager manager = start("csj,unity");
        Params.PlaqueType = 1;
        manager.openiVideo(null);
        idle();
        // After the shown video isPlaqueReady stays false until the next openVideo reloads it.
        assertFalse(manager.isPlaqueReady());

        manager.openVideo(null);
        idle();
        assertTrue(manager.isPlaqueReady());
    }

    @Test
    public void readinessFollowsPlaqueTypeAndNothingShowsWithoutAnAd() throws Exception {
        DSManager manager = start("csj,ylh,google");

        // With csj, ylh and google at no-fill, the video types 1 and 2 count as ready but the
        // still type 0 does not, and openPlaque then shows nothing.
        Params.PlaqueType = 1;
        assertTrue(manager.isPlaqueReady());
        Params.PlaqueType = 2;
        assertTrue(manager.isPlaqueReady());
        Params.PlaqueType = 0;
        assertFalse(manager.isPlaqueReady());

        manager.openPlaque();
        idle();
        assertTrue(shown().isEmpty());
    }
}
