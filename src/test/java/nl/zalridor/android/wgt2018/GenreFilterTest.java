/*
 * Robolectric tests of GenreFilter, which reports a viewing mode back in its result intent and,
 * for the genre choice, stores the ticked genres in the database. okAndReturnedMode presses OK,
 * runs the rest of the lifecycle, checks that the result code is RESULT_OK and returns the mode
 * extra. The tests then read the stored genres through DatabaseHelper and reopen the screen to see
 * the choice restored.
 */
package nl.zalridor.android.wgt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
public class GenreFilterTest {

    private final ActivityController<GenreFilter> controller = Robolectric.buildActivity(GenreFilter.class).setup();
    private final GenreFilter activity = controller.get();

    private int okAndReturnedMode() {
        activity.findViewById(R.id.g_filterOkBtn).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A missing mode extra reads as 0, which fails the mode checks rather than throwing.
        return shadowOf(activity).getResultIntent().getIntExtra("mode", 0);
    }

    @Test
    public void chosenGenresAreSavedAndReturnedAsGenreMode() {
        activity.findViewById(R.id.g_genre).performClick();
        ListView list = activity.findViewById(R.id.g_ListView);
        Button clear = activity.findViewById(R.id.g_filterClear);
        assertEquals(View.VISIBLE, list.getVisibility());
        clear.performClick();
        assertEquals(activity.getString(R.string.set), clear.getText().toString());
        // Position 1 is EBM, which the checks below show is stored as genre id 2.
        CheckBox ebm = (CheckBox) activity.genreAdapter.getView(1, null, list);
        assertEquals("EBM", ebm.getText().toString());
        ebm.performClick();

        assertEquals(WGT.GENRES, okAndReturnedMode());
        DatabaseHelper db = new DatabaseHelper(activity);
        db.openDataBase();
        // Both reads agree on the single ticked genre, id 2: one as a list, one as a single value.
        assertEquals(List.of(2), db.getSelectedGenreList());
        assertEquals(Integer.valueOf(2), db.getSelectedGenres());
        db.close();

        GenreFilter reopened = Robolectric.buildActivity(GenreFilter.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.g_genre)).isChecked());
        // list belongs to the first activity and serves only as the parent for inflating the row.
        assertTrue(((CheckBox) reopened.genreAdapter.getView(1, null, list)).isChecked());
    }

    @Test
    public void favouritesAndAllReturnTheirModes() {
        activity.findViewById(R.id.g_radio_favorites).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.g_ListView).getVisibility());
        assertEquals(WGT.FAVORITES, okAndReturnedMode());

        // A second screen in the same test still shows favourites checked, so the choice outlives
        // the first activity.
        ActivityController<GenreFilter> again = Robolectric.buildActivity(GenreFilter.class).setup();
        assertTrue(((RadioButton) again.get().findViewById(R.id.g_radio_favorites)).isChecked());
        again.get().findViewById(R.id.g_radio_all).performClick();
        again.get().findViewById(R.id.g_filterOkBtn).performClick();
        again.pause().stop().destroy();
        assertEquals(WGT.ALL, shadowOf(again.get()).getResultIntent().getIntExtra("mode", 0));
        DatabaseHelper db = new DatabaseHelper(activity);
        db.openDataBase();
        ArrayList<Integer> selected = db.getSelectedGenreList();
        db.close();
        // Choosing all leaves all six genres selected in the database.
        assertEquals(6, selected.size());
    }
}
