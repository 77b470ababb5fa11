/*
 * Main screen: it styles and wires a title, one button per festival day, buttons for the artist
 * list and exit, two images that open About, a bottom menu and an options menu. Each day button
 * starts FestivalDay with its 1-based day number, and the number of buttons follows the
 * festivalDays string array. On creation it also initializes mobile ads and asks Play's in-app
 * update service for an update, offering an immediate update through a Snackbar and tracking
 * install progress with a listener. The database helper is opened in onResume and closed in
 * onPause.
 */
package nl.zalridor.android.wgt2018;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class WGT.
 */
public class WGT extends Activity {

    /**
     * An identifier for the all button
     */
    public static final int ALL = 1;

    /**
     * An identifier for the selected button
     */
    public static final int SELECTED = 2;

    /**
     * An identifier for the favorites button
     */
    public static final int FAVORITES = 3;

    /**
     * An identifier for the genres button
     */
    public static final int GENRES = 4;

    /**
     * An identifier for the newest button
     */
    public static final int NEWEST = 5;

    /**
     * The Constant CLASS_NAME.
     */
    public static String CLASS_NAME = "WGT";

    /**
     * The Constant SCHEDULE_IS_LIVE.
     */
    public static final boolean SCHEDULE_IS_LIVE = true;

    /**
     * The main relative layout
     */
    RelativeLayout mainLayout;

    /**
     * The res.
     */
    Resources res;

    /**
     * The view days.
     */
    ListView viewDays;

    /**
     * The Constant testDevices.
     */
    public static final List<String> testDevices = new ArrayList<String>() {{
        // The list is filled by an instance initializer of an anonymous ArrayList subclass; the
        // final field fixes only the reference, so entries can still be added or removed.
        add("B3EEABB8EE11C2BE770B684D95219ECB");
        add("4BC714F83F1E6CCD51EBADC2F3907F2E");
        add("B6EB7EACD3AA244B7B5E70FE673C3F65");
        add("346D610B784B9E58B4A3541055877C66");
        add("9C93AE5F10965159E3661298F52391B1");
        add("24CDEA5A8A37B154AE87F10AB5326EDF");
        add("3E38C6A6141E66B04031ED47839C1EBA");
        add("86184578CB43B2346FCE17988754091C");
    }};

    /**
     * The db.
     */
    private DatabaseHelper db;

    /**
     * App Update request code
     */
    public static final int APP_UPDATE_REQUEST_CODE = 1;

    /**
     * Local variables
     */
    AppUpdateManager appUpdateManager;
    /**
     * Built once in onCreate for IMMEDIATE updates and shared by both startUpdateFlow calls.
     */
    AppUpdateOptions appUpdateOptions;
    /**
     * Holds the asynchronous update lookup started in onCreate; its success listener runs later,
     * on the main thread.
     */
    Task<AppUpdateInfo> appUpdateInfoTask;

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads setup starts before the layout is set; the completion callback does nothing, so no
        // later code waits for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        setContentView(R.layout.main);

        // Kept as a field because performUpdate anchors its Snackbar to this layout.
        mainLayout = findViewById(R.id.relDayView);
        // The helper is only constructed here; the first open happens in onResume.
        db = new DatabaseHelper(getApplicationContext());
        res = getResources();
        // The count of entries in festivalDays decides how many dayN buttons are set up below; for
        // example, 4 entries means day1 to day4.
        int length = res.getStringArray(R.array.festivalDays).length;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Applies a 6-pixel top and bottom margin to each day button that receives these params.
        lp.setMargins(0, 6, 0, 6);

        Typeface wgt = Typeface.createFromAsset(getAssets(), res.getString(R.string.gothicFont));

