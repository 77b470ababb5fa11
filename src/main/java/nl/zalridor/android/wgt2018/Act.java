/*
 * Holds one act, either a scheduled show or an artist entry, as a mutable record whose
 * package-private fields other classes read directly. The set overloads fill growing subsets of
 * the fields, and the smaller ones leave the rest at their defaults or earlier values. Several
 * setters turn the two-character sequence backslash-n in stored text into real line breaks.
 */
package nl.zalridor.android.wgt2018;

public class Act {

    public static final int NOT_SELECTED = 0;
    public static final int SELECTED = 1;

    int id = 0;
    /**
     * Boxed so it can be null when no day is known; the adapter treats null and 0 alike as no day.
     */
    Integer day = null;
    int location = 0;
    String name = null;
    String extra = null;
    String startTime = null;
    String endTime = null;
    String category = null;
    String country = null;
    String description = null;
    String action = null;
    /**
     * Holds NOT_SELECTED or SELECTED; toggleSelected relies on it being one of these two.
     */
    int selected = NOT_SELECTED;
    int artistID = 0;
    int date_updated = 0;
    String youTubeLink = null;
    String spotifyLink = null;
    String facebookLink = null;

    /**
     * Changes only the id and leaves name, day and every other field as they are.
     */
    public void set(int act_id) {
        id = act_id;
    }

    public void set(int act_id, int daynum, int loc, String act_name, String start_time, String end_time) {
        id = act_id;
        day = daynum;
        location = loc;
        name = act_name;
        startTime = start_time;
        endTime = end_time;
    }

    public void set(int act_id, int daynum, int loc, String act_name, String start_time, String end_time, int sel) {
        id = act_id;
        day = daynum;
        location = loc;
        name = act_name;
        startTime = start_time;
        endTime = end_time;
        selected = sel;
    }

    public void set(int act_id, int daynum, int loc, String act_name, String act_info, String cat, String start_time, String end_time, int sel) {
        id = act_id;
        day = daynum;
        location = loc;
        name = act_name;
        // act_info must be non-null; a stored Live\nDJ, with a literal backslash and n, is shown
        // on two lines.
        extra = act_info.replace("\\n", System.getProperty("line.separator"));
        category = cat;
        startTime = start_time;
        endTime = end_time;
        selected = sel;
    }

    public void set(int act_id, int daynum, int loc, String act_name, String act_info, String cat, String start_time, String end_time, int sel, String act_action, int updDate) {
        id = act_id;
        day = daynum;
        location = loc;
        name = act_name;
        // Unlike the nine-argument form, this one stores act_info unchanged, without the line
        // break conversion.
        extra = act_info;
        category = cat;
        startTime = start_time;
        endTime = end_time;
        selected = sel;
        action = act_action;
        date_updated = updDate;
    }

    public void setAction(String act_action) {
        action = act_action;
    }

    public void setArtistID(int artistid) {
        artistID = artistid;
    }

    public void setArtist(int artist_id, String act_name, String act_info) {
        artistID = artist_id;
        name = act_name;
        extra = act_info.replace("\\n", System.getProperty("line.separator"));
    }

    public void setCountry(String act_country) {
        country = act_country;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setDescription(String descr) {
        description = descr.replace("\\n", System.getProperty("line.separator"));
    }

    public void setLinks(String spotify, String facebook, String yt) {
        spotifyLink = spotify;
        facebookLink = facebook;
        youTubeLink = yt;
    }

    public void setSelected(int sel) {
        selected = sel;
    }

    public void setUpdated(int updated) {
        date_updated = updated;
    }

    public void toggleSelected() {
        // Subtracting from 1 swaps 0 and 1, so NOT_SELECTED becomes SELECTED and back again.
        selected = 1 - selected;
    }

    public int getSelected() {
        return selected;
    }
}
