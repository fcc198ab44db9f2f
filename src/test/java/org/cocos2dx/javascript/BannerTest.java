/*
 * Checks which banner openBanner puts in banner_container: ylh's first, then csj's native banner,
 * then an AdView as the earlier networks answer no-fill or are switched off, and none when the
 * gate is -1.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dskj.mota.R;
import com.google.android.gms.ads.AdView;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;

public class BannerTest extends StartedAppTest {

    private ViewGroup banner() {
        return activity.findViewById(R.id.banner_container);
    }

    @Test
    public void openBannerShowsTheYlhBanner() throws Exception {
        DSManager manager = start("");

        manager.openBanner();
        idle();

        assertEquals(1, banner().getChildCount());
        assertTrue(banner().getChildAt(0) instanceof UnifiedBannerView);
    }

    @Test
    public void withoutYlhTheCsjNativeBannerShowsAndItsButtonClosesIt() throws Exception {
        DSManager manager = start("ylh");

        manager.openBanner();
        idle();

        TextView title = banner().findViewById(R.id.native_title);
        assertEquals("CSJ ad 929298648 #1", title.getText().toString());
        // Clicking the native banner's close button must empty the container again.
        banner().findViewById(R.id.closeBtn).performClick();
        assertEquals(0, banner().getChildCount());
    }

    @Test
    public void withoutYlhAndCsjTheGoogleBannerShows() throws Exception {
        DSManager manager = start("ylh,csj");

        manager.openBanner();
        idle();

        assertEquals(1, banner().getChildCount());
        assertTrue(banner().getChildAt(0) instanceof AdView);
    }

    @Test
    public void withCsjTurnedOffTheGoogleBannerFollowsYlh() throws Exception {
        // Set before startWithOwnParams, whose server request fails, so this value survives the
        // start.
        Params.IsCsjActive = false;
        DSManager manager = startWithOwnParams("ylh");

        manager.openBanner();
        idle();

        assertTrue(banner().getChildAt(0) instanceof AdView);
    }

    @Test
    public void aGateOfMinusOneNeverShows() throws Exception {
        DSManager manager = start("");
        // Set after start because the server's answer would otherwise overwrite it; the test
        // expects -1 to keep the gate shut.
        Params.BannerShowProbability = -1;

        manager.openBanner();
        idle();

        assertEquals(0, banner().getChildCount());
    }
}
