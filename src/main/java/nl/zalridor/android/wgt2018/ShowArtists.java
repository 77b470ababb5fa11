package nl.zalridor.android.wgt2018;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

public class ShowArtists extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The arrays hold at most 300 lines; a longer file overflows index 300, and the empty
		// catch then stops reading, so only the first 300 names are shown.
		String names[] = new String[300];
		String fields[][] = new String[300][3];

		// Read the artist names from the raw "artists" resource
		Resources res = getResources();
		int resId = res.getIdentifier("artists", "raw", getPackageName());
		InputStream is = res.openRawResource(resId);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		String line;
		int i = 0;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line is split on ";": the first field, the artist name, is shown, and the
				// second, the artist's id, goes with a tap.
				fields[i] = line.split(";");
				names[i] = fields[i][0];
				i++;
			}
		} catch (Exception e) {
		}
		try {
			is.close();
		} catch (Exception e) {
		}

		// Only the i names that were read are handed to the adapter.
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, Arrays.copyOf(names, i)));

		ListView lv = getListView();

		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent myIntent = new Intent(ShowArtists.this, ArtistInfo.class);
				Bundle b = new Bundle();
				// position indexes fields directly, which lines up because the adapter shows the
				// names in the same order.
				b.putInt("artistId", Integer.parseInt(fields[position][1]));
				myIntent.putExtras(b);
				startActivity(myIntent);

			}
		});

	}
}
