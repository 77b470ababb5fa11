/*
 * Shows the about screen with the old app theme and a bottom navigation bar. Its exit item leaves
 * the screen as the back button would, and any other item is ignored.
 */
package nl.zalridor.android.wgt2018;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class About extends Activity {
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.list_exit:
                    About.this.onBackPressed();
                    return true;
            }
            // Returning false for any other item tells BottomNavigationView not to mark that item
            // as selected.
            return false;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the about layout is inflated with it.
        setTheme(R.style.wgtStyleOld);
        setContentView(R.layout.about);

        BottomNavigationView bottomNavigationView = findViewById(R.id.aboutMenu);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
    }

}
