/*
 * Lists one festival day's shows grouped by location and lets the user mark favourites. onCreate
 * sets up the action bar, the bottom menu and an adapter over showList, then calls showDay.
 * showDay reloads showList from the database for the current mode and updates the option item, and
 * showView draws each row from that shared list. Every database access sits between openDB and
 * closeDB. Heart taps write straight to the database, while ArtistInfo and Filter report back
 * through onActivityResult, which either updates one row or reloads in the selected-locations
 * mode.
 */
package nl.zalridor.android.wgt2018;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

/**
 * The shows of one festival day, grouped by location. The bottom menu switches between all shows
 * (WGT.ALL), the shows at the locations chosen in Filter (WGT.SELECTED) and the favourite shows
 * (WGT.FAVORITES), which the option item then clears.
 */
public class FestivalDay extends AppCompatActivity {

    /**
     * The adapter is built on this exact list object, so showDay clears and refills it in place
     * rather than replacing it; a new list would not be seen by the adapter.
     */
    ArrayList<Act> showList = new ArrayList<>();
    /**
     * Location id to display name. showDay fills it and showView reads it; entries are overwritten
     * per key and never removed.
     */
    SparseArray<String> locationNames = new SparseArray<>();

    ArrayAdapter<Act> adapter;
    ListView listview;

    MenuItem menuOption;

    DatabaseHelper db;

    /**
     * 1-based day index, used for the subtitle lookup and passed with every favourite update.
     */
    int dayNum;
    /**
     * Current display mode; the option item's action depends on it.
     */
    int mode = WGT.ALL;

    /**
     * Request codes that onActivityResult uses to tell returning activities apart.
     */
    private static int ARTISTINFO_ACTIVITY = 1;
    private static int FILTER_ACTIVITY = 2;

