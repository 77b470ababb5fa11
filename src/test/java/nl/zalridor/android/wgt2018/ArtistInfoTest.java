/*
 * Robolectric tests of ArtistInfo against the bundled database contents. Each test opens the
 * screen with a single int extra: "artistId" for an artist or "id" for a show. The tests check the
 * shown texts and flags, the map search started from the location, the favourite state returned to
 * the caller, the unscheduled and cancelled states, and the link buttons. The helpers build a
 * fully started activity and read a TextView's text.
 */
package nl.zalridor.android.wgt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArtistInfoTest {

    private static ArtistInfo open(String key, int id) {
        // setup() drives the activity through create, start and resume, so its views are filled
        // before the test reads them.
        return Robolectric.buildActivity(ArtistInfo.class, new Intent().putExtra(key, id)).setup().get();
    }

    private static String text(ArtistInfo activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void artistShowsNameInfoFlagsPlaceTimeAndTransport() {
        ArtistInfo activity = open("artistId", 3);
        assertEquals("Nebelwald", text(activity, R.id.artistNameView));
        assertEquals("Drums, lutes and old songs.", text(activity, R.id.artistExtraView));
        assertEquals("Neofolk", text(activity, R.id.artistInfoView));
        Drawable[] flags = ((TextView) activity.findViewById(R.id.artistInfoView)).getCompoundDrawablesRelative();
        // Relative compound drawables come as start, top, end, bottom, so indices 0 and 2 are the
        // two flags on either side of the genre text.
        assertEquals(R.drawable.ic_flag_de, shadowOf(flags[0]).getCreatedFromResId());
        assertEquals(R.drawable.ic_flag_at, shadowOf(flags[2]).getCreatedFromResId());
        assertEquals("Parkbühne im Clara-Zetkin-Park", text(activity, R.id.locationNameView));
        assertEquals("Anton-Bruckner-Allee 11", text(activity, R.id.locationAddressView));
        assertEquals("Saturday, 19:00", text(activity, R.id.playTimeView));
        assertEquals("Tram 1, 2: Marschnerstraße", text(activity, R.id.transportLineView));
        assertEquals("Exit: Parkeingang", text(activity, R.id.transportExitView));

        // Tapping the location name should start a map search whose query is the address plus the
        // city.
        activity.findViewById(R.id.locationNameView).performClick();
        assertEquals("https://www.google.com/maps/search/?api=1&query=Anton-Bruckner-Allee+11+Leipzig",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void favouriteToggleIsReturnedToTheCaller() {
        ArtistInfo activity = open("artistId", 3);
        ImageView heart = activity.findViewById(R.id.favView);
        // Artist 3 starts out as a favourite in the data, so the heart is filled and one tap
        // empties it.
        assertEquals(R.mipmap.big_heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.mipmap.big_heart_open, shadowOf(heart.getDrawable()).getCreatedFromResId());

        ((BottomNavigationView) activity.findViewById(R.id.artistMainMenu)).setSelectedItemId(R.id.list_exit);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The default -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, result.getIntExtra("selected", -1));
        assertEquals(3, result.getIntExtra("artistId", 0));
    }

    @Test
    public void showIdShowsTheShowsArtistAndPlace() {
        // Opened by show id 9 instead of artist id, the screen still resolves the artist and its
        // play time.
        ArtistInfo activity = open("id", 9);
        assertEquals("Ashen Veil", text(activity, R.id.artistNameView));
        assertEquals("Open air", text(activity, R.id.artistInfoView));
        assertEquals("Sunday, 18:00", text(activity, R.id.playTimeView));
    }

    @Test
    public void unscheduledAndCancelledArtistsSaySo() {
        // Artist 6 has no show: the location text says so, the heart stays usable, and the map
        // query holds only the city because the address is empty.
        ArtistInfo unscheduled = open("artistId", 6);
        assertEquals("Not scheduled yet", text(unscheduled, R.id.locationNameView));
        assertEquals(View.VISIBLE, unscheduled.findViewById(R.id.favView).getVisibility());
        unscheduled.findViewById(R.id.locationNameView).performClick();
        assertEquals("https://www.google.com/maps/search/?api=1&query=+Leipzig",
                shadowOf(unscheduled).getNextStartedActivity().getDataString());
        // An unknown artist id should also fall back to the unscheduled text rather than fail.
        assertEquals("Not scheduled yet", text(open("artistId", 99), R.id.locationNameView));

        ArtistInfo cancelled = open("artistId", 4);
        assertEquals("Cancelled", text(cancelled, R.id.locationNameView));
        TextView name = cancelled.findViewById(R.id.artistNameView);
        assertTrue((name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // INVISIBLE rather than GONE keeps the heart's space, so the layout does not shift for
        // cancelled artists.
        assertEquals(View.INVISIBLE, cancelled.findViewById(R.id.favView).getVisibility());
    }

    @Test
    public void linksOpenYouTubeTheWebLinkOrSaySorry() {
        // An artist with a web link shows the web-link icon in the Facebook slot and opens that
        // link. Spotify always answers with a toast.
        ArtistInfo activity = open("artistId", 3);
        activity.findViewById(R.id.artistYoutube).performClick();
        assertEquals("vnd.youtube:ZyXwVuTsRqP", shadowOf(activity).getNextStartedActivity().getDataString());
        ImageView web = activity.findViewById(R.id.artistFacebook);
        assertEquals(R.mipmap.weblink, shadowOf(web.getDrawable()).getCreatedFromResId());
        web.performClick();
        assertEquals("https://nebelwald.example.org", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.artistSpotify).performClick();
        assertEquals("Sorry, no Spotify link available yet", ShadowToast.getTextOfLatestToast());

        ArtistInfo bare = open("artistId", 6);
        assertNotNull(bare.findViewById(R.id.artistYoutube).getBackground());
        bare.findViewById(R.id.artistYoutube).performClick();
        // With no video link, nothing is started and only the toast appears.
        assertNull(shadowOf(bare).getNextStartedActivity());
        assertEquals("Sorry, no YouTube link available", ShadowToast.getTextOfLatestToast());
    }
}
