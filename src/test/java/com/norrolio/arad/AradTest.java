/*
 * Checks that Arad.init sets up the preferences, the database and the app so that flushed
 * preferences and saved rows are still there after a second init. It also checks that StreamUtil
 * writes an object to a file and reads it back. Each test runs under Robolectric with a plain
 * Application, and setUp calls init before each one.
 */
package com.norrolio.arad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.norrolio.arad.utils.StreamUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AradTest {

    /**
     * Plain row type for the database; the test relies on findAll giving rows back in the order
     * they were saved.
     */
    public static class Poi {
        int id;
        double lat;
        double lng;
    }

    @Before
    public void setUp() {
        Arad.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void preferencesKeepFlushedValuesAcrossStarts() {
        // A key that was never written reads back as the empty string, not null.
        assertEquals("", Arad.preferences.getString("trip_id"));
        Arad.preferences.putString("trip_id", "t1").putString("useImei", "861").flush();
        // A second init stands in for a new start, so the values must come from storage; that is
        // why flush ran first.
        Arad.init(RuntimeEnvironment.getApplication());
        assertEquals("t1", Arad.preferences.getString("trip_id"));
        assertEquals("861", Arad.preferences.getString("useImei"));
    }

    @Test
    public void dbKeepsSavedRowsInOrderUntilDeleted() {
        for (int i = 1; i <= 2; i++) {
            Poi p = new Poi();
            p.id = i;
            p.lat = 30.5 + i;
            p.lng = 114.25;
            Arad.db.save(p);
        }
        Arad.init(RuntimeEnvironment.getApplication());
        List<Poi> all = Arad.db.findAll(Poi.class);
        assertEquals(2, all.size());
        // Index 1 is the second saved row: lat 30.5 + 2 = 32.5.
        assertEquals(32.5, all.get(1).lat, 0);
        assertEquals(114.25, all.get(1).lng, 0);
        // Deleting through the underlying LiteOrm must leave findAll empty.
        Arad.db.getLiteOrm().deleteAll(Poi.class);
        assertEquals(0, Arad.db.findAll(Poi.class).size());
    }

    @Test
    public void streamUtilRestoresSavedObjectAndNullWithoutFile() {
        String path = new File(Arad.app.getCacheDir(), "holder").getAbsolutePath();
        // While no file exists at the path, restoreObject gives null.
        assertNull(StreamUtil.restoreObject(path));
        StreamUtil.saveObject(path, "user");
        assertEquals("user", StreamUtil.restoreObject(path));
    }
}
