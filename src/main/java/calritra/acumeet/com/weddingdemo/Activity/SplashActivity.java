/*
 * Splash screen that plays an animation, resolves the app id and, after a delay, decides where the
 * user goes. A logged-in user with a connection gets the stored token copied into C, the socket
 * started and a team-membership GET sent. A success opens WelcomeActivity with the raw response, a
 * 404 with a body opens SelectTeamActivity, and other errors are reported and close the screen. A
 * user who is not logged in goes to LoginActivity, and with no connection a blocking dialog offers
 * Retry or Close.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Model.AppStore;
import calritra.acumeet.com.weddingdemo.Model.Model;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.network.CustomJsonRequest;
import calritra.acumeet.com.weddingdemo.network.Net;

/**
 * Implements the Volley error listener itself, while successful replies go to the separate
 * response field.
 */
public class SplashActivity extends Activity implements Response.ErrorListener {
    /**
     * Created on the main thread when the activity is constructed, so delayed work posted here
     * runs on the UI thread and onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        splashAnim();
        // Fills C.APP_ID; if it stays empty, no routing is scheduled and the splash stays open
        // after showing the toast.
        C.getAppID();
        if (!TextUtils.isEmpty(C.APP_ID)) {
            handleSplash();
        } else {
            Toast.makeText(this, "Something went wrong please try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleSplash() {
        // The 3000 ms delay lets the splash animation play. The Handler is created on the main
        // thread, so run() executes there; leaving the screen first drops it in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the exact stored string "true" counts as logged in; any other value goes to
                // login.
                if (new AppStore(SplashActivity.this).getData("isLogin").equals("true")) {
                    if (C.isNetworkAvailable(SplashActivity.this)) {
                        // The token is copied into C before startSocket and the request, so both
                        // can use it.
                        C.GET_TOKEN = new AppStore(SplashActivity.this).getData(ConstantValues.TOKEN);
                        C.startSocket();
                        makeSelectTeamRequest();
                    } else {
                        retry();
                    }

                } else {
                    Intent mIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(mIntent);
                    finish();
                    // Called right after startActivity so the slide animation applies to this
                    // transition.
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                }
            }
        }, 3000);
    }

    private void splashAnim() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splashanim);
        findViewById(R.id.sp).startAnimation(animation);

    }

    /**
     * Builds the URL by formatting CHECK_TEAM_MEMBER with the app id and the stored user id; no
     * query parameters are sent.
     */
    private void makeSelectTeamRequest() {
        Net.makeGetRequest(C.BASE_URL + String.format(ApiName.CHECK_TEAM_MEMBER, C.APP_ID, new AppStore(SplashActivity.this).getData(ConstantValues.USER_ID)), new HashMap<String, String>(), response, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A 404 counts only when the response carries a body; a 404 with no data, or no network
        // response at all, takes the generic error path.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            if (error.networkResponse.statusCode == 404) {
                // A 404 sends the user to SelectTeamActivity instead of reporting an error.
                finish();
                startActivity(new Intent(SplashActivity.this, SelectTeamActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } else {
                C.getResponseError(error, this);
                finish();
            }
        } else {
            C.getResponseError(error, this);
            finish();
        }

    }

    /**
     * Initialised with the instance, before onCreate runs, so it is already set when
     * makeSelectTeamRequest passes it to Net.
     */
    private Response.Listener<JSONObject> response = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            // The status comes from a static getter on CustomJsonRequest, not from the response
            // object; for any other code nothing happens and the splash stays open.
            if (CustomJsonRequest.getStatusCode() == ConstantValues.SUCCESS_CODE) {
                Model teamModel = new Model(response.toString());
                // The value from getTeamId() is passed to a second Model. That model's id and
                // title become C.P6_ID and C.SELECTED_TEAM, while the outer model's id becomes
                // C.P6F1_ID.
                Model membermodel = new Model(teamModel.getTeamId());
                C.P6_ID = membermodel.getId();
                C.P6F1_ID = teamModel.getId();
                C.SELECTED_TEAM = membermodel.getTitle();
                // The whole response is forwarded as the INFO extra.
                startActivity(new Intent(SplashActivity.this, WelcomeActivity.class).putExtra(ConstantValues.INFO, response.toString()));
                finish();
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }
    };

    private void retry() {
        // Not cancelable, so back or outside taps can't dismiss it; the user must choose Retry or
        // Close.
        new AlertDialog.Builder(SplashActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Internet").setMessage("Please check your internet connection.").setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (C.isNetworkAvailable(SplashActivity.this)) {
                    C.GET_TOKEN = new AppStore(SplashActivity.this).getData(ConstantValues.TOKEN);
                    C.startSocket();
                    makeSelectTeamRequest();
                } else {
                    // If still offline, a fresh dialog is shown, so the user can retry any number
                    // of times.
                    retry();
                }

            }
        }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).setCancelable(false).show();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this Handler, including the
        // delayed routing Runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
