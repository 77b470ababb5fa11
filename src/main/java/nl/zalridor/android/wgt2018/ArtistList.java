/*
 * Lists artists with a banner ad, and a bottom menu lets the user re-sort, show only favourites,
 * filter or clear favourites. onCreate loads the NEWEST list into an ArtistAdapter. Each later
 * reload opens the database, replaces artistList, closes the database and refills the same
 * adapter. The menu keeps no state fields: each handler compares an item's current title with a
 * string resource to decide which way to toggle, then relabels the items to match.
 * onActivityResult writes a favourite change returned by the detail screen to the database and to
 * the row at the returned position, and it reloads when the filter screen returns a mode.
 */
package nl.zalridor.android.wgt2018;

import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

public class ArtistList extends AppCompatActivity {

    /**
     * Holds the rows in the order the adapter shows them; onActivityResult indexes it by the
     * position a detail screen returns, and the clear-favourites path walks it.
     */
    ArrayList<Act> artistList;

    ArtistAdapter adapter;
    ListView listview;

    MenuItem menuOption, menuFavorites;

    AdView adView;

    DatabaseHelper db;

    /**
     * Request codes that tell the two kinds of result apart in onActivityResult.
     */
    private static int ARTISTINFO_ACTIVITY = 1;
    private static int FILTER_ACTIVITY = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.artistlist);
        Resources res = getResources();

        adView = findViewById(R.id.artistListAd);

        // The test-device list is registered before loadAd, so the listed devices receive test ads
        // for this request.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(WGT.testDevices)
                .build();

        MobileAds.setRequestConfiguration(requestConfiguration);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.logo2024);
        getSupportActionBar().setTitle(R.string.title);
        getSupportActionBar().setSubtitle(R.string.confirmed);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.translucent_grey)));

        BottomNavigationView navView = findViewById(R.id.artistListMenu);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        listview = findViewById(R.id.artistList);

        menuOption = navView.getMenu().findItem(R.id.list_option);
        menuFavorites = navView.getMenu().findItem(R.id.list_fav);

        db = new DatabaseHelper(this);

        openDB();
        // NEWEST is the same load the sort toggle returns to from the date title.
        artistList = db.getArtists(WGT.NEWEST);
        adapter = new ArtistAdapter(this, artistList);
        closeDB();

        listview.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        // Only the filter launch and the back item return true; the sort, favourites and clear
        // paths break out and return false.
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            switch (item.getItemId()) {

                case R.id.list_sort:
                    // The title doubles as state. While it reads title_sort_date, the next tap
                    // loads NEWEST and relabels the item to title_sort; otherwise it loads ALL and
                    // relabels it to title_sort_date. Both paths reset the option and favourites
                    // items to filter and show-fav, so sorting also leaves favourites mode.
                    if (item.getTitle().toString().equals(getResources().getString(R.string.title_sort_date))) {
                        openDB();
                        artistList = db.getArtists(WGT.NEWEST);
                        closeDB();

                        item.setTitle(getResources().getString(R.string.title_sort));
                        item.setIcon(R.drawable.sort);
                        menuOption.setTitle(R.string.title_filter);
                        menuOption.setIcon(R.drawable.filter2);
                        menuFavorites.setTitle(getResources().getString(R.string.title_show_fav));
                        menuFavorites.setIcon(R.drawable.heart);
                    } else {
                        openDB();
                        artistList = db.getArtists(WGT.ALL);
                        closeDB();

                        item.setTitle(getResources().getString(R.string.title_sort_date));
                        item.setIcon(R.drawable.sort);
                        menuOption.setTitle(R.string.title_filter);
                        menuOption.setIcon(R.drawable.filter2);
                        menuFavorites.setTitle(getResources().getString(R.string.title_show_fav));
                        menuFavorites.setIcon(R.drawable.heart);
                    }

                    // The existing adapter is emptied, refilled with the new list and then told to
                    // redraw.
                    adapter.clear();
                    adapter.addAll(artistList);
                    adapter.notifyDataSetChanged();

                    break;

                case R.id.list_fav:
                    // Change from showing all to only show selected artists
                    if (item.getTitle().toString().equals(getResources().getString(R.string.title_show_fav))) {
                        openDB();
                        artistList = db.getArtists(WGT.FAVORITES);
                        closeDB();

                        // In favourites mode the option item is relabelled clearFavs, which makes
                        // its next tap clear favourites instead of opening the filter.
                        item.setTitle(getResources().getString(R.string.title_show_all));
                        item.setIcon(R.drawable.show_all);
                        menuOption.setTitle(R.string.clearFavs);
                        menuOption.setIcon(R.drawable.clear);
                    } else {
                        openDB();
                        artistList = db.getArtists(WGT.ALL);
                        closeDB();

                        item.setTitle(getResources().getString(R.string.title_show_fav));
                        item.setIcon(R.drawable.heart);
                        menuOption.setTitle(R.string.title_filter);
                        menuOption.setIcon(R.drawable.filter2);
                    }

                    adapter.clear();
                    adapter.addAll(artistList);
                    adapter.notifyDataSetChanged();
                    break;


                case R.id.list_option:
                    // The option item also switches on its title: title_filter opens GenreFilter
                    // for a result, and any other title, which the favourites branch sets to
                    // clearFavs, clears every favourite.
                    if (item.getTitle().toString().equals(getResources().getString(R.string.title_filter))) {
                        Intent filterIntent = new Intent(ArtistList.this, GenreFilter.class);
                        startActivityForResult(filterIntent, FILTER_ACTIVITY);
                        return true;
                    }

                    // Clear all favorites
                    for (int cur = 0; cur < artistList.size(); cur++) {
                        // Resets the loaded rows in memory so the list redraws without a reload;
                        // resetSelection below stores the reset in the database.
                        artistList.get(cur).setSelected(Act.NOT_SELECTED);
                    }

                    openDB();
                    db.resetSelection();
                    closeDB();

                    adapter.notifyDataSetChanged();
                    break;

                case R.id.list_back:
                    onBackPressed();
                    return true;

                default:
                    break;
            }
            return false;
        }
    };

    //****************************************************************************
    // Database management
    //****************************************************************************
    private void openDB() {

        // A failed open is only printed, and the caller goes on to query regardless.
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

        // User is back from ArtistInfo activity
        if(requestCode == ARTISTINFO_ACTIVITY) {

            // Object was returned
            if( data.hasExtra("selected") ) {

                // Both ids and the position default to 0 when absent; the result echoes the extras
                // the detail screen was started with.
                int id = data.getIntExtra("id", 0); //id from SQL DB
                int aId = data.getIntExtra("artistId", 0); //artistId from database

                int resultSelect = data.getIntExtra("selected", 0);
                int position = data.getIntExtra("lastPosition", 0);

                openDB();
                Act artist = db.getArtist(id);

                db.updateSelectedShow(id, resultSelect, 0);

                // As in the detail screen, the artist-level record is touched only for a positive
                // artistId.
                if(aId > 0)
                    db.updateSelectedArtist(aId, resultSelect);

                artist.setSelected(resultSelect);

                // position must still point at the same row, which holds as long as artistList was
                // not reloaded while the detail screen was open.
                artistList.get(position).setSelected(resultSelect);
                closeDB();

                adapter.notifyDataSetChanged();
            }
        }

        // User is back from Filter activity
        if(requestCode == FILTER_ACTIVITY && resultCode == RESULT_OK) {

            // Object was returned
            if( data.hasExtra("mode") ) {
                // A missing mode falls back to SHOW_ALL.
                int mode = data.getIntExtra("mode", Filter.SHOW_ALL);

                switch( mode ) {
                    case Filter.SHOW_ALL:
                        openDB();
                        artistList = db.getArtists(WGT.ALL);
                        closeDB();

                        adapter.clear();
                        adapter.addAll(artistList);
                        adapter.notifyDataSetChanged();

                        break;

                    case Filter.SHOW_RAHMEN:
                        // SHOW_RAHMEN replays a tap on the favourites item through the listener,
                        // so it toggles between favourites and all depending on that item's
                        // current title. Modes without a case, such as SHOW_CONCERTS, leave the
                        // list as it is.
                        mOnNavigationItemSelectedListener.onNavigationItemSelected(menuFavorites);

                        break;


                    case Filter.SHOW_SELECTION:
                        openDB();
                        // SHOW_SELECTION reloads with the GENRES query and refills the adapter the
                        // same way SHOW_ALL does.
                        artistList = db.getArtists(WGT.GENRES);
                        closeDB();

                        adapter.clear();
                        adapter.addAll(artistList);
                        adapter.notifyDataSetChanged();

                        break;
                }
            }
        }
    }
}
