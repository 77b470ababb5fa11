/*
 * Binds each act of a shared list to an artist row and styles the name by the action code: "u"
 * gives italics and "c" strikes the name through. The heart icon toggles the selection and writes
 * it through DatabaseHelper. On every bind the database is opened to fetch the artist's shows, and
 * the first show's day and id are copied into the act. These values decide whether a round button
 * leads to that festival day or a NEW badge is shown, and cancelled acts lose both the button and
 * the heart. The video, Facebook and Spotify icons open their links through Utils or show a toast.
 */
package nl.zalridor.android.wgt2018;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ArtistAdapter extends ArrayAdapter {
    /**
     * Log tag for the debug messages below.
     */
    public static String CLASS_NAME = "ArtistAdapter";

    DatabaseHelper db;
    Act currentArtist;
    /**
     * Row position of the last opened info screen, set on each info click.
     */
    int lastPosition = 0;
    private Context mContext;
    ArrayList<Act> artistList;

    /**
     * Request code passed to startActivityForResult when the info screen is opened.
     */
    private static int ARTISTINFO_ACTIVITY = 1;

    /**
     * Reset at the start of each bind, and decides at the end whether the round button is visible.
     */
    boolean showdayButton = false;

    public ArtistAdapter(Context context, ArrayList<Act> artistlist) {
        // Resource 0 is passed because getView inflates its own row layout, so ArrayAdapter never
        // builds views itself.
        super(context, 0, artistlist);
        mContext = context;
        artistList = artistlist;
        db = new DatabaseHelper(mContext);
    }

    @Override
    public int getCount() {
        return artistList.size();
    }

    @Override
    public Object getItem(int position) {
        return artistList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the act id, which becomes a show id once getView has copied the first show into
        // the act.
        return artistList.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        // Rows are recycled, so each property set below is set in both branches to clear what the
        // previous act left behind.
        if (listItem == null) {
            listItem = LayoutInflater.from(mContext).inflate(R.layout.artist_list_item, parent, false);
        }

        final Act currentArtist = artistList.get(position);

        TextView nameTextView = listItem.findViewById(R.id.listItemName);
        nameTextView.setText(currentArtist.name);

        // action must be non-null here, since equals is called on it.
        if (currentArtist.action.equals("u")) {
            nameTextView.setTypeface(null, Typeface.ITALIC);
        } else {
            nameTextView.setTypeface(null, Typeface.NORMAL);
        }
        if (currentArtist.action.equals("c")) {
            nameTextView.setPaintFlags(nameTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Masking with the complement clears only the strike-through bit and keeps the other
            // paint flags.
            nameTextView.setPaintFlags(nameTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        TextView artistInfo = listItem.findViewById(R.id.listItemSub);
        artistInfo.setText(currentArtist.extra);

        //Define button listeners
        final LinearLayout InfoButton = listItem.findViewById(R.id.listItemInfo);
        InfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(mContext, ArtistInfo.class);
                Bundle bundle = new Bundle();
                bundle.putInt("artistId", currentArtist.artistID);
                bundle.putInt("lastPosition", position);
                lastPosition = position;
                myIntent.putExtras(bundle);
                Log.d(CLASS_NAME, "Starting Artistinfo for id: " + currentArtist.artistID + " ,name: " + currentArtist.name + " ,sel.: " + currentArtist.selected);

                ((AppCompatActivity) mContext).startActivityForResult(myIntent, ARTISTINFO_ACTIVITY);
            }
        });

        //Retrieve shows from artists to see if we have to show the circle button
        openDB();
        // Each bind opens the database for this one query and closes it again right after.
        ArrayList<Act> artistShows = db.getShowsFromArtist(currentArtist.artistID);
        closeDB();

        // Only the first returned show is used. Its day and id overwrite the act's own, so later
        // clicks and getItemId see the show.
        if (artistShows.size() > 0) {
            currentArtist.setDay(artistShows.get(0).day);  //Get the day from the selected show, to know which day to go
            currentArtist.set(artistShows.get(0).id);  //Get the show id from the selected show, to know which show to go
        }
        final Button circleButton = listItem.findViewById(R.id.listItemButton);
        Resources r = parent.getResources();
        showdayButton = false;
        // The day button needs a known, non-zero day and a selected artist; otherwise the NEW
        // check below gets its chance.
        if ((currentArtist.day != null) && (!currentArtist.day.equals(0))) {
            if (currentArtist.selected == Act.SELECTED) {
                showdayButton = true;
                // The day number indexes the days array directly, so day 2 shows the third entry
                // and must stay below the array length.
                circleButton.setText(r.getStringArray(R.array.days)[currentArtist.day]);
                circleButton.setTextColor(r.getColor(R.color.grey));
                circleButton.setBackgroundResource(R.drawable.wgtbutton);
                circleButton.setGravity(Gravity.CENTER);
                circleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(mContext, FestivalDay.class);
                        Bundle bundle = new Bundle();
                        // currentArtist is read at click time, so it carries the show day and id
                        // copied above.
                        bundle.putInt("dayNum", currentArtist.day);
                        bundle.putInt("showID", currentArtist.id);
                        myIntent.putExtras(bundle);
                        mContext.startActivity(myIntent);
                    }
                });
            }
        }

        if (!showdayButton) {
            // The updated string resource must parse as an integer. Acts whose date_updated is at
            // least that value get the badge, so with a resource of 5 an act updated at 5 or 6 is
            // marked NEW.
            if (currentArtist.date_updated >= Integer.valueOf(r.getString(R.string.updated))) {
                showdayButton = true;
                circleButton.setText("NEW");
                circleButton.setTextColor(r.getColor(R.color.red));
                // Replaces the circle drawable that a recycled day button may have left.
                circleButton.setBackgroundResource(0);  //No background
                circleButton.setGravity(Gravity.TOP | Gravity.RIGHT);
                // Clears any day listener from a recycled row, so the badge does nothing on click.
                circleButton.setOnClickListener(null);
            }
        }
        // A cancelled act never shows the button, whichever case above chose it.
        if (currentArtist.action.equals("c")) {
            showdayButton = false;
        }
        if (showdayButton) {
            circleButton.setVisibility(View.VISIBLE);
        } else {
            circleButton.setVisibility(View.GONE);
        }

        final ImageView artistIcon = listItem.findViewById(R.id.listItemIcon);

        if (currentArtist.selected == Act.SELECTED) {
            artistIcon.setImageResource(R.drawable.heart);
        } else {
            artistIcon.setImageResource(R.drawable.heart_open);
        }

        // INVISIBLE rather than GONE keeps the icon's space, so cancelled rows stay aligned with
        // the others.
        if (currentArtist.action.equals("c")) {
            artistIcon.setVisibility(View.INVISIBLE);
        } else {
            artistIcon.setVisibility(View.VISIBLE);
            artistIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDB();
                    if (currentArtist.selected == Act.SELECTED) {
                        ((ImageView) v).setImageResource(R.drawable.heart_open);
                        // The selection is stored per artist id and mirrored in the act, so the
                        // next bind draws the same heart.
                        db.updateSelectedArtist(currentArtist.artistID, Act.NOT_SELECTED);
                        currentArtist.setSelected(Act.NOT_SELECTED);

                        Log.d(CLASS_NAME, "Updated Artists selection for id: " + currentArtist.artistID + " ,name: " + currentArtist.name + " ,sel.: " + currentArtist.selected);
                        // On unselect the button is hidden at once; on select the rows are bound
                        // again, so the button shows this artist's day, or stays hidden without one.
                        circleButton.setVisibility(View.GONE);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.heart);
                        db.updateSelectedArtist(currentArtist.artistID, Act.SELECTED);
                        currentArtist.setSelected(Act.SELECTED);

                        Log.d(CLASS_NAME, "Updated Artists selection for id: " + currentArtist.artistID + " ,name: " + currentArtist.name + " ,sel.: " + currentArtist.selected);
                        notifyDataSetChanged();
                    }
                    closeDB();
                }
            });
        }
        ImageView youtubeIcon = listItem.findViewById(R.id.listItemyt);
        // A null or empty link shows the grey icon; any other text counts as a link.
        if ((currentArtist.youTubeLink == null) || (currentArtist.youTubeLink.isEmpty())) {
            youtubeIcon.setImageResource(R.mipmap.youtubebw);
        } else {
            youtubeIcon.setImageResource(R.mipmap.youtube);
        }
        youtubeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the icon above, a null or empty link counts as no link.
                if ((currentArtist.youTubeLink == null) || (currentArtist.youTubeLink.isEmpty())) {
                    Utils.showToast(mContext, "Sorry, no YouTube link available");
                } else {
                    Utils.watchYoutubeVideo(mContext, currentArtist.youTubeLink);
                }
            }
        });
        ImageView facebookIcon = listItem.findViewById(R.id.listItemfb);
        if ((currentArtist.facebookLink == null) || (currentArtist.facebookLink.isEmpty())) {
            facebookIcon.setImageResource(R.mipmap.facebookbw);
        } else {
            // Only a match after the first character picks the Facebook icon. For instance, the
            // word found at index 12 picks Facebook, while -1 or 0 picks the web link icon.
            int location = currentArtist.facebookLink.indexOf("facebook");
            if (location > 0) {
                facebookIcon.setImageResource(R.mipmap.facebook);
            } else {
                facebookIcon.setImageResource(R.mipmap.weblink);
            }
        }

        facebookIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null and empty count as no link, matching the icon choice above.
                if ((currentArtist.facebookLink != null) && (!currentArtist.facebookLink.isEmpty())) {
                    Utils.openFacebook(mContext, currentArtist.facebookLink);
                } else {
                    Utils.showToast(mContext, "Sorry, no Facebook link available");
                }
            }
        });

        ImageView spotifyIcon = listItem.findViewById(R.id.listItemsp);
        if ((currentArtist.spotifyLink == null) || (currentArtist.spotifyLink.isEmpty())) {
            spotifyIcon.setImageResource(R.mipmap.spotifybw);
        } else {
            spotifyIcon.setImageResource(R.mipmap.spotify);
        }

        spotifyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentArtist.spotifyLink == null) {
                    Utils.showToast(mContext, "Sorry, no Spotify link available yet");
                } else {
                    Utils.showToast(mContext, "Sorry, no Spotify link available yet");
                }
            }
        });
        return listItem;
    }

    /**
     * An SQLException is only printed, so the caller goes on to query even when opening failed.
     */
    private void openDB() {
        try {
            db.openDataBase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Closes through the helper after each use, so no connection is held between binds or clicks.
     */
    private void closeDB() {
        if (db != null) {
            db.close();
        }
    }

}
