/*
 * Shows the details of one act and passes its favourite state back to the screen that opened it.
 * onCreate reads ids from the launching Intent's extras, opens the database, loads the act and its
 * location, and closes it again. It then fills the views and attaches the tap handlers. The heart
 * toggle changes only the `selected` field, and this activity reads the database but never writes
 * it. onBackPressed returns that field together with the ids and list position it received, so the
 * caller can store the choice and update the right row.
 */
package nl.zalridor.android.wgt2018;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ArtistInfo extends Activity {

    /**
     * Tag for the debug log line written once the act is loaded.
     */
    public static String CLASS_NAME = "ArtistInfo";

    DatabaseHelper db;
    Bundle actInfo;
    Act act;
    Location location;
    /**
     * viewId, showId, artistId and position are read from the extras only so that onBackPressed
     * can hand them back unchanged; selected is overwritten from the loaded act.
     */
    int viewId, showId, artistId, selected = Act.NOT_SELECTED, position;

    private static final String myAdUnitId = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Only the exit item is handled, and it goes through onBackPressed so the result Intent is set
     * before the activity finishes; every other item returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.list_exit:
                    onBackPressed();
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTheme(R.style.wgtStyleOld);
        setContentView(R.layout.artist);

        Resources res = getResources();

        db = new DatabaseHelper(this);

        // The launcher is expected to supply extras; getInt gives 0 for any key that is absent.
        actInfo = getIntent().getExtras();

        showId = actInfo.getInt("id");
        artistId = actInfo.getInt("artistId");
        viewId = actInfo.getInt("viewId");
        position = actInfo.getInt("lastPosition");

        openDB();

        // A positive artistId picks the artist record; zero or less, which includes a missing key,
        // falls back to the show id.
        if(artistId > 0)
            act = db.getArtist(artistId);
        else
            act = db.getAct(showId);

        // The location has to be fetched before closeDB, and it is kept in a field because the map
        // tap handler reads its address later.
        location = db.getLocation(act.location);
        closeDB();

        Log.d(CLASS_NAME, "Read Artistinfo for ID: " + act.artistID + " ,name: " + act.name + " ,sel.: " + act.selected);

        String name = act.name;
        String time = act.startTime;
        String day = "Unknown";

        // festivalDays is indexed from 1, so day 2 reads element 1; a null or zero day keeps the
        // text "Unknown".
        if( (act.day != null) && !(act.day.equals(0)) )
            day = res.getStringArray(R.array.festivalDays)[act.day - 1];

        // Working copy of the favourite state: the heart handler flips this field and
        // onBackPressed returns it, while act itself is left untouched.
        selected = act.selected;

        // Bottom Navigation Menu
        BottomNavigationView navView = findViewById(R.id.artistMainMenu);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        final TextView nameView = findViewById(R.id.artistNameView);
        nameView.setText(name);
        // An action of "c" marks a cancelled act: its name is struck through here and the heart is
        // hidden below.
        if(act.action != null) {
            if(act.action.equals("c"))
                nameView.setPaintFlags(nameView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        final TextView artistExtra = findViewById(R.id.artistExtraView);
        artistExtra.setText(act.description);

        final Activity activity = this;

        // Favorite button
        final ImageView favView = findViewById(R.id.favView);
        if(selected == Act.NOT_SELECTED)
            favView.setImageResource(R.mipmap.big_heart_open);
        else
            favView.setImageResource(R.mipmap.big_heart);

        // With a null action neither branch runs, so the heart keeps its layout visibility and
        // gets no click listener.
        if(act.action != null) {
            if (act.action.equals("c")) {
                favView.setVisibility(View.INVISIBLE);
            }
            else {
                favView.setVisibility(View.VISIBLE);

                favView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(selected == Act.NOT_SELECTED) {
                            ((ImageView) v).setImageResource(R.mipmap.big_heart);
                            selected = Act.SELECTED;
                        }
                        else {
                            ((ImageView) v).setImageResource(R.mipmap.big_heart_open);
                            selected = Act.NOT_SELECTED;
                        }
                    }
                });
            }
        }

        final TextView artistInfo = findViewById(R.id.artistInfoView);
        String text = act.extra;
        if (text != null)
            text = text.replace("\\n", System.getProperty("line.separator"));
        artistInfo.setText(text);

        String[] all_countries = {};
        if (act.country != null) {
            // Country codes are separated by "/": "NL" gives one flag at the start of the text,
            // "NL/BE" puts the first flag at the start and the second at the end, and three or
            // more codes show no flag.
            all_countries = act.country.split("/");
        }

        switch(all_countries.length) {
            case 0:
                break;
            case 1:
                Drawable flag = res.getDrawable(Utils.getFlagId(all_countries[0]));
                artistInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(flag, null, null, null);
                break;
            case 2:
                Drawable startFlag = res.getDrawable(Utils.getFlagId(all_countries[0]));
                Drawable endFlag = res.getDrawable(Utils.getFlagId(all_countries[1]));
                artistInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(startFlag, null, endFlag, null);
                break;

            default:
                break;
        }

        final TextView locationName = findViewById(R.id.locationNameView);

        // Ensure that the textview's text is centered
        locationName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // Day 0, or no day, means the act has no slot. Only scheduled acts fill the address, time
        // and transport views.
        if((act.day == null) || act.day.equals(0)) {
            // Written as "c".equals so that a null action falls through to the not-scheduled text.
            if("c".equals(act.action)) {
                locationName.setText(R.string.cancelled);
            }
            else {
                locationName.setText(R.string.not_scheduled);
            }
        }
        else {
            // Address, time and transport views are filled only for scheduled acts; for other acts
            // they keep whatever the layout gives them.
            locationName.setText(location.name_full);
            Drawable icon = res.getDrawable(R.mipmap.maps);
            locationName.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);

            final TextView locationAddress = findViewById(R.id.locationAddressView);
            locationAddress.setText(location.address);

            final TextView playTime = findViewById(R.id.playTimeView);
            playTime.setText(day + ", " + time);

            final TextView transportLine = findViewById(R.id.transportLineView);
            transportLine.setText(location.transport);

            final TextView transportExit = findViewById(R.id.transportExitView);
            transportExit.setText(location.exit);
        }

        // The handler is attached to scheduled and unscheduled acts alike, and it reads the
        // location that was loaded in onCreate.
        locationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces become "+" and the city is appended, so the address "Main St 1" yields
                // the query "Main+St+1+Leipzig" for the maps search URL.
                String query = location.address.replaceAll(" ", "+");
                query += "+Leipzig";
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=" + query));
                startActivity(mapIntent);
            }
        });

        ImageView artistYoutube = findViewById(R.id.artistYoutube);
        // A missing link only greys the icon; taps still reach the handler below, which then shows
        // a toast.
        if( (act.youTubeLink == null) || (act.youTubeLink.isEmpty()) )
            artistYoutube.setBackgroundResource(R.mipmap.youtubebw);

        artistYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( (act.youTubeLink == null) || (act.youTubeLink.isEmpty()) ) {

                    Utils.showToast(activity, "Sorry, no YouTube link available");
                }
                else {
                    Utils.watchYoutubeVideo(activity, act.youTubeLink);
                }
            }
        });

        ImageView artistFacebook = findViewById(R.id.artistFacebook);
        if( (act.facebookLink == null) || (act.facebookLink.isEmpty())) {
            artistFacebook.setBackgroundResource(R.mipmap.facebookbw);
        }
        else {
            if(act.facebookLink.indexOf("facebook") > 0)
                artistFacebook.setImageResource(R.mipmap.facebook);
            else
                artistFacebook.setImageResource(R.mipmap.weblink);
        }

        artistFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( (act.facebookLink == null) || (act.facebookLink.isEmpty()) ) {
                    Utils.showToast(activity, "Sorry, no Facebook link available");
                }
                else {
                    Utils.openFacebook(activity, act.facebookLink);
                }
            }
        });

        ImageView artistSpotify = findViewById(R.id.artistSpotify);
        if( (act.spotifyLink == null) || (act.spotifyLink.isEmpty()) || (act.spotifyLink != null) )
            artistSpotify.setBackgroundResource(R.mipmap.spotifybw);

        // Spotify taps always show the toast; no link is opened, whatever spotifyLink holds.
        artistSpotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showToast(activity, "Sorry, no Spotify link available yet");
            }
        });

    }

    /**
     * Packs the extras the caller reads back (ArtistList's onActivityResult looks for "selected")
     * and finishes without calling super, so the result is set just before the activity closes.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("viewId", viewId);
        resultIntent.putExtra("id", showId);
        resultIntent.putExtra("artistId", artistId);
        resultIntent.putExtra("selected", selected);
        resultIntent.putExtra("lastPosition", position);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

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

        // Skips close when db was never created.
        if (db != null)
            db.close();
    }
}
