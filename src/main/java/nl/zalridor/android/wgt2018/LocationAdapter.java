/*
 * Draws one check box per location, labelled with its full name, and keeps the choice only in the
 * Location objects of the list given to the constructor. The cast below needs the root of
 * filter_item to be a CheckBox.
 */
package nl.zalridor.android.wgt2018;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * One check box per location in Filter's list. A tap sets the location's selected flag, which
 * Filter writes to the database in onPause.
 */
public class LocationAdapter extends ArrayAdapter<Location> {

    public LocationAdapter(Context context, ArrayList<Location> locationList) {
        super(context, R.layout.filter_item, locationList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Location location = getItem(position);
        // A recycled box has its label, checked state and listener replaced, so a tap always
        // updates the location at this position.
        CheckBox checkBox = (CheckBox) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.filter_item, parent, false));
        checkBox.setText(location.name_full);
        checkBox.setChecked(location.selected == DatabaseHelper.VAL_SELECTED);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the box's state as the database's selected or not-selected value for
                // Filter to save.
                location.setSelected(((CheckBox) v).isChecked() ? DatabaseHelper.VAL_SELECTED : DatabaseHelper.VAL_NOT_SELECTED);
            }
        });
        return checkBox;
    }
}
