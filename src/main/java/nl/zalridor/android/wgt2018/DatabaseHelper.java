/*
 * Manages the festival SQLite database that ships as an asset and keeps the user's selections
 * across data updates. The constructor reads the on-device file's user version through
 * checkDataBase. On a mismatch with DB_VERSION, createDataBase saves the selected artist, location
 * and show ids (only when the old version is above DB_SAVE_VERSION), deletes the file and lets
 * SQLiteOpenHelper create an empty one. It then copies the asset over that file, stamps DB_VERSION
 * and writes the saved ids back. Every access method works through the private db handle, so
 * openDataBase must have run first; the constructor leaves it open only after a successful copy.
 */
package nl.zalridor.android.wgt2018;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

//Inherits default Sqlite class with methods and constructors.
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Appended to the app's data directory to form DB_PATH. This must be the folder where
     * getReadableDatabase creates DB_NAME, because copyDataBase writes over exactly that file.
     */
    public static String DB_DIR = "/databases/";
    public String DB_PATH;
    /**
     * Compared with the user version stored in the device file. Any difference, lower or higher,
     * makes createDataBase replace the file with the asset copy.
     */
    public static int DB_VERSION = 24058; // version loaded into app
    /**
     * The test is strictly greater-than. A file stamped exactly 24007 or lower is replaced without
     * its selections being saved or restored.
     */
    public static int DB_SAVE_VERSION = 24007; // selection is preserved when upgrading from versions above this one
    public static String DB_NAME = "festival.db"; // name of database file
    public static String CLASS_NAME = "DataBaseHelper"; // name of class for logging output
    /**
     * Value written to every *_selected column for a chosen row. Queries filter on it and
     * restoreSelection writes it back.
     */
    public static final int VAL_SELECTED = 1;
    /**
     * Value written by resetSelection and by callers that pass it as tsel to deselect.
     */
    public static final int VAL_NOT_SELECTED = 0;

    //Constantes para identificar las tablas
    final static String LOCATION_TABLE = "locations";
    final static String SHOW_TABLE = "shows";
    final static String ARTIST_TABLE = "artists";
    final static String GENRE_TABLE = "genre";

    //Constantes para identificar columnas de la tabla de locations
    final static String LOCATION_ID = "l_id"; // ID of venue
    final static String LOCATION_NAME = "l_name"; // Shortname of venue
    final static String LOCATION_FULL = "l_name_full"; // Full name of venue
    final static String LOCATION_ADDR = "l_address"; // Address of venue
    final static String LOCATION_TRANSPORT = "l_transport"; // Transport to venue
    final static String LOCATION_EXIT = "l_exit"; // Exit info of venue
    final static String LOCATION_TYPE = "l_type"; // Venue type
    final static String LOCATION_POSITION = "l_position"; // Venue position
    final static String LOCATION_SELECTED = "l_selected";

    /**
     * Projection for getLocation, getLocationName and getSelectedLocations. Those methods read the
     * columns by name, so the order here only affects the cursor layout.
     */
    private static final String[] LOCATION_COLUMNS = {
            LOCATION_ID,
            LOCATION_NAME,
            LOCATION_FULL,
            LOCATION_ADDR,
            LOCATION_TRANSPORT,
            LOCATION_EXIT,
            LOCATION_TYPE,
            LOCATION_POSITION,
            LOCATION_SELECTED
    };

    final static String SHOW_ID= "s_id"; // ID of show
    final static String SHOW_ARTIST_ID= "s_artist_id"; // ID of artist
    final static String SHOW_DAY = "s_day"; // festival day
    final static String SHOW_LOCATION = "s_location"; // as defined in location table
    final static String SHOW_NAME = "s_name"; // Name of artist
    final static String SHOW_EXTRA = "s_name_extra"; // Name of the show
    final static String SHOW_CATEGORY = "s_category"; // c=concerts, p=party, e=einlasskind, r=rahmenprogramm
    final static String SHOW_START = "s_start"; // starting time of show
    final static String SHOW_END = "s_end"; // end time of show
    final static String SHOW_SELECTED = "s_selected"; // 1 = show selected, 0 = not selected
    final static String SHOW_TYPE_CONCERT= "c"; // id for concert, default type
    final static String SHOW_TYPE_PARTY = "p"; // id for dj, parties
    final static String SHOW_TYPE_EINLASS = "e"; // id for einlasskind
    final static String SHOW_TYPE_RAHMENPROGRAMM = "r"; // id for rahmenprogramm

    /**
     * Projection for the WGT.ALL cursor of getFestivalDay, as well as getSelectedShows and
     * getShowsFromArtist. Callers of getFestivalDay receive columns in this order.
     */
    private static final String[] SHOW_COLUMNS = {
            SHOW_ID,
            SHOW_ARTIST_ID,
            SHOW_DAY,
            SHOW_LOCATION,
            SHOW_NAME,
            SHOW_EXTRA,
            SHOW_CATEGORY,
            SHOW_START,
            SHOW_END,
            SHOW_SELECTED
    };

    final static String ARTIST_ID = "a_id"; // ID of artist
    final static String ARTIST_NAME = "a_name"; // Name of artist
    final static String ARTIST_NAME_EXTRA = "a_name_extra"; // Additional name of artist
    final static String ARTIST_COUNTRY = "a_country"; // country artist is from
    final static String ARTIST_SP = "a_sp"; // Link to Spotify Info
    final static String ARTIST_FB = "a_fb"; // Link to Facebook page
    final static String ARTIST_YT = "a_yt"; // Link to Youtube content
    final static String ARTIST_GENRE = "a_genre"; // bitmask with genre id
    final static String ARTIST_SELECTED = "a_selected"; // 1 = artist selected, 0 = not selected
    final static String ARTIST_INFO = "a_info"; // Info about the artist
    final static String ARTIST_ACTION = "a_action"; // Database action for this artist
    final static String ARTIST_UPDATED = "a_updated"; // Timestamp of update of this artist

    private static final String[] ARTIST_COLUMNS = {
        ARTIST_ID,
            ARTIST_NAME,
            ARTIST_NAME_EXTRA,
            ARTIST_COUNTRY,
            ARTIST_SP,
            ARTIST_FB,
            ARTIST_YT,
            ARTIST_SELECTED,
            ARTIST_INFO,
            ARTIST_GENRE,
            ARTIST_ACTION,
            ARTIST_UPDATED
    };

    /**
     * Smallest projection used by getSelectedArtists, which only needs the id. The selected column
     * is also covered by the WHERE clause.
     */
    private static final String[] ARTIST_SAVE_COLUMNS = {
            ARTIST_ID,
            ARTIST_SELECTED
    };

    // Database infos used for Genre
    // Genre is stored both as description in separate Genre table and also as genre id in combination with related act.
    final static String GENRE_ID = "g_id"; // ID of Genre
    final static String GENRE_DESCRIPTION = "g_description";// description of the Genre
    final static String GENRE_SELECTED = "g_selected";


    /**
     * Projection for the genre queries; getSelectedGenres reads both the id and the selected flag
     * from it.
     */
    private static final String[] GENRE_COLUMNS = {
            GENRE_ID,
            GENRE_DESCRIPTION,
            GENRE_SELECTED
    };

    // Corresponding column list to avoid last comma in query string
    private static String SHOW_COLUMN_LIST = SHOW_ID + "," + SHOW_ARTIST_ID + "," + SHOW_DAY + "," + SHOW_LOCATION + ","  + SHOW_NAME + "," + SHOW_EXTRA + "," + SHOW_CATEGORY + "," + SHOW_START + "," + SHOW_END + "," + SHOW_SELECTED;
    /**
     * Column names carry a table prefix (s_, a_), so joined queries in getAct and getArtist can
     * use them without table qualifiers. ARTIST_GENRE is not in this list, so those joined queries
     * never read an artist's genre.
     */
    private static String ARTIST_COLUMN_LIST = ARTIST_ID + "," + ARTIST_NAME + "," + ARTIST_NAME_EXTRA + "," + ARTIST_COUNTRY + "," + ARTIST_SP + "," + ARTIST_FB + "," + ARTIST_YT + "," + ARTIST_SELECTED + "," + ARTIST_INFO + "," + ARTIST_ACTION + "," + ARTIST_UPDATED;

    /**
     * Connection opened by openDataBase and used by every query and update, kept apart from the
     * one SQLiteOpenHelper manages. It is null until opened and after close.
     */
    private SQLiteDatabase db;
    private Context context;
    /**
     * The three lists below carry ids from saveSelection, taken before the old file is deleted, to
     * restoreSelection, run after the copy. They stay null when no save happened, which
     * restoreSelection checks.
     */
    private ArrayList<Integer> selectedLocations;
    private ArrayList<Integer> selectedArtists;
    private ArrayList<Integer> selectedShows;

    //Constructor
    public DatabaseHelper(Context context) {
        // Passing DB_VERSION makes getReadableDatabase stamp a freshly created empty file with
        // that version, before copyDataBase overwrites it.
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
        // DB_PATH has to be set before createDataBase, because checkDataBase, openDataBase and
        // copyDataBase all build the file path from it.
        DB_PATH = context.getApplicationInfo().dataDir + DB_DIR;
        try {
            // An IOException here is only logged, so the helper is still constructed, possibly
            // with db null and no usable database file.
            createDataBase();
        } catch (IOException e) {
            Log.i(CLASS_NAME, "Unable to create or find database.");
            e.printStackTrace();
        }
    }


    // Runs every time the DB is opened
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Applies to each connection the helper itself opens, including the temporary one
        // getReadableDatabase creates just before the asset copy.
        db.disableWriteAheadLogging(); // use restrictive journaling
    }

    /**
     * Traced cases with DB_VERSION 24058 and DB_SAVE_VERSION 24007. A device file at 24058 is left
     * alone and db stays unopened. A file at 24050 is opened, its selection saved, the file
     * deleted, the asset copied and the selection restored. A file at 24000 takes the same path
     * without save or restore. With no file (-1), nothing is deleted and the asset is copied; -1
     * is not above 24007, so nothing is restored.
     */
    public void createDataBase() throws IOException {
        int dbDeviceVersion = checkDataBase();
        Log.i(CLASS_NAME, "DB detected with version " + DB_VERSION);
        if (dbDeviceVersion == DB_VERSION) {
            // Database up-to-date for actual app version
        }
        if (dbDeviceVersion == DB_VERSION ) {
            Log.i(CLASS_NAME, "DB already exists in version " + DB_VERSION);
        }
        else {
            if (dbDeviceVersion != -1) {
                // saveSelection's getters query through db, so the old file must be opened
                // read-write first.
                openDataBase();
                // Only if stored selection comes from a version above DB_SAVE_VERSION
                if (dbDeviceVersion > DB_SAVE_VERSION) {
                    saveSelection();
                }
                // Closing both the own handle and the helper's connection before deleting keeps no
                // open connection pointing at the removed file.
                close();
                deleteDataBase();
                Log.i(CLASS_NAME, "DB version " + dbDeviceVersion + " deleted!");
            }

            // Makes a database from the asset file and restores saved selections
            // first: creates an empty database (with right db version)
            getReadableDatabase();
            // This second call returns the helper's already opened connection rather than creating
            // another file.
            Log.i(CLASS_NAME, "getReadableDatabase from location " + this.getReadableDatabase().getPath());
            // second: overwrite this empty database file with the database from asset folder
            try {
                copyDataBase();
                Log.i(CLASS_NAME, "DB version " + DB_VERSION + " copied from assets");
                // check if same version as indicated in actual app
                Log.i(CLASS_NAME, "DB version checked: " + checkDataBase());

                //if version higher than minimal save version, restore festival selection
                if (dbDeviceVersion > DB_SAVE_VERSION) {
                    // Writes through db, which copyDataBase left open. Saved ids that no longer
                    // exist in the new data match no rows and are skipped without error.
                    restoreSelection();
                }
                // Logged on both branches, including when nothing was saved.
                Log.i(CLASS_NAME, "Selections restored." );
            } catch (IOException ex) {
                Log.i(CLASS_NAME, "Error copying database");
                ex.printStackTrace();
                // The empty or partial file already carries DB_VERSION; deleting it lets the next
                // start copy the asset again.
                close();
                deleteDataBase();
            }
        }
    }


    // Opens an existing database
    public void openDataBase() throws SQLException {
        // Opens read-write only when no handle is held, so repeated calls reuse the same
        // connection. Opening fails with an SQLiteException when the file does not exist.
        String mPath = DB_PATH + DB_NAME;
        if (db == null) {
            db = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
            Log.i(CLASS_NAME, "DB opened on location: " + mPath);
        } else {
            Log.i(CLASS_NAME, "DB already open");
        }
    }

    @Override
    public synchronized void close() {
        // Releases the own handle, then the helper's connection. Setting db to null lets a later
        // openDataBase open the file again.
        if (db != null)
            db.close();
        db = null;
        super.close();
        Log.i(CLASS_NAME,"DB closed");
    }

    public void deleteDataBase() {
        // Context.deleteDatabase removes the file from the app's database folder together with its
        // journal files.
        context.deleteDatabase(DB_NAME);
    }

    /**
     * Returns the user version stored in the file, or -1 when the file is missing or cannot be
     * opened as a database. Opening read-only means a missing file is reported rather than
     * created.
     */
    private int checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            Log.i(CLASS_NAME, "Checking DB open on location " + checkDB.getPath());
        } catch (SQLiteException e) {
            Log.i(CLASS_NAME,"checkDataBase: SQLiteException: " + e);
        }
        int detectedVersion = -1;
        if (checkDB != null) {
            detectedVersion = checkDB.getVersion();
            Log.i(CLASS_NAME, "DB version detected: " + detectedVersion);
            checkDB.close();
        }
        return detectedVersion;
    }

    // Copies database file from assets to databases folder
    private void copyDataBase() throws IOException {
        // The asset must carry the same file name as the on-device database.
        InputStream myInput = context.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        Log.i(CLASS_NAME, "Copying DB from: " + myInput + " to " + outFileName);
        // FileOutputStream truncates the empty file that getReadableDatabase created, so only the
        // asset's bytes remain.
        OutputStream out = new FileOutputStream(outFileName);
        byte[] buf = new byte[1024]; // copy buffer
        int blockCount = 0;
        int count;
        // read returns -1 at end of stream, which ends the loop; each pass writes only the count
        // bytes actually read.
        while ((count = myInput.read(buf)) > 0) {
            out.write(buf, 0, count);
            blockCount++;
        }
        // The logged figure is the number of read calls, each up to 1024 bytes, not a byte total.
        Log.i(CLASS_NAME, "Bytes transferred: " + blockCount);
        myInput.close();
        out.flush();
        out.close();
        // Opens the copied file into db; restoreSelection and every access method rely on this
        // handle afterwards.
        openDataBase();
        // Overwrites the asset's own user version with DB_VERSION, so the next start's
        // checkDataBase matches and skips the copy.
        db.setVersion(DB_VERSION);
        Log.i(CLASS_NAME,"DB " + DB_NAME + " copied to " + DB_PATH);
        Log.i(CLASS_NAME,"DB version set to " + DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table is already created and is not created programmatically here.
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + LOCATION_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SHOW_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + ARTIST_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + GENRE_TABLE);
        onCreate(sqLiteDatabase);
    }

    /**
     * Requires db to be open on the old file. It captures only ids; genre selections are not
     * saved.
     */
    private void saveSelection() {
        selectedArtists = getSelectedArtists();
        selectedLocations = getSelectedLocations();
        selectedShows = getSelectedShows();
    }

    /**
     * Artists are restored first, and updateSelectedArtist also marks every show of each such
     * artist. Shows are then marked one by one; Day 0 is ignored because showID is never -1 here.
     * Example: selectedShows [12] sets s_selected = 1 where s_id = 12.
     */
    private void restoreSelection() {
        if (selectedArtists != null) {
            for (int count = 0; count < selectedArtists.size(); count++) {
                updateSelectedArtist(selectedArtists.get(count), VAL_SELECTED);
            }
        }
        if (selectedLocations != null) {
            for (int count = 0; count < selectedLocations.size(); count++) {
                updateSelectedLocation(selectedLocations.get(count), VAL_SELECTED);
            }
        }
        if (selectedShows != null) {
            for (int count = 0; count < selectedShows.size(); count++) {
                updateSelectedShow(selectedShows.get(count), VAL_SELECTED, 0 );
            }
        }
    }

    // Public access methods
    public Act getAct(int actID) {
        Cursor cursor;
        String query;
        String where;
        Act act = new Act();
        query = "select " + SHOW_COLUMN_LIST + "," + ARTIST_COLUMN_LIST;
        where = " where "+ SHOW_ID +"="+ actID;
        cursor = db.rawQuery(query + " from " + SHOW_TABLE + " LEFT JOIN " + ARTIST_TABLE + " ON " + SHOW_ARTIST_ID + " = " + ARTIST_ID + where, null);
        if (cursor.moveToFirst()) {
            int s_d = cursor.getInt(cursor.getColumnIndex(SHOW_DAY));
            int s_l = cursor.getInt(cursor.getColumnIndex(SHOW_LOCATION));
            int s_A = cursor.getInt(cursor.getColumnIndex(SHOW_ARTIST_ID));
            String s_n = cursor.getString(cursor.getColumnIndex(SHOW_NAME));
            String s_ne = cursor.getString(cursor.getColumnIndex(SHOW_EXTRA));
            String s_c = cursor.getString(cursor.getColumnIndex(SHOW_CATEGORY));
            String s_s = cursor.getString(cursor.getColumnIndex(SHOW_START));
            String s_e = cursor.getString(cursor.getColumnIndex(SHOW_END));
            int s_sel = cursor.getInt(cursor.getColumnIndex(SHOW_SELECTED));
            String a_sp= cursor.getString(cursor.getColumnIndex(ARTIST_SP));
            String a_fb= cursor.getString(cursor.getColumnIndex(ARTIST_FB));
            String a_yt= cursor.getString(cursor.getColumnIndex(ARTIST_YT));
            String a_a = cursor.getString(cursor.getColumnIndex(ARTIST_ACTION));
            int a_u = cursor.getInt(cursor.getColumnIndex(ARTIST_UPDATED));
            act.set(actID, s_d, s_l, s_n, s_ne, s_c, s_s, s_e, s_sel,a_a,a_u);
            // String sp, String fb, String yt
            act.setArtistID(s_A);
            act.setLinks (a_sp, a_fb, a_yt);
        } else {
            //Show not found
            Log.i(CLASS_NAME,"Act " + actID + "not found in method getAct!");
        }
        cursor.close();
        return act;
    }

    /**
     * Starts from the artist and left-joins its shows, but reads only the first row. With several
     * shows, the id, day, location and times come from whichever joined row SQLite returns first;
     * getShowsFromArtist returns all of them. An artist without shows still yields a row, with the
     * show columns null.
     */
    public Act getArtist(int artistID) {
        Cursor cursor;
        String query;
        String where;
        Act act = new Act();
        Integer s_id;
        Integer s_l;
        Integer s_d;
        query = "select " + ARTIST_COLUMN_LIST + "," + SHOW_COLUMN_LIST;
        where = " where "+ ARTIST_ID +"="+ artistID;
        cursor = db.rawQuery(query + " from " + ARTIST_TABLE + " LEFT JOIN " + SHOW_TABLE + " ON " + SHOW_ARTIST_ID + " = " + ARTIST_ID + where, null);
        if (cursor.moveToFirst()) {
            s_id = cursor.getInt(cursor.getColumnIndex(SHOW_ID));
            s_d = cursor.getInt(cursor.getColumnIndex(SHOW_DAY));
            s_l = cursor.getInt(cursor.getColumnIndex(SHOW_LOCATION));
            String a_n = cursor.getString(cursor.getColumnIndex(ARTIST_NAME));
            String a_ne = cursor.getString(cursor.getColumnIndex(ARTIST_NAME_EXTRA));
            String s_c = cursor.getString(cursor.getColumnIndex(SHOW_CATEGORY));
            String a_co = cursor.getString(cursor.getColumnIndex(ARTIST_COUNTRY));
            String a_I = cursor.getString(cursor.getColumnIndex(ARTIST_INFO));
            String s_s = cursor.getString(cursor.getColumnIndex(SHOW_START));
            String s_e = cursor.getString(cursor.getColumnIndex(SHOW_END));
            Integer a_sel = cursor.getInt(cursor.getColumnIndex(ARTIST_SELECTED));
            String a_sp = cursor.getString(cursor.getColumnIndex(ARTIST_SP));
            String a_fb = cursor.getString(cursor.getColumnIndex(ARTIST_FB));
            String a_yt = cursor.getString(cursor.getColumnIndex(ARTIST_YT));
            String a_a = cursor.getString(cursor.getColumnIndex(ARTIST_ACTION));
            int a_u = cursor.getInt(cursor.getColumnIndex(ARTIST_UPDATED));
            if (s_d == null) {
                s_d = 0;
            }
            // Replaces a missing extra name with an empty string so Act always receives a non-null
            // value.
            if (a_ne == null) {
                a_ne = "";
            }
            act.set(s_id, s_d, s_l, a_n, a_ne, s_c, s_s, s_e, a_sel,a_a,a_u);
            act.setArtistID(artistID);
            act.setLinks (a_sp, a_fb, a_yt);
            act.setCountry(a_co);
            act.setDescription(a_I);
        } else {
            //Show act not found
            Log.i(CLASS_NAME,"Act " + artistID + "not found in method getArtist!");
        }
        cursor.close();
        return act;
    }

    //Returns arrayList with all unique artists sorted by name or by update time, with options to show selected artists or selected genres only
    public ArrayList<Act> getArtists(int aSorting) {
        Act act;
        String query = "select " + ARTIST_ID + "," + ARTIST_NAME + "," + ARTIST_NAME_EXTRA + ","  + ARTIST_SELECTED + "," + ARTIST_SP + "," + ARTIST_FB + "," + ARTIST_YT + "," + ARTIST_GENRE + "," + ARTIST_ACTION + "," + ARTIST_UPDATED;
        query +=  " from " + ARTIST_TABLE;
        if (aSorting == WGT.FAVORITES) {query+=" where "+ARTIST_SELECTED+"= "+VAL_SELECTED;}
        if (aSorting == WGT.NEWEST) {
            query+= " order by "+ARTIST_UPDATED+" DESC, "+ARTIST_NAME+" collate nocase asc";
        } else {
            query+= " order by "+ARTIST_NAME+" collate nocase asc";
        }
        Log.d(CLASS_NAME, query);
        Cursor cursor = db.rawQuery(query,null);
        int a_sel;
        int a_genre;
        int a_u;
        ArrayList<Act> ActList = new ArrayList<>();
        String a_sp;
        String a_fb;
        String a_yt;
        if (cursor.moveToFirst()) {
            // Genre selection only filters on actual selected genre
            int selectedGenre = 0;
            // The genre mask is read only once, before the loop, and only for GENRES.
            if (aSorting == WGT.GENRES) {
                // getSelectedGenres returns the sum of the selected genre ids, used below as a
                // mask. With no genre selected it is 0, so no artist passes the GENRES filter.
                selectedGenre = this.getSelectedGenres();
            }
            while (!(cursor.isAfterLast())) {
                act = new Act();
                int a_id = cursor.getInt(cursor.getColumnIndex(ARTIST_ID));
                String a_n = cursor.getString(cursor.getColumnIndex(ARTIST_NAME));
                String a_ne = cursor.getString(cursor.getColumnIndex(ARTIST_NAME_EXTRA));
                a_sp = cursor.getString(cursor.getColumnIndex(ARTIST_SP));
                a_fb = cursor.getString(cursor.getColumnIndex(ARTIST_FB));
                a_yt = cursor.getString(cursor.getColumnIndex(ARTIST_YT));
                a_sel = cursor.getInt(cursor.getColumnIndex(ARTIST_SELECTED));
                a_genre = cursor.getInt(cursor.getColumnIndex(ARTIST_GENRE));
                String a_a = cursor.getString(cursor.getColumnIndex(ARTIST_ACTION));
                a_u = cursor.getInt(cursor.getColumnIndex(ARTIST_UPDATED));
                act.setArtist(a_id, a_n, a_ne);
                act.setLinks(a_sp, a_fb, a_yt);
                act.setSelected(a_sel);
                act.setAction(a_a);
                act.setUpdated(a_u);
                if (aSorting == WGT.GENRES) {
                    // Keeps an artist when any bit of its a_genre value overlaps the mask.
                    // Example: genres 2 and 4 selected give 6; an artist with a_genre 4 gives 4 &
                    // 6 = 4 and is kept, while a_genre 1 gives 0 and is dropped.
                    if ((a_genre & selectedGenre) > 0 ) {
                        ActList.add(act);
                    }
                } else {
                    ActList.add(act);
                }
                cursor.moveToNext();
            }
        } else {
            // An empty result still returns an empty list, never null.
            Log.i(CLASS_NAME, "getArtists: No artists found.");
        }
        cursor.close();
        return ActList;
    }

    /**
     * WGT.ALL returns every show of the day, WGT.SELECTED the shows at selected locations, and
     * WGT.FAVORITES the selected shows. Any other mode returns null, and the caller owns and must
     * close any cursor returned.
     */
    public Cursor getFestivalDay(int fDay, int displayMode) {
        Cursor fDayCursor = null;
        // displayMode selects all shows of the day, shows from selected locations or selected shows only.
        switch (displayMode) {
            case WGT.ALL: // all shows of the day
                String where1 = SHOW_DAY +" = "+ fDay;
                // Reads the show table alone with SHOW_COLUMNS and no ORDER BY, so rows come in
                // the order SQLite returns them.
                fDayCursor = db.query(SHOW_TABLE, SHOW_COLUMNS, where1, null,null, null, null);
                break;
            case WGT.SELECTED: // Shows shows from selected locations
                String query2 = "select " +SHOW_COLUMN_LIST+" from "+SHOW_TABLE +","+ LOCATION_TABLE;
                // The comma join with the location table is an inner join. Shows whose s_location
                // has no row in the location table never appear.
                String where2 = " where ("+SHOW_LOCATION+"="+LOCATION_ID+") AND ("+LOCATION_SELECTED+"="+VAL_SELECTED+") AND ("+SHOW_DAY+" = "+ fDay+")";
                fDayCursor = db.rawQuery(query2 + where2, null);
                break;
            case WGT.FAVORITES:
                String query3 = "select " +SHOW_COLUMN_LIST+" from "+SHOW_TABLE +","+ LOCATION_TABLE;
                // This mode also uses the inner join with the location table, so a selected show
                // at a location missing from that table is left out.
                String where3 = " where "+SHOW_LOCATION+"="+LOCATION_ID+" AND "+SHOW_SELECTED+"="+VAL_SELECTED+" AND "+SHOW_DAY+" = "+ fDay;
                fDayCursor = db.rawQuery(query3 + where3, null);
                break;
            default:
                fDayCursor = null;
                break;
        }
        return fDayCursor;
    }

    public ArrayList<Genre> getGenres() {
        Genre genre;
        // Sorted by description; columns are read by name below, so select * works regardless of
        // column order.
        String query = "select * from "+GENRE_TABLE+" order by "+GENRE_DESCRIPTION;
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<Genre> GenreList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!(cursor.isAfterLast())) {
                genre = new Genre();
                genre.setId(cursor.getInt(cursor.getColumnIndex(GENRE_ID)));
                genre.setDescription(cursor.getString(cursor.getColumnIndex(GENRE_DESCRIPTION)));
                genre.setSelected(cursor.getInt(cursor.getColumnIndex(GENRE_SELECTED)));
                GenreList.add(genre);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return GenreList;
    }


    /**
     * Looks up one location by id. When the id is absent, an unfilled Location is returned and the
     * miss is only logged.
     */
    public Location getLocation(int locID) {
        Cursor cursor;
        cursor = db.query(LOCATION_TABLE, LOCATION_COLUMNS,LOCATION_ID+ "="+ locID,null,null,null,null);
        Location location = new Location();
        String l_name;
        String l_nameF;
        String l_add;
        String l_trans;
        String l_exit;
        String l_type;
        int l_pos;
        int l_sel;
        if (cursor.moveToFirst()){
            l_name = cursor.getString(cursor.getColumnIndex(LOCATION_NAME));
            l_nameF = cursor.getString(cursor.getColumnIndex(LOCATION_FULL));
            l_add = cursor.getString(cursor.getColumnIndex(LOCATION_ADDR));
            l_trans = cursor.getString(cursor.getColumnIndex(LOCATION_TRANSPORT));
            l_exit = cursor.getString(cursor.getColumnIndex(LOCATION_EXIT));
            l_type = cursor.getString(cursor.getColumnIndex(LOCATION_TYPE));
            l_pos = cursor.getInt(cursor.getColumnIndex(LOCATION_POSITION));
            l_sel= cursor.getInt(cursor.getColumnIndex(LOCATION_SELECTED));
            location.set(locID, l_name, l_nameF, l_add, l_trans,l_exit,l_type);
            location.setPosition(l_pos);
            location.setSelected(l_sel);

        } else {
            //Location not found
            Log.i(CLASS_NAME,"Location " + locID + "not found in method getLocation!");
        }
        cursor.close();
        return location;
    }

    // returns arraylist with all Location columns
    public ArrayList<Location> getLocations() {
        Location location;
        String query = "select * from "+LOCATION_TABLE ;
        Cursor cursor = db.rawQuery(query, null);
        ArrayList<Location> LocList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            while (!(cursor.isAfterLast())) {
                location = new Location();
                location.setId(cursor.getInt(cursor.getColumnIndex(LOCATION_ID)));
                location.setName(cursor.getString(cursor.getColumnIndex(LOCATION_NAME)));
                location.setFullName(cursor.getString(cursor.getColumnIndex(LOCATION_FULL)));
                location.setAddress(cursor.getString(cursor.getColumnIndex(LOCATION_ADDR)));
                location.setTransport(cursor.getString(cursor.getColumnIndex(LOCATION_TRANSPORT)));
                location.setExit(cursor.getString(cursor.getColumnIndex(LOCATION_EXIT)));
                location.setType(cursor.getString(cursor.getColumnIndex(LOCATION_TYPE)));
                location.setPosition(cursor.getInt(cursor.getColumnIndex(LOCATION_POSITION)));
                location.setSelected(cursor.getInt(cursor.getColumnIndex(LOCATION_SELECTED)));
                LocList.add(location);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return LocList;
    }

    // returns arraylist with only ids of locations used in certain day. behavior depends on displaymode
    public ArrayList<Integer> getLocations(int locDay, int displayMode) {
        ArrayList<Integer> locationList = new ArrayList<>();
        String query = "select distinct "+SHOW_LOCATION +" from "+ SHOW_TABLE +","+LOCATION_TABLE;
        String where = null;
        switch (displayMode) {
            case WGT.ALL:
                where = " where "+SHOW_DAY+" = "+ locDay + " order by "+SHOW_LOCATION;
                // ALL drops the location table from the query, so the shows alone decide which
                // location ids come back.
                query = "select distinct "+SHOW_LOCATION +" from "+ SHOW_TABLE;
                break;
            case WGT.SELECTED:
                where = " where "+SHOW_LOCATION+"="+LOCATION_ID+" AND "+LOCATION_SELECTED+"="+VAL_SELECTED+" AND "+SHOW_DAY+" = "+ locDay + " order by "+SHOW_LOCATION;
                break;
            case WGT.FAVORITES:
                where = " where "+SHOW_LOCATION+"="+LOCATION_ID+" AND "+SHOW_SELECTED+"="+VAL_SELECTED+" AND "+SHOW_DAY+" = "+ locDay + " order by "+SHOW_LOCATION;
                break;
            default:
                query = null;
                break;
        }
        // query and where are concatenated, so each case must set both.
        Cursor cursor = db.rawQuery(query + where, null);
        if (cursor.moveToFirst()) {
            while (!(cursor.isAfterLast())) {
                locationList.add((cursor.getInt(cursor.getColumnIndex(SHOW_LOCATION))));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return locationList;
    }
    //Return only location name
    public String getLocationName(int locID) {
        Cursor cursor;
        String locationName;
        cursor = db.query(LOCATION_TABLE, LOCATION_COLUMNS,LOCATION_ID+"="+locID,null,null,null,null);
        if (cursor.moveToFirst()) {
            locationName = cursor.getString(cursor.getColumnIndex(LOCATION_NAME));
        } else {
            locationName = "";
            Log.i(CLASS_NAME, "No name found for location " + locID);
        }
        cursor.close();
        return locationName;
    }

    /* Returns a list with the ids of the selected locations */
    public ArrayList<Integer> getSelectedLocations() {
        ArrayList<Integer> locList = new ArrayList<>();
        Cursor cursor;
        cursor = db.query(LOCATION_TABLE, LOCATION_COLUMNS,LOCATION_SELECTED+"="+VAL_SELECTED,null,null,null,null);
        if (cursor.moveToFirst()){
            while (!(cursor.isAfterLast())) {
                locList.add((cursor.getInt(cursor.getColumnIndex(LOCATION_ID))));
                cursor.moveToNext();
            }
        } else {
            Log.i(CLASS_NAME,"No selected locations found.");
        }
        cursor.close();
        return locList;
    }

    /**
     * Reads only ids of selected artists. saveSelection uses this to carry artist choices across a
     * database replacement.
     */
    public ArrayList<Integer> getSelectedArtists() {
        Cursor cursor;
        ArrayList<Integer> artList = new ArrayList<>();
        cursor = db.query(ARTIST_TABLE, ARTIST_SAVE_COLUMNS,ARTIST_SELECTED+"= "+VAL_SELECTED,null,null,null,null);
        if (cursor.moveToFirst()){
            while (!(cursor.isAfterLast())) {
                artList.add((cursor.getInt(cursor.getColumnIndex(ARTIST_ID))));
                cursor.moveToNext();
            }
        } else {
            Log.i(CLASS_NAME,"No selected artists found.");
        }
        cursor.close();
        return artList;
    }

    /**
     * Gives the selected genre ids as a list, whereas getSelectedGenres combines them into one
     * number.
     */
    public ArrayList<Integer> getSelectedGenreList() {
        Cursor cursor;
        ArrayList<Integer> genreList = new ArrayList<>();
        cursor = db.query(GENRE_TABLE, GENRE_COLUMNS,GENRE_SELECTED+"= "+VAL_SELECTED,null,null,null,null);
        if (cursor.moveToFirst()){
            while (!(cursor.isAfterLast())) {
                genreList.add((cursor.getInt(cursor.getColumnIndex(GENRE_ID))));
                cursor.moveToNext();
            }
        } else {
            Log.i(CLASS_NAME,"No selected artists found.");
        }
        cursor.close();
        return genreList;
    }

    /**
     * Adds up the ids of selected genres. Example: selected ids 1 and 8 give 9. The WHERE clause
     * already limits rows to selected genres, so the check inside the loop holds for each row and
     * the cursor advances on each pass.
     */
    public Integer getSelectedGenres() {
        Cursor cursor;
        Integer genreSel = 0;
        cursor = db.query(GENRE_TABLE, GENRE_COLUMNS,GENRE_SELECTED+"= "+VAL_SELECTED,null,null,null,null);
        if (cursor.moveToFirst()){
            while (!(cursor.isAfterLast())) {
                if( cursor.getInt(cursor.getColumnIndex(GENRE_SELECTED)) == VAL_SELECTED) {
                    genreSel += cursor.getInt(cursor.getColumnIndex(GENRE_ID)) ;
                    Log.i(CLASS_NAME,"Genre Id added: "+ genreSel);
                    cursor.moveToNext();
                }
            }
        } else {
            Log.i(CLASS_NAME,"No selected artists found.");
        }
        cursor.close();
        return genreSel;
    }

    /**
     * Ids of all selected shows across all days, for saveSelection.
     */
    public ArrayList<Integer> getSelectedShows() {
        ArrayList<Integer> sList = new ArrayList<>();
        Cursor cursor;
        cursor = db.query(SHOW_TABLE, SHOW_COLUMNS,SHOW_SELECTED+"="+VAL_SELECTED,null,null,null,null);
        if (cursor.moveToFirst()){
            while (!(cursor.isAfterLast())) {
                sList.add((cursor.getInt(cursor.getColumnIndex(SHOW_ID))));
                cursor.moveToNext();
            }
        } else {
            Log.i(CLASS_NAME,"No selected artists found.");
        }
        cursor.close();
        return sList;
    }

    /**
     * Despite the parameter name, this matches on s_artist_id and returns one Act per show of that
     * artist. It uses the shorter set call, so artist action and update time stay unset.
     */
    public ArrayList<Act> getShowsFromArtist(int actID) {
        ArrayList<Act> actList = new ArrayList<>();
        Cursor cursor;
        cursor = db.query(SHOW_TABLE, SHOW_COLUMNS,SHOW_ARTIST_ID+"="+actID,null,null,null,null);
        if (cursor.moveToFirst()) {
            while (!(cursor.isAfterLast())) {
                Act show = new Act();
                int s_d = cursor.getInt(cursor.getColumnIndex(SHOW_DAY));
                int s_l = cursor.getInt(cursor.getColumnIndex(SHOW_LOCATION));
                int s_id = cursor.getInt(cursor.getColumnIndex(SHOW_ID));
                String s_n = cursor.getString(cursor.getColumnIndex(SHOW_NAME));
                String s_ne = cursor.getString(cursor.getColumnIndex(SHOW_EXTRA));
                String s_c = cursor.getString(cursor.getColumnIndex(SHOW_CATEGORY));
                String s_s = cursor.getString(cursor.getColumnIndex(SHOW_START));
                String s_e = cursor.getString(cursor.getColumnIndex(SHOW_END));
                int s_sel = cursor.getInt(cursor.getColumnIndex(SHOW_SELECTED));
                show.set(s_id, s_d, s_l, s_n, s_ne, s_c, s_s, s_e, s_sel);
                actList.add(show);
                cursor.moveToNext();
            }

        }
        cursor.close();
        return actList;
    }

    /**
     * Clears artist and show selections only; location and genre selections are kept.
     */
    public void resetSelection() {
        ContentValues updSelection = new ContentValues();
        updSelection.put(ARTIST_SELECTED, VAL_NOT_SELECTED);
        db.update(ARTIST_TABLE, updSelection, ARTIST_SELECTED + " = " + VAL_SELECTED, null);
        // The same ContentValues object is reused. Without clear, the show update would also try
        // to set a_selected, which the show table does not have.
        updSelection.clear();
        updSelection.put(SHOW_SELECTED, VAL_NOT_SELECTED);
        db.update(SHOW_TABLE, updSelection, SHOW_SELECTED + " = " + VAL_SELECTED, null);
    }

    /**
     * Writes each given location's selected value by id through one compiled statement inside a
     * single transaction, so unselected entries are written as 0 as well. Example: ids 3 and 5
     * with selected 1 and 0 produce two UPDATEs.
     */
    public void setSelectedLocations(ArrayList<Location> locList) {
        String sql = "UPDATE " + LOCATION_TABLE + " SET " + LOCATION_SELECTED + " = ? WHERE " + LOCATION_ID + " = ?;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        Log.i(CLASS_NAME," Location selection is:");
        for (int i = 0; i < locList.size(); i++) {
            // Bindings are cleared before rebinding so no value from the previous location carries
            // over.
            statement.clearBindings();
            statement.bindLong(1, locList.get(i).selected);
            statement.bindLong(2, locList.get(i).id);
            statement.execute();
            Log.i(CLASS_NAME,locList.get(i).name + ":" + locList.get(i).selected);
        }
        db.setTransactionSuccessful();
        // endTransaction commits because setTransactionSuccessful ran first; the statement is
        // closed only afterwards.
        db.endTransaction();
        statement.close();
    }

    /**
     * Same batch pattern as setSelectedLocations, applied to genre flags. getArtists in GENRES
     * mode then filters by the mask these flags produce.
     */
    public void setSelectedGenres(ArrayList<Genre> genreList) {
        String sql = "UPDATE " + GENRE_TABLE + " SET " + GENRE_SELECTED + " = ? WHERE " + GENRE_ID + " = ?;";
        SQLiteStatement statement = db.compileStatement(sql);
        db.beginTransaction();
        Log.i(CLASS_NAME," Location selection is:");
        for (int i = 0; i < genreList.size(); i++) {
            statement.clearBindings();
            statement.bindLong(1, genreList.get(i).selected);
            statement.bindLong(2, genreList.get(i).id);
            statement.execute();
            Log.i(CLASS_NAME,genreList.get(i).description + ":" + genreList.get(i).selected);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        statement.close();
    }

    /**
     * Sets the artist's flag and then the same flag on every show of that artist, so tsel 0 also
     * deselects all of them. The two updates run as separate statements.
     */
    public void updateSelectedArtist(int selArtist, int tsel) {
        ContentValues updSelection = new ContentValues();
        // Updates artist selection
        updSelection.put(ARTIST_SELECTED, tsel);
        String where = ARTIST_ID +" = "+ selArtist;
        // CONFLICT_IGNORE skips a row whose update would break a constraint instead of raising an
        // error.
        db.updateWithOnConflict(ARTIST_TABLE, updSelection, where,null, SQLiteDatabase.CONFLICT_IGNORE);
        Log.d(CLASS_NAME,"ARTIST_TABLE updated for Artist: "+selArtist+" ,sel: "+tsel);
        // Updates selection of shows related to artist
        updSelection.clear();
        updSelection.put(SHOW_SELECTED, tsel);
        where = SHOW_ARTIST_ID +" = "+ selArtist;
        db.updateWithOnConflict(SHOW_TABLE, updSelection, where,null, SQLiteDatabase.CONFLICT_IGNORE);
        Log.d(CLASS_NAME,"SHOW_TABLE updated for Artist: "+selArtist+" ,sel: "+tsel);
    }

    /**
     * Sets one location's flag by id; an unknown id updates no rows.
     */
    public void updateSelectedLocation(int selLoc, int tsel) {
        ContentValues updSelection = new ContentValues();
        updSelection.put(LOCATION_SELECTED, tsel);
        String where = LOCATION_ID+" = "+ selLoc;
        db.updateWithOnConflict(LOCATION_TABLE, updSelection, where,null,SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * With showID -1, every show on the given Day gets tsel; otherwise only the show with that id
     * is updated and Day is ignored. Example: (-1, 1, 3) selects all day-3 shows.
     */
    public void updateSelectedShow(int showID, int tsel, int Day) {
        ContentValues updSelection = new ContentValues();
        // Updates show selection; showID -1 selects all shows of the given day
        updSelection.put(SHOW_SELECTED, tsel);
        String where = null;
        if (showID == -1) {
            where = SHOW_DAY +" = "+ Day;
        } else {
            where = SHOW_ID +" = "+ showID;
        }
        db.updateWithOnConflict(SHOW_TABLE, updSelection, where,null, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