        TextView wgtTitle = findViewById(R.id.textView1);
        wgtTitle.setTypeface(wgt);
        wgtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimension(R.dimen.font_size_large));
        Log.i(CLASS_NAME, "font size: " + res.getString(R.string.folder_name));

        Button listOfArtists = findViewById(R.id.confirmedArtists);
        listOfArtists.setTypeface(wgt);
        listOfArtists.setTextColor(res.getColor(R.color.grey));
        listOfArtists.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                res.getDimension(R.dimen.font_size_large));
        // Opens ArtistList with no extras.
        listOfArtists.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intentListOfArtists = new Intent(WGT.this,
                        ArtistList.class);
                startActivity(intentListOfArtists);
            }
        });

        BottomNavigationView navigation = findViewById(R.id.mainMenu);
        // Bottom menu selections go to mOnNavigationItemSelectedListener, defined as a field
        // below.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        /*
         * Use a loop to set up the buttons based on the number of festival days. Read
         * these from strings.xml ids are: day1, day2, day3, ....
         */
        for (int day = 1; day <= length; day++) {
            String buttonName = "day" + day;
            // Each button is found by building its id name and resolving it with getIdentifier;
            // every dayN from 1 to the array length must exist in the main layout, since an
            // unknown name resolves to 0 and yields a null view that the next line dereferences.
            Button dayButton = findViewById(res.getIdentifier(buttonName,
                    "id", getPackageName()));
            dayButton.setLayoutParams(lp);
            dayButton.setTypeface(wgt);
            dayButton.setTextColor(res.getColor(R.color.grey));
            dayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.font_size));

            // A final copy per iteration is needed because the click listener captures it, while
            // day itself changes on every pass.
            final int finalDay = day;
            dayButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Intent intentFestivalDay = new Intent(WGT.this,
                            FestivalDay.class);

                    Bundle b = new Bundle();
                    // dayNum is 1-based, the same number as in the button's id name.
                    b.putInt("dayNum", finalDay);
                    intentFestivalDay.putExtras(b);

                    startActivity(intentFestivalDay);
                }
            });
        }
        Button exitApp = findViewById(R.id.exit);
        exitApp.setTypeface(wgt);
        exitApp.setTextColor(res.getColor(R.color.grey));
        exitApp.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.font_size_large));

        exitApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        TextView lastUpdate = findViewById(R.id.lastUpdate);
        // The label is the update string followed directly by the date string, with no separator
        // added here.
        lastUpdate.setText(res.getString(R.string.update) + res.getString(R.string.date));
        lastUpdate.setTypeface(wgt);
        ImageView about = findViewById(R.id.imageView1);
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intentAbout = new Intent(WGT.this, About.class);
                startActivity(intentAbout);
            }
        });
        // The same variable is reused for the second image, which opens About just like the first.
        about = findViewById(R.id.imageView2);
        about.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intentAbout = new Intent(WGT.this, About.class);
                startActivity(intentAbout);
            }
        });

        // Check for updates
        appUpdateManager = AppUpdateManagerFactory.create(this);
        // The listener is registered before the update check so install progress is not missed; it
        // unregisters itself on INSTALLED or FAILED, and onDestroy unregisters it otherwise.
        appUpdateManager.registerListener(installStateUpdatedListener);
        // IMMEDIATE means the update flow takes over the screen until the update finishes, instead
        // of downloading in the background.
        appUpdateOptions = AppUpdateOptions
                .newBuilder(AppUpdateType.IMMEDIATE)
                .build();
        // The lookup runs asynchronously; only success is handled, so a failed lookup shows
        // nothing to the user.
        appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // An immediate update already started by the app, and interrupted, is resumed first.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                appUpdateManager.startUpdateFlow(appUpdateInfo, WGT.this, appUpdateOptions);
            }
            // Availability is a single value, so at most one of the two checks runs; an available
            // update is offered through performUpdate only when the immediate type is allowed, and
            // nothing starts until the user presses INSTALL.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    performUpdate(appUpdateInfo);
                }
            }
        });
    }

    /**
     * Perform update.
     *
     * @param appUpdateInfo the app update info
     */
    private void performUpdate(AppUpdateInfo appUpdateInfo) {
        // LENGTH_INDEFINITE keeps the bar visible until its action is pressed or it is dismissed
        // or replaced.
        Snackbar snackbar =
                Snackbar.make(mainLayout, "Update available. Press INSTALL\nto get the latest updates", Snackbar.LENGTH_INDEFINITE)
                        .setAction("INSTALL", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The appUpdateInfo captured from the success callback is reused
                                // when INSTALL is pressed, with the same immediate options.
                                appUpdateManager.startUpdateFlow(appUpdateInfo,
                                        WGT.this,
                                        appUpdateOptions
                                );
                            }
                        });
        // The INSTALL action uses the app's accent colour and the message uses white text.
        snackbar.setActionTextColor(res.getColor(R.color.wgtColor));
        snackbar.setTextColor(res.getColor(R.color.white));
        View view = snackbar.getView();
        if (view != null) {
            view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
        snackbar.show();
    }

    /**
     * Created as a field initializer, so it exists before onCreate registers it; inside,
     * installStateUpdatedListener reads the outer field, which is this same object, so it can
     * unregister itself.
     */
    InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    // DOWNLOADED is only logged; INSTALLED and FAILED show a toast and stop
                    // listening; any other status is logged with its numeric value.
                    switch (state.installStatus()) {
                        case InstallStatus.DOWNLOADED:
                            Log.d(CLASS_NAME, "Update downloaded");
                            break;
                        case InstallStatus.INSTALLED:
                            Log.d(CLASS_NAME, "Update Installed");
                            Utils.showToast(WGT.this, "Updates installed.");
                            appUpdateManager.unregisterListener(installStateUpdatedListener);
                            break;
                        case InstallStatus.FAILED:
                            Log.d(CLASS_NAME, "Update Failed");
                            Utils.showToast(WGT.this, "Update failed. Please update the app in Play Store");
                            appUpdateManager.unregisterListener(installStateUpdatedListener);
                            break;
                        default:
                            Log.d(CLASS_NAME, "Update status: " + state.installStatus());
                    }
                }
            };
    /**
     * Listen for bottom menu actions
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Only list_exit is handled, by acting like the back key; returning false for any
            // other item tells the view not to show it as selected.
            if (item.getItemId() == R.id.list_exit) {
                onBackPressed();
                return true;
            }
            return false;
        }
    };


    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the open in onResume, so the database stays open only while this screen is in
        // the foreground.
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
        // This is the first open, because onCreate only constructs the helper.
        openDB();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here in case INSTALLED or FAILED never arrived to remove the listener
        // earlier.
        appUpdateManager.unregisterListener(installStateUpdatedListener);
    }

    /**
     * Open db.
     */
    private void openDB() {
        try {
            // An SQLException is printed and swallowed, so the screen stays usable if opening
            // fails.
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


    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainoptions, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // About and finish are consumed here; any other item goes to the superclass handler.
        if (itemId == R.id.about) {
            startActivity(new Intent(this, About.class));
            return true;
        }
        if (itemId == R.id.finish) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
