/*
 * Draws one check box per genre and keeps the choice only in the Genre objects of the list given
 * to the constructor. The root of filter_item is used directly as the check box, so the cast below
 * needs that layout's root to be a CheckBox.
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
 * One check box per genre in GenreFilter's list. A tap sets the genre's selected flag, which
 * GenreFilter writes to the database in onPause.
 */
public class GenreAdapter extends ArrayAdapter<Genre> {

    public GenreAdapter(Context context, ArrayList<Genre> genreList) {
        super(context, R.layout.filter_item, genreList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Genre genre = getItem(position);
        // A recycled box gets its text, checked state and listener set again, so it never acts on
        // the genre it showed before.
        CheckBox checkBox = (CheckBox) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.filter_item, parent, false));
        checkBox.setText(genre.description);
        checkBox.setChecked(genre.selected == DatabaseHelper.VAL_SELECTED);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the box's new checked state back as the database's selected or
                // not-selected value.
                genre.setSelected(((CheckBox) v).isChecked() ? DatabaseHelper.VAL_SELECTED : DatabaseHelper.VAL_NOT_SELECTED);
            }
        });
        return checkBox;
    }
}
