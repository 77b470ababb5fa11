/*
 * Robolectric test of ShowArtists, a list screen. It collects each row's text from the list
 * adapter and checks the artist names in order. It then clicks position 4 and builds ArtistInfo
 * from the started intent, checking that the name shown there is the tapped one.
 */
package nl.zalridor.android.wgt2018;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowArtistsTest {

    @Test
    public void listsTheNamesReadAndATapOpensThatArtist() {
        ShowArtists activity = Robolectric.buildActivity(ShowArtists.class).setup().get();
        ListAdapter adapter = activity.getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is itself a TextView, so its text is the artist name.
            names.add(((TextView) adapter.getView(i, null, activity.getListView())).getText().toString());
        }
        assertEquals(List.of("Ashen Veil", "Kaltfront", "Nebelwald", "Glass Cathedral", "Mirror Hymn",
                "Sorrow Lane", "Iron Lanterns", "Weiße Stille"), names);

        // performItemClick goes through the list's item click listener, as a tap would; position 4
        // is Mirror Hymn.
        shadowOf(activity.getListView()).performItemClick(4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ArtistInfo info = Robolectric.buildActivity(ArtistInfo.class, intent).setup().get();
        assertEquals("Mirror Hymn", ((TextView) info.findViewById(R.id.artistNameView)).getText().toString());
    }
}
