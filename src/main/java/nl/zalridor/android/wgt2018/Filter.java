/*
 * Lets the user choose which locations count. The choices are all of them, only type "1" for the
 * concerts button, only type "2" for the rahmen button, or a hand-picked list with a toggle that
 * selects all or none. The choice lives in the selected flag of each Location in locationList,
 * which LocationAdapter displays. onPause writes those flags back through setSelectedLocations, so
 * leaving the screen, including through the OK button, stores them. The chosen radio mode is saved
 * under "lastFilter" in the default shared preferences and restored on create by checking that
 * button and replaying onRadioButtonClicked.
 */
package nl.zalridor.android.wgt2018;

import android.app.Activity;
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

public class Filter extends Activity {

    ArrayList<Location> locationList;
    LocationAdapter locationAdapter = null;
    ListView locListView;

    private DatabaseHelper db;
    private RadioGroup radioGroup;
    private RadioButton radioAll, radioConcerts, radioRahmen, radioList;

    SharedPreferences preferences;

    private Button okButton, clearButton;

    /**
     * Mode numbers saved as lastFilter; ArtistList also compares a returned "mode" extra with
     * them.
     */
    public static final int SHOW_ALL = 1;
    public static final int SHOW_CONCERTS = 2;
    public static final int SHOW_RAHMEN = 3;
    public static final int SHOW_SELECTION = 4;

    /**
     * Sets what the clear button does next: false means its next tap clears every location, and
     * true means it selects every one.
     */
    boolean selectAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTheme(R.style.wgtStyleOld);
        setContentView(R.layout.filter);

        Resources res = getResources();
        db = new DatabaseHelper(getApplicationContext());

        preferences =  PreferenceManager.getDefaultSharedPreferences(this);
        // SHOW_ALL when nothing has been saved yet.
        int lastFilter = preferences.getInt("lastFilter", SHOW_ALL);

        Typeface typeface = Typeface.createFromAsset(getAssets(), res.getString(R.string.gothicFont));

        locListView = findViewById(R.id.locListView);

        radioGroup = findViewById(R.id.radioGroup);
        radioAll = findViewById(R.id.radio_all);
        radioConcerts = findViewById(R.id.radio_concerts);
        radioRahmen = findViewById(R.id.radio_rahmen);
        radioList = findViewById(R.id.radio_select);

        okButton = findViewById(R.id.filterOkBtn);
        okButton.setTextColor(res.getColor(R.color.wgtColor));
        // OK only finishes; the selection is stored by onPause on the way out.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearButton = findViewById(R.id.filterClear);
        clearButton.setTypeface(Typeface.SERIF);
        clearButton.setTextColor(Color.LTGRAY);
        clearButton.setBackgroundColor(Color.BLACK);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from false, the first tap clears all and labels the button set, and the
                // flag becomes true. The next tap selects all and labels it clear, and so on.
                if(selectAll) {
                    selectAll(locationList);
                    clearButton.setText(R.string.clear);
                }
                else {
                    selectNone(locationList);
                    clearButton.setText(R.string.set);
                }

                locationAdapter.notifyDataSetChanged();
                selectAll = !selectAll;
            }
        });

        // locationList has to be loaded before the restore switch below, because the handler calls
        // made there iterate it.
        openDB();
        locationList = db.getLocations();
        closeDB();

        locationAdapter = new LocationAdapter(this, locationList);
        locListView.setAdapter(locationAdapter);

        // setChecked alone does not run the handler, so the handler is called directly to apply
        // the list visibility and location flags for the restored mode. A stored value outside 1
        // to 4 matches no case.
        switch(lastFilter) {
            case SHOW_ALL:
                radioAll.setChecked(true);
                onRadioButtonClicked(radioAll);
                break;

            case SHOW_CONCERTS:
                radioConcerts.setChecked(true);
                onRadioButtonClicked(radioConcerts);
                break;

            case SHOW_RAHMEN:
                radioRahmen.setChecked(true);
                onRadioButtonClicked(radioRahmen);
                break;

            case SHOW_SELECTION:
                radioList.setChecked(true);
                onRadioButtonClicked(radioList);
                break;

        }
    }

    /**
     * Runs on every pause, including after finish, so the flags in locationList are written each
     * time the screen is left.
     */
    @Override
    public void onPause(){
        super.onPause();

        // Store selected locations for refiltering the artistlist
        openDB();
        db.setSelectedLocations(locationList);
        closeDB();
    }

    @Override
    public void onResume() {
        super.onResume();

        openDB();
        db.getLocations();
        closeDB();
    }

    public void onRadioButtonClicked(View view) {

        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch(view.getId()) {

            // The three preset modes hide the location list and the clear button and overwrite
            // every flag, so a hand-picked selection is lost once a preset is chosen; radio_select
            // keeps the current flags and shows the list.
            case R.id.radio_all:

                if (checked) {
                    locListView.setVisibility(View.GONE);
                }

                clearButton.setVisibility(View.GONE);

                selectAll(locationList);
                // Each branch saves its mode so that the next opening restores it.
                setPreference("lastFilter", SHOW_ALL);
                break;

            case R.id.radio_concerts:

                if (checked) {
                    locListView.setVisibility(View.GONE);
                }

                clearButton.setVisibility(View.GONE);
                
                selectType(locationList, "1");
                setPreference("lastFilter", SHOW_CONCERTS);
                break;

            case R.id.radio_rahmen:

                if (checked) {
                    locListView.setVisibility(View.GONE);
                }

                clearButton.setVisibility(View.GONE);

                selectType(locationList, "2");
                setPreference("lastFilter", SHOW_RAHMEN);
                break;

            case R.id.radio_select:

                if (checked) {
                    locListView.setVisibility(View.VISIBLE);
                }

                clearButton.setVisibility(View.VISIBLE);

                setPreference("lastFilter", SHOW_SELECTION);
                break;

        }
    }

    //****************************************************************************
    // Database management
    //****************************************************************************
    private void openDB() {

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

    // Set a preference
    public void setPreference( String key, int val) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, val);
        // commit writes synchronously before returning, and its boolean result is ignored.
        editor.commit();
    }

    // Select all locations of a certain type and clear selection for others
    public void setSelection( ArrayList<Location> list, int type ) {

        for(int cur = 0; cur < list.size(); cur++) {
            if(list.get(cur).type.equals(type))
                list.get(cur).setSelected(DatabaseHelper.VAL_SELECTED);
            else
                list.get(cur).setSelected(DatabaseHelper.VAL_NOT_SELECTED);
        }
    }

    public void selectAll(ArrayList<Location> list) {

        for(int cur = 0; cur < list.size(); cur++) {
            list.get(cur).setSelected(DatabaseHelper.VAL_SELECTED);
        }
    }

    public void selectNone(ArrayList<Location> list) {

        for(int cur = 0; cur < list.size(); cur++) {
            list.get(cur).setSelected(DatabaseHelper.VAL_NOT_SELECTED);
        }
    }

    /**
     * Type is compared as a string with equals, so for types "1", "2", "1" and type "1" the first
     * and third are selected and the second is cleared.
     */
    public void selectType(ArrayList<Location> list, String type) {

        for(int cur = 0; cur < list.size(); cur++) {
            if(list.get(cur).type.equals(type))
                list.get(cur).setSelected(DatabaseHelper.VAL_SELECTED);
            else
                list.get(cur).setSelected(DatabaseHelper.VAL_NOT_SELECTED);
        }
    }
}
