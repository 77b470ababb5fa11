/*
 * Robolectric tests of ArtistList. JUnit builds a new instance for each test, so the field
 * initializers give every test a fresh, fully started activity on the bundled data. The helpers
 * read the backing artistList, build a detached row through the adapter, read an artist's stored
 * favourite flag through a separate DatabaseHelper, or find a row actually laid out on screen.
 * Together they cover the sort toggle, the bottom-bar labels, favourites and their clearing, the
 * genre filter result, row decorations, the day circle, and the ArtistInfo round trip.
 */
package nl.zalridor.android.wgt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArtistListTest {

    /**
     * These three fields depend on each other in declaration order: the activity comes from the
     * controller and the menu from the activity.
     */
    private final ActivityController<ArtistList> controller = Robolectric.buildActivity(ArtistList.class).setup();
    private final ArtistList activity = controller.get();
    private final BottomNavigationView menu = activity.findViewById(R.id.artistListMenu);

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Act act : activity.artistList) {
            names.add(act.name);
        }
        return names;
    }

    private View row(String name) {
        ListView list = activity.findViewById(R.id.artistList);
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (((Act) activity.adapter.getItem(i)).name.equals(name)) {
                // A null convertView makes the adapter inflate a new row outside the list. Its
                // click listeners still act on the activity, which is enough for checking
                // decorations and single clicks.
                return activity.adapter.getView(i, null, list);
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Reads from a separate connection, so a passing check shows the value reached the database
     * and not just the in-memory list.
     */
    private int selectedInDb(int artistId) {
        DatabaseHelper db = new DatabaseHelper(activity);
        db.openDataBase();
        int selected = db.getArtist(artistId).selected;
        db.close();
        return selected;
    }

    @Test
    public void listsNewestFirstAndSortToggleSwitchesToNameAndBack() {
        assertEquals("Kaltfront", names().get(0));
        assertEquals(8, names().size());

        // setSelectedItemId runs the selection listener as a tap would. The first press sorts by
        // name and relabels the item with the by-date title; the second press restores date order.
        menu.setSelectedItemId(R.id.list_sort);
        assertEquals(List.of("Ashen Veil", "Glass Cathedral", "Iron Lanterns", "Kaltfront", "Mirror Hymn",
                "Nebelwald", "Sorrow Lane", "Weiße Stille"), names());
        assertEquals(activity.getString(R.string.title_sort_date), menu.getMenu().findItem(R.id.list_sort).getTitle().toString());

        menu.setSelectedItemId(R.id.list_sort);
        assertEquals("Kaltfront", names().get(0));
        assertEquals(activity.getString(R.string.title_sort), menu.getMenu().findItem(R.id.list_sort).getTitle().toString());
    }

    /** Fails unless every item of the bottom bar shows its current title. */
    static void assertEveryTitleShown(BottomNavigationView menu) {
        // For each item, findViewsWithText collects views showing its current title, and at least
        // one of them must be visible.
        for (int i = 0; i < menu.getMenu().size(); i++) {
            CharSequence title = menu.getMenu().getItem(i).getTitle();
            ArrayList<View> labels = new ArrayList<>();
            menu.findViewsWithText(labels, title, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(title + " not shown", labels.stream().anyMatch(View::isShown));
        }
    }

    @Test
    public void bottomBarShowsEveryTitleAsTheyChange() {
        // Switching to favourites changes the option item's title, so this checks that the new
        // title is also shown.
        menu.setSelectedItemId(R.id.list_fav);
        assertEveryTitleShown(menu);
    }

    @Test
    public void heartSelectsArtistAndFavouritesShowOnlyThemUntilCleared() {
        row("Mirror Hymn").findViewById(R.id.listItemIcon).performClick();
        assertEquals(1, selectedInDb(5));

        menu.setSelectedItemId(R.id.list_fav);
        // Nebelwald is already a favourite in the data, so it is listed next to the artist just
        // hearted.
        assertEquals(List.of("Mirror Hymn", "Nebelwald"), names());
        assertEquals(activity.getString(R.string.clearFavs), menu.getMenu().findItem(R.id.list_option).getTitle().toString());

        // In favourites mode the option item clears every favourite, including the one that was
        // there from the start.
        menu.setSelectedItemId(R.id.list_option);
        assertEquals(0, selectedInDb(5));
        assertEquals(0, selectedInDb(3));

        // Pressing favourites again is expected to return to the full list of 8, with the option
        // item back to filtering.
        menu.setSelectedItemId(R.id.list_fav);
        assertEquals(8, names().size());
        assertEquals(activity.getString(R.string.title_filter), menu.getMenu().findItem(R.id.list_option).getTitle().toString());
    }

    @Test
    public void genreFilterResultRefiltersByTheGenreMask() {
        menu.setSelectedItemId(R.id.list_option);
        Intent filter = shadowOf(activity).getNextStartedActivity();
        assertEquals(GenreFilter.class.getName(), filter.getComponent().getClassName());

        // Stores a selection of genre id 8 only, as GenreFilter would, before sending the result
        // back.
        DatabaseHelper db = new DatabaseHelper(activity);
        db.openDataBase();
        ArrayList<Genre> genres = db.getGenres();
        for (Genre genre : genres) {
            genre.setSelected(genre.id == 8 ? 1 : 0);
        }
        db.setSelectedGenres(genres);
        db.close();

        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("mode", WGT.GENRES));
        // Only artists whose genre mask includes the bit value 8 remain.
        assertEquals(List.of("Nebelwald", "Weiße Stille"), names());

        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("mode", WGT.ALL));
        assertEquals(8, names().size());
    }

    @Test
    public void rowsMarkNewCancelledSelectedAndLinks() {
        // The first artist is expected to show an italic name and a visible badge reading NEW.
        View updated = row("Kaltfront");
        TextView updatedName = updated.findViewById(R.id.listItemName);
        assertEquals(Typeface.ITALIC, updatedName.getTypeface().getStyle());
        Button badge = updated.findViewById(R.id.listItemButton);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("NEW", badge.getText().toString());

        // A cancelled artist gets a struck-through name, an invisible heart that still keeps its
        // space, and no badge.
        View cancelled = row("Glass Cathedral");
        TextView cancelledName = cancelled.findViewById(R.id.listItemName);
        assertTrue((cancelledName.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.INVISIBLE, cancelled.findViewById(R.id.listItemIcon).getVisibility());
        assertEquals(View.GONE, cancelled.findViewById(R.id.listItemButton).getVisibility());

        View selected = row("Nebelwald");
        Button day = selected.findViewById(R.id.listItemButton);
        // For a favourite with a show, the badge holds the show's day abbreviation.
        assertEquals("Sa", day.getText().toString());
        assertEquals(R.drawable.heart, shadowOf(((ImageView) selected.findViewById(R.id.listItemIcon)).getDrawable()).getCreatedFromResId());

        View linked = row("Ashen Veil");
        // Present links use the colour icons, and each click starts an activity with the
        // link-specific data.
        assertEquals(R.mipmap.youtube, shadowOf(((ImageView) linked.findViewById(R.id.listItemyt)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.facebook, shadowOf(((ImageView) linked.findViewById(R.id.listItemfb)).getDrawable()).getCreatedFromResId());
        linked.findViewById(R.id.listItemyt).performClick();
        assertEquals("vnd.youtube:AbCdEfGhIjk", shadowOf(activity).getNextStartedActivity().getDataString());
        linked.findViewById(R.id.listItemfb).performClick();
        assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/ashenveil", shadowOf(activity).getNextStartedActivity().getDataString());
        linked.findViewById(R.id.listItemsp).performClick();
        assertEquals("Sorry, no Spotify link available yet", ShadowToast.getTextOfLatestToast());

        View web = row("Nebelwald");
        assertEquals(R.mipmap.weblink, shadowOf(((ImageView) web.findViewById(R.id.listItemfb)).getDrawable()).getCreatedFromResId());
        View bare = row("Iron Lanterns");
        // A missing video link shows the black-and-white icon, and a missing Facebook link answers
        // with a toast.
        assertEquals(R.mipmap.youtubebw, shadowOf(((ImageView) bare.findViewById(R.id.listItemyt)).getDrawable()).getCreatedFromResId());
        bare.findViewById(R.id.listItemfb).performClick();
        assertEquals("Sorry, no Facebook link available", ShadowToast.getTextOfLatestToast());
    }

    /** The row that the list itself shows for the artist, after it has laid out. */
    private View shownRow(String name) {
        // Running the main looper's pending tasks lets the ListView lay out again, so its children
        // match the adapter's current data.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.artistList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.listItemName)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not on screen");
    }

    @Test
    public void heartShowsTheDayCircleOnlyForAnArtistWithAShow() {
        // Each row is looked up again after a click, because the list redraws and the earlier row
        // view may now show another artist.
        shownRow("Weiße Stille").findViewById(R.id.listItemIcon).performClick();
        shownRow("Sorrow Lane").findViewById(R.id.listItemIcon).performClick();
        Button day = shownRow("Weiße Stille").findViewById(R.id.listItemButton);
        assertEquals("Fr", day.getText().toString());
        day.performClick();
        // The day circle passes the artist's show id, which FestivalDay uses to scroll to that
        // show.
        assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("showID", 0));
        // Sorrow Lane has no show, so even when hearted its badge stays hidden.
        assertEquals(View.GONE, shownRow("Sorrow Lane").findViewById(R.id.listItemButton).getVisibility());
    }

    @Test
    public void dayCircleOpensTheShowsDay() {
        row("Nebelwald").findViewById(R.id.listItemButton).performClick();
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals(FestivalDay.class.getName(), day.getComponent().getClassName());
        // These are the extras FestivalDay reads: a 1-based day and the show to scroll to.
        assertEquals(2, day.getIntExtra("dayNum", 0));
        assertEquals(5, day.getIntExtra("showID", 0));
    }

    @Test
    public void artistInfoOpensFromRowAndItsFavouriteComesBack() {
        row("Mirror Hymn").findViewById(R.id.listItemInfo).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArtistInfo.class.getName(), info.getComponent().getClassName());
        assertEquals(5, info.getIntExtra("artistId", 0));

        // ArtistInfo is built from the very intent ArtistList sent, hearted, and closed with back,
        // so its real result intent is fed back.
        ArtistInfo details = Robolectric.buildActivity(ArtistInfo.class, info).setup().get();
        details.findViewById(R.id.favView).performClick();
        details.onBackPressed();
        shadowOf(activity).receiveResult(info, Activity.RESULT_OK, shadowOf(details).getResultIntent());
        assertEquals(1, selectedInDb(5));
        // The result carries the row position sent as lastPosition, and the in-memory entry there
        // must now be selected; -1 would make a missing extra fail.
        assertEquals(1, activity.artistList.get(info.getIntExtra("lastPosition", -1)).selected);
    }
}
