/*
 * Tests how DatabaseHelper prepares the device database from the bundled copy. deviceDatabase
 * creates the device file through the helper, then changes it directly and stamps a version.
 * openedState reopens it the way the app does and reports artist 6's selection, artist 1's name
 * and the size of getArtists(1). The tests cover a first start, an unchanged version, and a
 * changed version, where selections are expected to survive only above DB_SAVE_VERSION.
 */
package nl.zalridor.android.wgt2018;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Leaves a device database of the given version with artist 6 selected and artist 1 renamed. */
    private void deviceDatabase(int version) {
        // Opening and closing the helper makes sure the device file exists before it is edited
        // without the helper.
        new DatabaseHelper(context).close();
        SQLiteDatabase device = SQLiteDatabase.openDatabase(context.getApplicationInfo().dataDir + "/databases/festival.db",
                null, SQLiteDatabase.OPEN_READWRITE);
        device.execSQL("update artists set a_selected = 1 where a_id = 6");
        device.execSQL("update artists set a_name = 'Renamed' where a_id = 1");
        // The stored user version is what the helper compares against DB_VERSION on the next open.
        device.setVersion(version);
        device.close();
    }

    /** Opens the app's database as the app does and returns artist 6's selection and artist 1's name. */
    private String openedState() {
        DatabaseHelper db = new DatabaseHelper(context);
        db.openDataBase();
        String state = db.getArtist(6).selected + " " + db.getArtist(1).name + " " + db.getArtists(1).size();
        db.close();
        return state;
    }

    @Test
    public void firstStartCopiesTheAssetDatabase() {
        // A fresh copy has artist 6 unselected, the bundled name for artist 1, and 8 artists.
        assertEquals("0 Ashen Veil 8", openedState());
        SQLiteDatabase device = SQLiteDatabase.openDatabase(context.getApplicationInfo().dataDir + "/databases/festival.db",
                null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(DatabaseHelper.DB_VERSION, device.getVersion());
        device.close();
    }

    @Test
    public void sameVersionIsKept() {
        deviceDatabase(DatabaseHelper.DB_VERSION);
        // An equal version keeps the device file as it is, so both edits remain.
        assertEquals("1 Renamed 8", openedState());
    }

    @Test
    public void otherVersionIsReplacedKeepingSelectionsOnlyAboveSaveVersion() {
        deviceDatabase(DatabaseHelper.DB_SAVE_VERSION + 1);
        // The rename is undone by the fresh copy, but artist 6's selection is carried over.
        assertEquals("1 Ashen Veil 8", openedState());

        deviceDatabase(DatabaseHelper.DB_SAVE_VERSION);
        // At exactly DB_SAVE_VERSION, the selection is dropped along with the rest of the old
        // file.
        assertEquals("0 Ashen Veil 8", openedState());
    }
}
