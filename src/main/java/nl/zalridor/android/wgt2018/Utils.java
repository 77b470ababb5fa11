/*
 * Static helpers shared by the activities: a centered long toast, a Snackbar on an activity's
 * content view, a lookup from country code to flag drawable, and launchers for YouTube videos and
 * Facebook pages. Both launchers first try a URI handled by the service's own app and fall back to
 * a plain web intent when starting the app intent throws ActivityNotFoundException.
 * watchYoutubeVideo depends on extractYoutubeVideoId to pull the id out of a full URL and shows a
 * toast when none is found.
 */
package nl.zalridor.android.wgt2018;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Used as the tag for this class's log output.
     */
    public static String CLASS_NAME = "Utils";

    public static void showToast(Context context, String str) {
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void watchYoutubeVideo(Context context, String id) {
        // The argument is a full URL, not an id; it is replaced by the extracted id, or by null
        // when no marker matches.
        id = extractYoutubeVideoId(id);
        if (id != null) {
            // The vnd.youtube scheme targets the YouTube app; the web intent is used only if
            // starting the app intent throws ActivityNotFoundException.
            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + id));
            Log.i(CLASS_NAME, "http://www.youtube.com/watch?v=" + id);
            try {
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                context.startActivity(webIntent);
            }
        } else {
            // Reached when the URL contains none of the markers the pattern looks for.
            showToast(context, "Sorry, no YouTube link available");
        }
    }

    /**
     * parses a YouTube ID
     *
     * @param youTubeURL
     * @return example id: SGVWqJPfOco
     */
    public static String extractYoutubeVideoId(String youTubeURL) {
        String video_id = null;
        // The lookbehind requires watch?v=, /videos/ or embed/ directly before the match, which
        // then runs up to the first #, & or ?; for a URL ending in watch?v=abc123&t=10 the result
        // is abc123.
        String expression = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        Pattern compiledPattern = Pattern.compile(expression);
        Matcher matcher = compiledPattern.matcher(youTubeURL);
        // Only the first match is used; later markers in the same string are ignored.
        if (matcher.find()) {
            video_id = matcher.group();
        }
        return video_id;
    }

    public static void openFacebook(Context context, String href) {
        Uri uri = Uri.parse(href);
        // The whole href is appended to the facewebmodal URI so that the Facebook app can open the
        // same page.
        Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + href));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
        // indexOf > 0 requires "facebook" after the first character, which holds for a full page
        // URL; any href without that word goes straight to the browser intent.
        if (href.indexOf("facebook") > 0) {
            try {
                context.startActivity(fbIntent);
            } catch (ActivityNotFoundException e) {
                context.startActivity(webIntent);
            }
        } else {
            context.startActivity(webIntent);
        }
    }

    /**
     * Get the id of the flag image
     *
     * @param country
     * @return
     */
    public static int getFlagId(String country) {
        // 0 is returned for any code not listed below, so callers have to treat 0 as "no flag".
        int id = 0;
        // Matching is case-insensitive because the code is lowercased first; for example "UK"
        // becomes "uk" and shares the gb flag with "gb" and "ni/uk".
        switch (country.toLowerCase()) {
            case "d":
                id = R.drawable.ic_flag_de;
                break;
            case "n":
                id = R.drawable.ic_flag_no;
                break;
            case "usa":
                id = R.drawable.ic_flag_us;
                break;
            case "aus":
                id = R.drawable.ic_flag_au;
                break;
            case "b":
                id = R.drawable.ic_flag_be;
                break;
            case "uk":
            case "gb":
            case "ni/uk":
                id = R.drawable.ic_flag_gb;
                break;
            case "f":
                id = R.drawable.ic_flag_fr;
                break;
            case "nl":
                id = R.drawable.ic_flag_nl;
                break;
            case "s":
                id = R.drawable.ic_flag_se;
                break;
            case "h":
                id = R.drawable.ic_flag_hu;
                break;
            case "cdn":
                id = R.drawable.ic_flag_ca;
                break;
            case "yu":
                id = R.drawable.ic_flag_yt;
                break;
            case "a":
                id = R.drawable.ic_flag_at;
                break;
            case "za":
                id = R.drawable.ic_flag_za;
                break;
            case "arg":
                id = R.drawable.ic_flag_ar;
                break;
            case "il":
                id = R.drawable.ic_flag_il;
                break;
            case "mex":
                id = R.drawable.ic_flag_mx;
                break;
            case "i":
                id = R.drawable.ic_flag_it;
                break;
            case "fin":
                id = R.drawable.ic_flag_fi;
                break;
            case "gr":
                id = R.drawable.ic_flag_gr;
                break;
            case "tr":
                id = R.drawable.ic_flag_tr;
                break;
            case "pt":
                id = R.drawable.ic_flag_pt;
                break;
            case "rus":
                id = R.drawable.ic_flag_ru;
                break;
            case "cz":
                id = R.drawable.ic_flag_cz;
                break;
            case "hr":
                id = R.drawable.ic_flag_hr;
                break;
            case "is":
                id = R.drawable.ic_flag_is;
                break;
            case "ch":
                id = R.drawable.ic_flag_ch;
                break;
            case "slo":
                id = R.drawable.ic_flag_si;
                break;
            case "e":
                id = R.drawable.ic_flag_es;
                break;
            case "by":
                id = R.drawable.ic_flag_by;
                break;
            case "bg":
                id = R.drawable.ic_flag_bg;
                break;
            case "pl":
                id = R.drawable.ic_flag_pl;
                break;
            case "dk":
                id = R.drawable.ic_flag_dk;
                break;
            case "irl":
                id = R.drawable.ic_flag_ie;
                break;
            case "ua":
                id = R.drawable.ic_flag_ua;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Something to throw a message on the screen.
     *
     * @param activity the activity from where the call originates
     * @param message  text to be shown
     * @param color    text color of the snackbar
     */
    public static void snackbar(Activity activity, String message, int color) {
        // The Snackbar is attached to the android.R.id.content view of the activity's window, so a
        // caller only needs to pass the activity.
        Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView().findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG);
        snackbar.setTextColor(color);
        View view = snackbar.getView();
        if (view != null) {
            // TEXT_ALIGNMENT_GRAVITY makes the Snackbar's text follow the gravity setting rather
            // than the default alignment.
            view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
        snackbar.show();
    }

}
