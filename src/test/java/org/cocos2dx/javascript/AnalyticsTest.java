/*
 * Checks that an event logged through the manager reaches the analytics library's local event
 * table once the activity pauses.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AnalyticsTest extends StartedAppTest {

    @Test
    public void eventsReachUmengsEventStoreWhenTheSessionPauses() throws Exception {
        DSManager manager = start("");

        manager.adTJEvent("level_end", "win");
        // Pausing ends the session, which the test expects to write the queued events to the
        // database.
        controller.pause();

        // The supplier returns null until the event appears, so awaitOnMain keeps idling for up to
        // five seconds.
        awaitOnMain(() -> umengEvents().contains("level_end") ? true : null);
        List<String> events = umengEvents();
        assertTrue(events.toString(), events.contains("level_end"));
        assertTrue(events.toString(), events.contains("unity_plaque"));
    }

    // the event ids that Umeng keeps in its own database until it sends them
    private List<String> umengEvents() {
        List<String> events = new ArrayList<>();
        File database = activity.getDatabasePath("ua.db");
        if (!database.exists()) {
            return events;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select __e from __et", null)) {
            while (cursor.moveToNext()) {
                events.add(cursor.getString(0));
            }
        } catch (RuntimeException tableNotYetMade) {
            return events;
        }
        return events;
    }
}
