/*
 * Holds process-wide state that screens read and write directly: server base addresses, the app
 * id, the signed-in token and user id, the chosen team's ids and title, and a shared animation.
 * Alongside it are helpers for progress dialogs, error toasts, logout, asset fonts, title casing
 * and the server's UTC timestamps. The statics start empty and are filled by getAppID, login, team
 * selection and loadAnimationForShagun. logoutTask clears the session here and in AppStore, closes
 * the socket and restarts at login.
 */
package calritra.acumeet.com.weddingdemo.Constant;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import calritra.acumeet.com.weddingdemo.Activity.LoginActivity;
import calritra.acumeet.com.weddingdemo.Model.AppStore;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Service.BService;
import calritra.acumeet.com.weddingdemo.Util.MyApplication;
import calritra.acumeet.com.weddingdemo.Util.Utils;
import calritra.acumeet.com.weddingdemo.network.VolleyErrors;

/**
 * The app's shared state (session, selected team, server addresses) and small helpers.
 */
public class C {
    public static String BASE_URL = "http://localhost:8090/api/";
    public static String AUTH_URL = "http://localhost:8090/";
    public static String LOGIN_BASE_URL = "http://localhost:8090/api/";
    public static String SOCKET_URL = "http://localhost:8091";

    /**
     * Empty until getAppID runs; request paths built before then carry an empty app id.
     */
    public static String APP_ID = "";
    /**
     * Net copies this into the Authorization header as each request is built, so a change does not
     * reach requests already queued.
     */
    public static String GET_TOKEN = "";
    public static String USER_ID = "";
    public static String P6_ID = "";
    public static String P6F1_ID = "";
    public static String SELECTED_TEAM = "";
    /**
     * Maps a user id to the title of the team that user joined; SelectTeamActivity fills it.
     */
    public static HashMap<String, String> USER_WITH_TEAM = new HashMap<>();
    public static String WELCOME_IMAGE = "";
    public static String STREAMING_RESPONSE = "";
    /**
     * Null until loadAnimationForShagun runs.
     */
    public static Animation FRAGMENT_ANIMATION;

    public static void getAppID() {
        // Reads through the application context, so MyApplication.onCreate must have run first.
        APP_ID = MyApplication.getAppContext().getString(R.string.app_id);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public static void startSocket() {
        MyApplication.getAppContext().startService(new Intent(MyApplication.getAppContext(), BService.class));
    }

    /**
     * Takes every listener that a screen left on the socket off it, so that the screen that asks
     * attaches its own alone.
     */
    public static void oFFSockets(boolean all) {
        // With all set to false nothing happens; the socket is also null before BService starts
        // and after closeSocket.
        if (all && BService.mServerSocket != null) {
            BService.mServerSocket.off();
        }
    }

    public static void getResponseError(VolleyError error, Context context) {
        String message = VolleyErrors.getErrorMessage(error);
        // An empty message falls back to a fixed text, so the toast is never blank.
        Toast.makeText(context, message.isEmpty() ? "Something went wrong please try again" : message, Toast.LENGTH_SHORT).show();
    }

    public static void logoutTask(Context context) {
        AppStore store = new AppStore(context);
        // Only the session keys are removed; other values in AppStore stay.
        store.clearDataByKey(ConstantValues.IS_LOGIN);
        store.clearDataByKey(ConstantValues.TOKEN);
        store.clearDataByKey(ConstantValues.USER_ID);
        GET_TOKEN = "";
        USER_ID = "";
        // Closing the socket ends the old session's connection.
        BService.closeSocket();
        Utils.clearAllNotification();
        // NEW_TASK is needed when context is not an activity, and CLEAR_TASK, which works only
        // together with it, drops every screen of the old session so back cannot return to them.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it; callers dismiss it in both the success
        // path and the error path.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void loadAnimationForShagun() {
        FRAGMENT_ANIMATION = AnimationUtils.loadAnimation(MyApplication.getAppContext(), R.anim.slide_in_bottom);
    }

    private static Typeface font(Context context, String name) {
        // Each call creates a new Typeface from assets/fonts; a missing file makes createFromAsset
        // throw.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
    }

    public static Typeface getBlackToBlackFont(Context context) {
        return font(context, "BlackToBlack.ttf");
    }

    public static Typeface getRobotoMediumFont(Context context) {
        return font(context, "Roboto-Medium.ttf");
    }

    public static Typeface getRobotoRegularFont(Context context) {
        return font(context, "Roboto-Regular.ttf");
    }

    public static Typeface getRobotoLightFont(Context context) {
        return font(context, "Roboto-Light.ttf");
    }

    /**
     * Sets the typeface on the view when it is a TextView, and on every TextView inside it.
     */
    public static void getViewFonts(Context context, View view, Typeface typeface) {
        // Button and EditText extend TextView, so they take the font here too.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                getViewFonts(context, ((ViewGroup) view).getChildAt(i), typeface);
            }
        }
    }

    public static String getFixedText(String text) {
        // null becomes "", so callers can set or compare the text without a null check.
        return text == null ? "" : text;
    }

    /**
     * "john doe" gives "John Doe": each word's first letter upper case, the rest lower case.
     */
    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder();
        boolean wordStart = true;
        // Only whitespace starts a word, not punctuation: "mary-jane o'neil" gives "Mary-jane
        // O'neil".
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * The server sends dates as UTC ISO-8601 text, such as "2027-02-14T00:00:00.000Z".
     */
    private static Date serverDate(String date) throws ParseException {
        // A new format on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(date);
    }

    /**
     * The server's date in the given format, read in UTC, so the day stays the one the server
     * sent; "" for text that is not a server date.
     */
    public static String parseDate(String date, SimpleDateFormat format) {
        try {
            // This sets the zone on the caller's format object, which stays on UTC afterwards.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // A time of 23:30 UTC formatted with "dd" keeps the server's day, where a zone ahead
            // of UTC would show the next day.
            return format.format(serverDate(date));
        } catch (ParseException e) {
            return "";
        }
    }

    public static String setTimeFormat(String time) {
        try {
            // Unlike parseDate, this format uses the device's zone, so midnight UTC shows as 05:30
            // AM in a zone five and a half hours ahead.
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(serverDate(time));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * True when the new modification time is later than the old one.
     */
    public static boolean isNeedUpdate(String oldTime, String newTime) {
        try {
            // Equal times give false, and text on either side that fails to parse also gives
            // false, so no update is signalled.
            return serverDate(newTime).after(serverDate(oldTime));
        } catch (ParseException e) {
            return false;
        }
    }

    public static int setFramePixel(Context context) {
        // getDimension returns pixels for the current density; the cast drops the fraction.
        return (int) context.getResources().getDimension(R.dimen.dp105);
    }
}
