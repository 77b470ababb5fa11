/*
 * Robolectric tests of the WGT start screen. Each test gets a freshly set-up activity from the
 * field, clicks a button, menu item or bottom bar entry, and checks either the next started intent
 * or that the activity finishes. next takes the next started activity from the shadow's queue, so
 * each call pairs with the click just before it.
 */
package nl.zalridor.android.wgt2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.model.InstallErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class WGTTest {

    private final WGT activity = Robolectric.buildActivity(WGT.class).setup().get();

    private String next() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startShowsADayButtonPerFestivalDayAndOpensEachScreen() {
        assertEquals("WGT", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
        assertEquals("Last update: 01.12.2026", ((TextView) activity.findViewById(R.id.lastUpdate)).getText().toString());
        String[] days = activity.getResources().getStringArray(R.array.festivalDays);
        // Day buttons are found by the id names day1, day2 and so on, one per entry of the
        // festivalDays array, so a day needs both a string and a button. Each click must carry its
        // 1-based day number.
        for (int day = 1; day <= days.length; day++) {
            int id = activity.getResources().getIdentifier("day" + day, "id", activity.getPackageName());
            Button button = activity.findViewById(id);
            assertEquals(days[day - 1], button.getText().toString());
            button.performClick();
            // The intent is read right after each click, so the queue holds only this day's
            // intent.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(FestivalDay.class.getName(), intent.getComponent().getClassName());
            assertEquals(day, intent.getIntExtra("dayNum", 0));
        }
        activity.findViewById(R.id.confirmedArtists).performClick();
        assertEquals(ArtistList.class.getName(), next());
        // Both images lead to About.
        activity.findViewById(R.id.imageView1).performClick();
        assertEquals(About.class.getName(), next());
        activity.findViewById(R.id.imageView2).performClick();
        assertEquals(About.class.getName(), next());

        activity.findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCheckFindsNoPlayStoreAndTheAppGoesOn() throws Exception {
        // The update check finishes off the main thread. The loop idles the main looper and waits
        // up to 100 times 50 ms, about five seconds, for the task to complete.
        for (int i = 0; i < 100 && !activity.appUpdateInfoTask.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Under Robolectric there is no Play Store, so the task is expected to fail with
        // ERROR_PLAY_STORE_NOT_FOUND while the activity keeps running.
        assertEquals(InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND,
                ((InstallException) activity.appUpdateInfoTask.getException()).getErrorCode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void optionsMenuOpensAboutAndFinishCloses() {
        assertNotNull(activity.getActionBar());
        // A RoboMenu passed to onCreateOptionsMenu lets items be looked up by id without a toolbar
        // on screen.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.about));
        assertEquals(About.class.getName(), next());
        activity.onOptionsItemSelected(menu.findItem(R.id.finish));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bottomBarExitGoesBack() {
        ((BottomNavigationView) activity.findViewById(R.id.mainMenu)).setSelectedItemId(R.id.list_exit);
        assertTrue(activity.isFinishing());

        // The exit item in About's bottom bar also finishes that screen.
        About about = Robolectric.buildActivity(About.class).setup().get();
        ((BottomNavigationView) about.findViewById(R.id.aboutMenu)).setSelectedItemId(R.id.list_exit);
        assertTrue(about.isFinishing());
    }
}
