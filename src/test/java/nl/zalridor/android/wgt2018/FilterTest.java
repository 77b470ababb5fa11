/*
 * Robolectric tests of the Filter screen, which turns a radio choice and optional location ticks
 * into selected locations in the database. Each test works on one activity built in the field
 * initialisers and clicks through it. It then calls okAndSelectedInDb, which presses OK, runs the
 * rest of the lifecycle and reads the selected location ids back through DatabaseHelper. A fresh
 * Filter is reopened to check that the last choice, kept in default shared preferences under
 * lastFilter, is restored.
 */
package nl.zalridor.android.wgt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from its own resumed Filter.
     */
    private final ActivityController<Filter> controller = Robolectric.buildActivity(Filter.class).setup();
    private final Filter activity = controller.get();

    /** Closes the screen with OK, as the user does, and reads the selected location ids back. */
    private List<Integer> okAndSelectedInDb() {
        activity.findViewById(R.id.filterOkBtn).performClick();
        assertTrue(activity.isFinishing());
        // The rest of the lifecycle runs before the read, so anything Filter writes on pause or
        // later is already in the database.
        controller.pause().stop().destroy();
        DatabaseHelper db = new DatabaseHelper(activity);
        db.openDataBase();
        ArrayList<Integer> selected = db.getSelectedLocations();
        db.close();
        return selected;
    }

    @Test
    public void concertsAndSideProgrammeSelectTheirTypeAndComeBackOnReopen() {
        activity.findViewById(R.id.radio_rahmen).performClick();
        activity.findViewById(R.id.radio_concerts).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.locListView).getVisibility());
        // Concerts map to locations 1 to 4 and hide the location list.
        assertEquals(List.of(1, 2, 3, 4), okAndSelectedInDb());
        assertEquals(Filter.SHOW_CONCERTS, PreferenceManager.getDefaultSharedPreferences(activity).getInt("lastFilter", 0));

        Filter reopened = Robolectric.buildActivity(Filter.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.radio_concerts)).isChecked());
    }

    @Test
    public void ownSelectionListsLocationsWithClearSetAndTicks() {
        activity.findViewById(R.id.radio_select).performClick();
        ListView list = activity.findViewById(R.id.locListView);
        Button clear = activity.findViewById(R.id.filterClear);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Clear unticks every location and turns the button label into set.
        clear.performClick();
        assertEquals(activity.getString(R.string.set), clear.getText().toString());
        // Position 0 is Agra Messehalle. Ticking positions 0 and 4 gives location ids 1 and 5, so
        // here each id is one above its position.
        CheckBox agra = (CheckBox) activity.locationAdapter.getView(0, null, list);
        assertEquals("Agra Messehalle", agra.getText().toString());
        assertEquals(false, agra.isChecked());
        agra.performClick();
        CheckBox dorf = (CheckBox) activity.locationAdapter.getView(4, null, list);
        dorf.performClick();

        assertEquals(List.of(1, 5), okAndSelectedInDb());
        Filter reopened = Robolectric.buildActivity(Filter.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.radio_select)).isChecked());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.locListView).getVisibility());
        // The reopened screen reads its ticks back; list serves only as the parent for inflating
        // the row.
        assertTrue(((CheckBox) reopened.locationAdapter.getView(4, null, list)).isChecked());

        // The first press clears and the second sets every location. That leaves the label on
        // clear and every location's selected flag at 1.
        reopened.findViewById(R.id.filterClear).performClick();
        reopened.findViewById(R.id.filterClear).performClick();
        assertEquals(reopened.getString(R.string.clear), ((Button) reopened.findViewById(R.id.filterClear)).getText().toString());
        for (Location location : reopened.locationList) {
            assertEquals(1, location.selected);
        }
    }

    @Test
    public void allSelectsEveryLocation() {
        activity.findViewById(R.id.radio_rahmen).performClick();
        activity.findViewById(R.id.radio_all).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.filterClear).getVisibility());
        // All gives the six locations 1 to 6. Clicking radio_rahmen first makes choosing all an
        // actual change.
        assertEquals(List.of(1, 2, 3, 4, 5, 6), okAndSelectedInDb());
    }
}
