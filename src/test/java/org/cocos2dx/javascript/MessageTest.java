/*
 * Checks that openMessage places the csj native ad in message_container at the given box, loads
 * its image and closes on its button, and that nothing opens before an ad has loaded.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dskj.mota.R;

import org.junit.Test;

public class MessageTest extends StartedAppTest {

    @Test
    public void openMessagePlacesTheNativeAdInTheBoxAndItsButtonClosesIt() throws Exception {
        DSManager manager = start("");
        ViewGroup message = activity.findViewById(R.id.message_container);

        // The four arguments become the left margin, top margin, width and height of the
        // container's LinearLayout params, as asserted below.
        manager.openMessage(10, 20, 300, 200);
        idle();

        LinearLayout.LayoutParams box = (LinearLayout.LayoutParams) message.getLayoutParams();
        assertEquals(10, box.leftMargin);
        assertEquals(20, box.topMargin);
        assertEquals(300, box.width);
        assertEquals(200, box.height);
        assertEquals("CSJ ad 929298070 #1", ((TextView) message.findViewById(R.id.native_title)).getText().toString());
        ImageView image = message.findViewById(R.id.native_mgs_img);
        // The image arrives on another thread, so the test idles until getDrawable is no longer
        // null.
        assertNotNull(awaitOnMain(image::getDrawable));

        message.findViewById(R.id.closeBtn).performClick();
        assertEquals(0, message.getChildCount());
    }

    @Test
    public void beforeTheAdHasLoadedNothingOpens() throws Exception {
        DSManager manager = start("csj");

        manager.openMessage(10, 20, 300, 200);
        idle();

        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.message_container)).getChildCount());
    }
}