    /**
     * The order matters: the adapter and menuOption must exist before showDay runs, because
     * showDay calls adapter.notifyDataSetChanged and menuOption.setTitle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.festival_day);
        Resources res = getResources();

        // dayNum is 1-based; showID is only given by the day circle of an artist row.
        dayNum = getIntent().getIntExtra("dayNum", 1);
        int showId = getIntent().getIntExtra("showID", 0);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logo2024);
        getSupportActionBar().setTitle(R.string.title);
        // dayNum 1 picks entry 0 of festivalDays; a dayNum above the array length would throw
        // here.
        getSupportActionBar().setSubtitle(res.getStringArray(R.array.festivalDays)[dayNum - 1]);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.translucent_grey)));

        BottomNavigationView navView = findViewById(R.id.dayMenu);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Kept so showDay can swap this item's title and icon when the mode changes.
        menuOption = navView.getMenu().findItem(R.id.list_option);

        db = new DatabaseHelper(this);

        listview = findViewById(R.id.dayList);
        // getView is routed to showView, which inflates and fills rows itself.
        adapter = new ArrayAdapter<Act>(this, R.layout.day_list_item, showList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return showView(position, convertView, parent);
            }
        };
        listview.setAdapter(adapter);

        showDay(WGT.ALL);

        // Scrolls to the row whose id matches showId. There is no break, so if several rows
        // matched, the last one would win.
        for (int cur = 0; cur < showList.size(); cur++) {
            if (showList.get(cur).id == showId) {
                listview.setSelection(cur);
            }
        }
    }

    /**
     * Loads the shows of the day in the given mode, location by location.
     */
    private void showDay(int displayMode) {

        mode = displayMode;
        showList.clear();

        // The location list, the show cursor and every getLocationName call below all need the
        // database open until closeDB.
        openDB();
        ArrayList<Integer> locations = db.getLocations(dayNum, mode);
        ArrayList<Act> dayShows = new ArrayList<>();
        Cursor cursor = db.getFestivalDay(dayNum, mode);
        while (cursor.moveToNext()) {
            Act show = new Act();
            // Columns are looked up by name, so their order in the query result does not matter.
            show.set(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.SHOW_ID)),
                    cursor.getInt(cursor.getColumnIndex(DatabaseHelper.SHOW_DAY)),
                    cursor.getInt(cursor.getColumnIndex(DatabaseHelper.SHOW_LOCATION)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.SHOW_NAME)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.SHOW_START)),
                    cursor.getString(cursor.getColumnIndex(DatabaseHelper.SHOW_END)),
                    cursor.getInt(cursor.getColumnIndex(DatabaseHelper.SHOW_SELECTED)));
            dayShows.add(show);
        }
        cursor.close();

        // Orders shows by the location list, keeping cursor order within each location. For
        // example, with locations [3, 1] and shows A@1, B@3, C@1, the list becomes B, A, C. A show
        // whose location is not returned is left out.
        for (int location : locations) {
            locationNames.put(location, db.getLocationName(location));
            for (Act show : dayShows) {
                if (show.location == location) {
                    showList.add(show);
                }
            }
        }
        closeDB();

        // The list was rebuilt in place, so the view has to be told to redraw.
        adapter.notifyDataSetChanged();

        // In the favourites the option item clears them; elsewhere it opens the location filter.
        if (mode == WGT.FAVORITES) {
            menuOption.setTitle(R.string.clearFavs);
            menuOption.setIcon(R.drawable.clear);
        } else {
            menuOption.setTitle(R.string.title_filter);
            menuOption.setIcon(R.drawable.filter2);
        }

        // An empty day, for example no favourites yet, shows a snackbar instead of leaving a blank
        // list.
        if (showList.isEmpty()) {
            Utils.snackbar(this, getResources().getString(R.string.no_shows), getResources().getColor(R.color.white));
        }
    }

    /**
     * A show's row: the location's name above the first show of each location, then the time,
     * the name and the heart.
     */
    private View showView(final int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given. Every field is set again below, so nothing
        // carries over from the previous show.
        View row = convertView;
        if (row == null) {
            row = getLayoutInflater().inflate(R.layout.day_list_item, parent, false);
        }
        final Act show = showList.get(position);

        TextView locationView = row.findViewById(R.id.dayLocation);
        // The name is set even when hidden, so a recycled row never shows a stale location.
        locationView.setText(locationNames.get(show.location));
        // The header appears only where the location changes, which depends on showDay's grouping.
        // For example, locations 3, 3, 1 at positions 0–2 give headers at 0 and 2.
        if ((position == 0) || (showList.get(position - 1).location != show.location)) {
            locationView.setVisibility(View.VISIBLE);
        } else {
            locationView.setVisibility(View.GONE);
        }

        ((TextView) row.findViewById(R.id.dayTime)).setText(show.startTime + " - " + show.endTime);
        ((TextView) row.findViewById(R.id.dayName)).setText(show.name);

        ImageView heart = row.findViewById(R.id.dayHeart);
        if (show.selected == Act.SELECTED) {
            heart.setImageResource(R.drawable.heart);
        } else {
            heart.setImageResource(R.drawable.heart_open);
        }
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value written to the database is show.selected as it stands after
                // toggleSelected.
                show.toggleSelected();
                openDB();
                db.updateSelectedShow(show.id, show.selected, dayNum);
                closeDB();
                // Redraws so this heart, and any recycled row holding this show, shows the new
                // state.
                adapter.notifyDataSetChanged();
            }
        });

        row.findViewById(R.id.dayShow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(FestivalDay.this, ArtistInfo.class);
                myIntent.putExtra("id", show.id);
                // The position goes out as viewId and comes back in onActivityResult to find this
                // row in showList.
                myIntent.putExtra("viewId", position);
                startActivityForResult(myIntent, ARTISTINFO_ACTIVITY);
            }
        });
        return row;
    }

    /**
     * Field initializers run when the object is created, before onCreate, so the listener already
     * exists when onCreate registers it.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            switch (item.getItemId()) {

                case R.id.day_all:
                    showDay(WGT.ALL);
                    break;

                case R.id.list_fav:
                    showDay(WGT.FAVORITES);
                    break;

                case R.id.list_option:
                    if (mode == WGT.FAVORITES) {
                        // Clear all favorites of this day
                        openDB();
                        db.updateSelectedShow(-1, Act.NOT_SELECTED, dayNum);
                        closeDB();
                        // Reloads favourites so the cleared shows disappear and the empty-list
                        // snackbar can show.
                        showDay(WGT.FAVORITES);
                    } else {
                        Intent filterIntent = new Intent(FestivalDay.this, Filter.class);
                        startActivityForResult(filterIntent, FILTER_ACTIVITY);
                    }
                    break;

                case R.id.list_back:
                    finish();
                    // Returns straight away because the activity is closing and needs no
                    // highlight.
                    return true;

                default:
                    break;
            }
            // Returning false leaves the tapped item unhighlighted in the bottom navigation.
            return false;
        }
    };

    //****************************************************************************
    // Database management
    //****************************************************************************
    private void openDB() {

        // A failed open is printed and swallowed, so callers go on to their queries either way.
        try {
            db.openDataBase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void closeDB() {

        if (db != null)
            db.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // User is back from ArtistInfo activity: its favourite toggle is written for the show
        if ((requestCode == ARTISTINFO_ACTIVITY) && (data != null) && data.hasExtra("selected")) {
            // The id and selection come back from ArtistInfo; default 0 is used when an extra is
            // missing.
            int id = data.getIntExtra("id", 0);
            int resultSelect = data.getIntExtra("selected", 0);

            openDB();
            db.updateSelectedShow(id, resultSelect, dayNum);
            closeDB();

            // Updates the in-memory row rather than reloading, using the viewId sent with the
            // request.
            showList.get(data.getIntExtra("viewId", 0)).setSelected(resultSelect);
            adapter.notifyDataSetChanged();
        }

        // User is back from Filter activity, which keeps the chosen locations in the database
        if (requestCode == FILTER_ACTIVITY) {
            // Runs whatever the result code is, so returning from Filter in any way switches to
            // the selected-locations view.
            showDay(WGT.SELECTED);
        }
    }
}
