/*
 * Offers three filter modes through radio buttons: all, favorites, and a genre selection whose
 * checkable list is shown only in that mode. On creation it restores the last mode from the
 * "artistFilter" preference, loads the genres through DatabaseHelper and replays the matching
 * radio click, which sets visibility, stores the preference and sets the activity result. One
 * shared ArrayList of genres is displayed by the adapter, changed in place by the select helpers,
 * and written back to the database in onPause. The result's "mode" extra uses WGT's constants,
 * which number the modes differently from the stored preference.
 */
package nl.zalridor.android.wgt2018;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * The Class GenreFilter.
 */
public class GenreFilter extends Activity {

    /**
     * The Constant SHOW_ALL.
     */
    public static final int SHOW_ALL = 1;

    /**
     * The Constant SHOW_FAVORITES.
     */
    public static final int SHOW_FAVORITES = 2;

    /**
     * The Constant SHOW_SELECTION.
     */
    public static final int SHOW_SELECTION = 3;

    /**
     * The genre list.
     */
    ArrayList<Genre> genreList;

    /**
     * The genre adapter.
     */
    GenreAdapter genreAdapter = null;

    /**
     * The genre list view.
     */
    ListView genreListView;

    /**
     * The db.
     */
    private DatabaseHelper db;

    /**
     * The radio all.
     */
    private RadioButton radioAll;

    /**
     * The radio favorites.
     */
    private RadioButton radioFavorites;

    /**
     * The radio list.
     */
    private RadioButton radioList;

    /**
     * The ok button.
     */
    private Button okButton;

    /**
     * The clear button.
     */
    private Button clearButton;

    /**
     * The radio group.
     */
    private RadioGroup radioGroup;

    /**
     * The preferences.
     */
    SharedPreferences preferences;

    /**
     * The return intent.
     */
    Intent returnIntent = new Intent();

    /**
     * The select all.
     */
    boolean selectAll = false;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout is styled with
        // it.
        setTheme(R.style.wgtStyleOld);
        setContentView(R.layout.genre_filter);

        Resources res = getResources();

