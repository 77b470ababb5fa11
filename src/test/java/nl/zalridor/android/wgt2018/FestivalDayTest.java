/*
 * Robolectric tests of the FestivalDay screen, driven through clicks and intents. Each test builds
 * the activity with open or from an intent another screen started. It then reads what the list
 * shows through rows, which asks the adapter for each row view and flattens the visible location
 * headers and show lines into strings. Persisted state is checked separately through selectedInDb,
 * so a test asserts both the screen and the database. Results from the screens it starts,
 * ArtistInfo and Filter, are handed back by hand with receiveResult after the child screen has
 * finished.
 */
package nl.zalridor.android.wgt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FestivalDayTest {

    /**
     * setup() takes the activity through create, start and resume, so the returned screen already
     * has its list filled. day and showId go in under the same extra keys that the WGT day button
     * writes.
     */
    private static FestivalDay open(int day, int showId) {
        Intent intent = new Intent().putExtra("dayNum", day).putExtra("showID", showId);
        return Robolectric.buildActivity(FestivalDay.class, intent).setup().get();
    }

    /** The rows as the screen shows them: a location's name, then "time name" per show. */
    private static List<String> rows(FestivalDay activity) {
        ListView list = activity.findViewById(R.id.dayList);
        List<String> rows = new ArrayList<>();
        // Each row is rebuilt with getView and a null convertView, so every row is inflated fresh
        // and no recycled state carries between positions. A location header counts only when it
        // is visible: the second Agra show yields just its time line.
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            View row = activity.adapter.getView(i, null, list);
            TextView location = row.findViewById(R.id.dayLocation);
            if (location.getVisibility() == View.VISIBLE) {
                rows.add(location.getText().toString());
            }
            // Time and name are joined with one space, giving strings such as "20:00 - 21:00 Ashen
            // Veil".
            rows.add(((TextView) row.findViewById(R.id.dayTime)).getText() + " " + ((TextView) row.findViewById(R.id.dayName)).getText());
        }
        return rows;
    }

    private static View showRow(FestivalDay activity, int position) {
        return activity.adapter.getView(position, null, (ViewGroup) activity.findViewById(R.id.dayList));
    }

    /**
     * Opens and closes its own helper, so the flag comes from the database and not from the
     * activity's in-memory list.
     */
    private static int selectedInDb(Activity activity, int showId) {
        DatabaseHelper db = new DatabaseHelper(activity);
        db.openDataBase();
        int selected = db.getAct(showId).selected;
        db.close();
        return selected;
    }

    private static boolean snackbarSays(Activity activity, String text) {
        // Idles the main looper first, so a queued snackbar is in the view tree before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        return find(activity.findViewById(android.R.id.content), text);
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly; it returns at the
     * first match.
     */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void dayButtonShowsTheDaysShowsByLocation() {
        WGT main = Robolectric.buildActivity(WGT.class).setup().get();
        main.findViewById(R.id.day1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("dayNum", 0));

        // The intent the day button started is reused unchanged, so dayNum 1 alone must be enough
        // to load Friday.
        FestivalDay activity = Robolectric.buildActivity(FestivalDay.class, intent).setup().get();
        assertEquals("Friday", activity.getSupportActionBar().getSubtitle());
        // Shows are grouped under their location, with one header per group, in the adapter's
        // order.
        assertEquals(List.of("Agra", "20:00 - 21:00 Ashen Veil", "22:00 - 23:00 Mirror Hymn",
                "Werk 2", "21:30 - 22:30 Kaltfront",
                "Schauspielhaus", "17:00 - 18:00 Weiße Stille"), rows(activity));
    }

    @Test
    public void heartTogglesTheShow() {
        FestivalDay activity = open(1, 0);
        // The asserts pair row 0 with show id 1. The row is rebuilt before the second click, so
        // that click reaches a fresh view that reflects the first toggle.
        showRow(activity, 0).findViewById(R.id.dayHeart).performClick();
        assertEquals(1, selectedInDb(activity, 1));
        showRow(activity, 0).findViewById(R.id.dayHeart).performClick();
        assertEquals(0, selectedInDb(activity, 1));
    }

    @Test
    public void showOpensArtistInfoAndItsFavouriteIsWrittenForTheShow() {
        FestivalDay activity = open(1, 0);
        // Row 2 is Kaltfront under Werk 2, which the intent carries as id 2.
        showRow(activity, 2).findViewById(R.id.dayShow).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtistInfo.class.getName(), info.getComponent().getClassName());
        assertEquals(2, info.getIntExtra("id", 0));

        ArtistInfo details = Robolectric.buildActivity(ArtistInfo.class, info).setup().get();
        assertEquals("Kaltfront", ((TextView) details.findViewById(R.id.artistNameView)).getText().toString());
        details.findViewById(R.id.favView).performClick();
        details.onBackPressed();
        // The result from ArtistInfo is handed back by hand. After this, the day screen's list
        // entry is expected to carry the same flag as the database.
        shadowOf(activity).receiveResult(info, Activity.RESULT_OK, shadowOf(details).getResultIntent());

        assertEquals(1, selectedInDb(activity, 2));
        assertEquals(1, activity.showList.get(2).selected);
    }

    @Test
    public void filterShowsTheChosenLocations() {
        FestivalDay activity = open(1, 0);
        BottomNavigationView menu = activity.findViewById(R.id.dayMenu);
        // Selecting this item starts Filter rather than changing the list in place.
        menu.setSelectedItemId(R.id.list_option);
        Intent filterIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Filter.class.getName(), filterIntent.getComponent().getClassName());

        ActivityController<Filter> filter = Robolectric.buildActivity(Filter.class, filterIntent).setup();
        filter.get().findViewById(R.id.radio_rahmen).performClick();
        filter.get().findViewById(R.id.filterOkBtn).performClick();
        // Filter is paused before the day screen gets its result. The result is RESULT_CANCELED
        // with no data, yet the day screen is still expected to switch to WGT.SELECTED and keep
        // only the chosen locations.
        filter.pause();
        shadowOf(activity).receiveResult(filterIntent, Activity.RESULT_CANCELED, null);

        assertEquals(WGT.SELECTED, activity.mode);
        // After choosing radio_rahmen, only the Schauspielhaus show is left of day 1's four shows.
        assertEquals(List.of("Schauspielhaus", "17:00 - 18:00 Weiße Stille"), rows(activity));
    }

    @Test
    public void favouritesShowTheSelectedShowsAndClearEmptiesThem() {
        // Day 2 starts with two favoured shows, both by Nebelwald; the checks below give their ids
        // as 5 and 7.
        FestivalDay activity = open(2, 0);
        BottomNavigationView menu = activity.findViewById(R.id.dayMenu);
        menu.setSelectedItemId(R.id.list_fav);
        assertEquals(List.of("Parkbühne", "19:00 - 20:15 Nebelwald",
                "Heidnisches Dorf", "14:00 - 14:45 Nebelwald"), rows(activity));
        // In favourites mode the option item is relabelled to clear favourites.
        assertEquals(activity.getString(R.string.clearFavs), menu.getMenu().findItem(R.id.list_option).getTitle().toString());

        // Pressing the relabelled item clears both selected flags in the database, empties the
        // list and shows the no-shows snackbar.
        menu.setSelectedItemId(R.id.list_option);
        assertEquals(0, selectedInDb(activity, 5));
        assertEquals(0, selectedInDb(activity, 7));
        assertEquals(0, activity.adapter.getCount());
        assertTrue(snackbarSays(activity, activity.getString(R.string.no_shows)));

        menu.setSelectedItemId(R.id.day_all);
        // Back in all mode, the day's three shows return and the item's title reads filter again.
        assertEquals(3, activity.adapter.getCount());
        assertEquals(activity.getString(R.string.title_filter), menu.getMenu().findItem(R.id.list_option).getTitle().toString());
    }

    @Test
    public void bottomBarShowsEveryTitleAsTheyChange() {
        FestivalDay activity = open(1, 0);
        BottomNavigationView menu = activity.findViewById(R.id.dayMenu);
        menu.setSelectedItemId(R.id.list_fav);
        // This is checked after the switch to favourites, when the option item's title has
        // changed.
        ArtistListTest.assertEveryTitleShown(menu);
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void showIdOpensTheListAtThatShow() {
        // A phone that the user has touched is in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // With a 300dp-high screen not every row fits. Opening at show 4 should scroll the list so
        // that position 3, the last of day 1's four rows, is in view and position 0 is not.
        FestivalDay activity = open(1, 4);
        ListView list = activity.findViewById(R.id.dayList);
        assertEquals(3, list.getLastVisiblePosition());
        assertTrue(list.getFirstVisiblePosition() > 0);
    }
}
