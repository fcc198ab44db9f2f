/*
 * Checks rewarded videos: the game gets start, reward and close, the drawn threshold picks the
 * network, a no-fill pick falls back along RvideoOrder and then to any ready network, nothing
 * happens with none ready, and readiness follows reloads and ylh's expiry.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class VideoTest extends StartedAppTest {

    private static final List<String> WATCHED = Arrays.asList("videoGiveReward", "videoClose");

    @Test
    public void openVideoRewardsTheGameAndReloads() throws Exception {
        DSManager manager = start("ylh,unity,google,mob");
        assertTrue(manager.isVideoReady());

        GameCallbacks game = new GameCallbacks();
        manager.openVideo(game);
        idle();

        // csj is the only network filling, so its video shows, and isVideoReady is true again
        // right after because it reloads.
        assertEquals(Arrays.asList("videoStart", "videoGiveReward", "videoClose"), game);
        assertEquals(Collections.singletonList("csj rewarded video"), shown());
        assertTrue(manager.isVideoReady());
    }

    @Test
    public void theDrawPicksTheNetworkOfTheFirstThresholdAboveIt() throws Exception {
        DSManager manager = start("");
        String[] videos = {"csj rewarded video", "ylh rewarded video", "unity rewardedVideo",
                "google rewarded video", "mob rewarded video"};
        for (int picked = 0; picked < videos.length; ++picked) {
            for (int i = 0; i < Params.RvideoPTProbability.length; ++i) {
                // Entries before picked become -1 and the rest 100, so the first one above the
                // draw sits at picked; e.g. picked 2 gives {-1,-1,100,100,100} and unity's video.
                Params.RvideoPTProbability[i] = i < picked ? -1 : 100;
            }
            GameCallbacks game = new GameCallbacks();
            manager.openVideo(game);
            idle();

            // The log is not cleared between rounds, so this round's ad is entry picked.
            assertEquals(videos[picked], shown().get(picked));
            assertEquals(WATCHED, game.subList(game.size() - 2, game.size()));
        }
    }

    @Test
    public void withoutAnAdAtThePickTheOrderThenAnyReadyNetworkShows() throws Exception {
        DSManager manager = start("csj");
        Arrays.fill(Params.RvideoPTProbability, 100);

        // csj answers no-fill: with this order google shows, and with "csj" alone the test expects
        // ylh, a ready network outside the order.
        Params.RvideoOrder = "csj;google;ylh";
        GameCallbacks game = new GameCallbacks();
        manager.openVideo(game);
        idle();
        assertEquals("google rewarded video", shown().get(0));
        assertEquals(WATCHED, game.subList(game.size() - 2, game.size()));

        Params.RvideoOrder = "csj";
        manager.openVideo(new GameCallbacks());
        idle();
        assertEquals("ylh rewarded video", shown().get(1));
    }

    @Test
    public void withNoNetworkReadyNothingShows() throws Exception {
        DSManager manager = start("csj,ylh,unity,google,mob");
        assertFalse(manager.isVideoReady());

        GameCallbacks game = new GameCallbacks();
        manager.openVideo(game);
        idle();

        assertTrue(game.isEmpty());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void aShownMintegralVideoReloadsWhenTheNextVideoOpens() throws Exception {
        DSManager manager = start("csj,ylh,unity,google");
        manager.openVideo(new GameCallbacks());
        idle();
        // Only mob fills; its shown video isn't reloaded until the next openVideo.
        assertFalse(manager.isVideoReady());

        manager.openVideo(new GameCallbacks());
        idle();
        assertTrue(manager.isVideoReady());
    }

    @Test
    public void ylhVideoCountsAsNotReadyFromFiveSecondsBeforeItExpires() throws Exception {
        DSManager manager = start("csj,unity,google,mob");
        assertTrue(manager.isVideoReady());

        // Idles to 4 s before the 30-minute mark; the test expects ylh's video to count as not
        // ready once within 5 s of expiry.
        idleFor(30 * 60 * 1000 - 4000);
        assertFalse(manager.isVideoReady());
    }
}