        db = new DatabaseHelper(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference means SHOW_ALL; the stored value is one of this class's SHOW_*
        // constants, not one of WGT's mode numbers.
        int filterMode = preferences.getInt("artistFilter", SHOW_ALL);

        Typeface goth = Typeface.createFromAsset(getAssets(), res.getString(R.string.gothicFont));

        genreListView = findViewById(R.id.g_ListView);
        radioGroup = findViewById(R.id.g_radioGroup);
        radioAll = findViewById(R.id.g_radio_all);
        radioFavorites = findViewById(R.id.g_radio_favorites);
        radioList = findViewById(R.id.g_genre);

        okButton = findViewById(R.id.g_filterOkBtn);
        okButton.setTextColor(res.getColor(R.color.wgtColor));
        // OK only closes the screen; the result was already set by the last radio click, so
        // nothing more is needed here.
        okButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        clearButton = findViewById(R.id.g_filterClear);
        clearButton.setTypeface(Typeface.SERIF);
        clearButton.setTextColor(Color.LTGRAY);
        clearButton.setBackgroundColor(Color.BLACK);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // selectAll records what the next press will do: it starts false, so the first
                // press deselects every genre and shows R.string.set, the second selects all and
                // shows R.string.clear, and so on alternately.
                if (selectAll) {
                    selectAll(genreList);
                    clearButton.setText(R.string.clear);
                } else {
                    selectNone(genreList);
                    clearButton.setText(R.string.set);
                }
                // The entries were changed in place, so the adapter must be told to redraw them.
                genreAdapter.notifyDataSetChanged();
                selectAll = !selectAll;
            }
        });

        // Genres must be loaded before the mode switch below, because the SHOW_ALL branch of
        // onRadioButtonClicked marks every entry of genreList selected; the database is open only
        // around the query.
        openDB();
        genreList = db.getGenres();
        closeDB();

        // The adapter wraps the same list instance that the select helpers modify, so their
        // changes appear after notifyDataSetChanged.
        genreAdapter = new GenreAdapter(this, genreList);
        genreListView.setAdapter(genreAdapter);

        // Replays the click for the restored mode so that the list, the clear button and the
        // activity result match it; a stored value other than SHOW_ALL, SHOW_FAVORITES or
        // SHOW_SELECTION leaves no button checked and no result set.
        switch (filterMode) {
            case (SHOW_ALL):
                radioAll.setChecked(true);
                onRadioButtonClicked(radioAll);
                break;
            case (SHOW_FAVORITES):
                radioFavorites.setChecked(true);
                onRadioButtonClicked(radioFavorites);
                break;
            case (SHOW_SELECTION):
                radioList.setChecked(true);
                onRadioButtonClicked(radioList);
                break;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        openDB();
        // Selections are saved each time the screen leaves the foreground, including the
        // all-selected state forced by the All button.
        db.setSelectedGenres(genreList);
        closeDB();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        openDB();
        db.getSelectedGenreList();
        closeDB();
    }

    /**
     * On radio button clicked.
     *
     * @param view the view
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        int id = view.getId();
        // The checked test only gates the list visibility; the clear button, preference and result
        // are updated whenever a branch is reached.
        if (id == R.id.g_radio_all) {
            if (checked) {
                genreListView.setVisibility(View.GONE);
            }
            clearButton.setVisibility(View.GONE);
            // Choosing All marks every genre selected in memory, and onPause then persists that
            // state.
            selectAll(genreList);
            setPreference("artistFilter", SHOW_ALL);
            returnIntent.putExtra("mode", WGT.ALL);
            // The same returnIntent is reused, so putExtra overwrites the earlier "mode" and the
            // last branch run decides what the caller receives on finish.
            setResult(RESULT_OK, returnIntent);
        } else if (id == R.id.g_radio_favorites) {
            if (checked) {
                genreListView.setVisibility(View.GONE);
            }
            clearButton.setVisibility(View.GONE);
            setPreference("artistFilter", SHOW_FAVORITES);
            // Example of the two numbering schemes: All stores 1 and returns 1, Favorites stores 2
            // but returns WGT.FAVORITES, 3, and the genre choice stores 3 but returns WGT.GENRES,
            // 4.
            returnIntent.putExtra("mode", WGT.FAVORITES);
            setResult(RESULT_OK, returnIntent);
        } else if (id == R.id.g_genre) {
            if (checked) {
                // Only the genre mode shows the list and the clear button, so selections can be
                // changed only there.
                genreListView.setVisibility(View.VISIBLE);
            }
            clearButton.setVisibility(View.VISIBLE);
            setPreference("artistFilter", SHOW_SELECTION);
            returnIntent.putExtra("mode", WGT.GENRES);
            setResult(RESULT_OK, returnIntent);
        }
    }

    /**
     * Open db.
     */
    private void openDB() {
        try {
            // An SQLException is printed and swallowed, so the caller's following database call
            // runs either way.
            db.openDataBase();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        }
    }

    /**
     * Close db.
     */
    private void closeDB() {
        if (db != null) {
            db.close();
        }
    }

    /**
     * Sets the preference.
     *
     * @param name  the name
     * @param value the value
     */
    public void setPreference(String name, int value) {
        // commit writes synchronously, so the mode is stored before this method returns; its
        // boolean result is not checked.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    /**
     * Select only the genre with the given id and deselect all others. Use id = -1 to select none.
     *
     * @param genreList the genre list
     * @param id        the id
     */
    public void setSelection(final ArrayList<Genre> genreList, int id) {
        // Every entry is visited, so all genres sharing the id become selected, and an id that
        // matches none leaves every entry deselected.
        for (int i = 0; i < genreList.size(); i++) {
            if (genreList.get(i).id == id) {
                genreList.get(i).setSelected(DatabaseHelper.VAL_SELECTED);
            } else {
                genreList.get(i).setSelected(DatabaseHelper.VAL_NOT_SELECTED);
            }
        }
    }

    /**
     * Select all.
     *
     * @param genreList the genre list
     */
    public void selectAll(final ArrayList<Genre> genreList) {
        // Selection is set as DatabaseHelper's VAL_SELECTED on each Genre in place; callers in
        // this class pass genreList and must notify the adapter themselves.
        for (int i = 0; i < genreList.size(); i++) {
            genreList.get(i).setSelected(DatabaseHelper.VAL_SELECTED);
        }
    }

    /**
     * Select none.
     *
     * @param genreList the genre list
     */
    public void selectNone(final ArrayList<Genre> genreList) {
        // Mirrors selectAll with VAL_NOT_SELECTED; an empty list leaves nothing to change.
        for (int i = 0; i < genreList.size(); i++) {
            genreList.get(i).setSelected(DatabaseHelper.VAL_NOT_SELECTED);
        }
    }
}
