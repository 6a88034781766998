/*
 * Loads two names, an image and a date from the welcome endpoint and reveals them with an
 * animation. The content view stays hidden until a successful response fills it. Both continue
 * controls open HomeActivity and finish this screen, while tapping the image opens the full image
 * path stored in C.WELCOME_IMAGE. A 404 shows the server's message, if any, and logs the user out,
 * while other errors go to C's shared handler. The date is shown as the day with an ordinal
 * suffix, followed by the month and year.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.CoustomView.BlackToBlackFontTextView;
import calritra.acumeet.com.weddingdemo.Model.Model;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Service.BService;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.Util.RequestParams;
import calritra.acumeet.com.weddingdemo.Util.Utils;
import calritra.acumeet.com.weddingdemo.network.CustomJsonRequest;
import calritra.acumeet.com.weddingdemo.network.Net;
import calritra.acumeet.com.weddingdemo.network.VolleyErrors;

/**
 * Handles its own clicks and both Volley callbacks.
 */
public class WelcomeActivity extends Activity implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
    private ProgressDialog pd;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Crashlytics is started through Fabric before the layout is inflated.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_welcome);
        ((TextView) findViewById(R.id.and)).setTypeface(C.getBlackToBlackFont(this));
        findViewById(R.id.continueapp).setOnClickListener(this);
        findViewById(R.id.con).setOnClickListener(this);
        ((Button) findViewById(R.id.continueapp)).setTypeface(C.getRobotoMediumFont(this));
        ((TextView) findViewById(R.id.ct)).setTypeface(C.getRobotoMediumFont(this));
        ((TextView) findViewById(R.id.date)).setTypeface(C.getRobotoMediumFont(this));
        ((TextView) findViewById(R.id.textsave)).setTypeface(C.getRobotoRegularFont(this));
        // Hidden until onResponse receives a success, so partly filled content is not shown.
        findViewById(R.id.welcomeview).setVisibility(View.GONE);
        if (BService.mServerSocket == null) {
            C.startSocket();
        }
        C.loadAnimationForShagun();
        makeWelcomeRequest();
        // Clears the shared streaming string each time this screen is created.
        C.STREAMING_RESPONSE = "";
        findViewById(R.id.img).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both controls do the same thing: open HomeActivity with the slide animation and
            // finish.
            case R.id.continueapp:
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
                break;
            case R.id.con:
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                finish();
                break;
            case R.id.img:
                // Does nothing until a response with a thumbnail has stored the full image path.
                if(!TextUtils.isEmpty(C.WELCOME_IMAGE)) {
                    startActivity(new Intent(this, ImageZoomActivity.class).putExtra(ConstantValues.PATH, C.WELCOME_IMAGE));
                }
                break;
        }
    }

    private void makeWelcomeRequest() {
        pd = C.getProgressDialog(WelcomeActivity.this);
        HashMap<String, String> prams = new HashMap<>();
        // getDimension returns pixels as a float, so TW is sent with a decimal part, next to the
        // device width in PW.
        prams.put(RequestParams.TW, getResources().getDimension(R.dimen.dp105) + "");
        prams.put(RequestParams.PW, Utils.getDeviceWidth(WelcomeActivity.this) + "");
        Net.makeGetRequest(C.BASE_URL + String.format(ApiName.WELCOME_API, C.APP_ID), prams, this, WelcomeActivity.this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        pd.dismiss();
        // Only a 404 leads to logout; other status codes, and failures with no network response,
        // go to the generic handler.
        if (error.networkResponse != null) {
            if (error.networkResponse.statusCode == 404) {
                if (!TextUtils.isEmpty(VolleyErrors.getErrorMessage(error))) {
                    Toast.makeText(this, VolleyErrors.getErrorMessage(error), Toast.LENGTH_SHORT).show();
                }
                // Logout runs even when there was no message to show.
                C.logoutTask(WelcomeActivity.this);
            } else {
                C.getResponseError(error, this);

            }
        } else {
            C.getResponseError(error, this);
        }

    }

    @Override
    public void onResponse(JSONObject response) {
        pd.dismiss();
        // The status comes from a static getter on CustomJsonRequest; any other code leaves the
        // content hidden.
        if (CustomJsonRequest.getStatusCode() == ConstantValues.SUCCESS_CODE) {
            Model welcomeModel = new Model(response.toString());
            ((BlackToBlackFontTextView) findViewById(R.id.name_one)).setText(welcomeModel.getNameOne());
            ((BlackToBlackFontTextView) findViewById(R.id.name_two)).setText(welcomeModel.getNameTWO());
            if (!TextUtils.isEmpty(welcomeModel.getThumbnail())) {
                // The full path is stored for zooming, while only the thumbnail is loaded here,
                // sized square to C.setFramePixel on both sides.
                C.WELCOME_IMAGE = welcomeModel.getPath();
                Glide.with(this).load(welcomeModel.getThumbnail()).placeholder(R.drawable.frame_placeholder).error(R.drawable.frame_placeholder).
                        override(C.setFramePixel(this), C.setFramePixel(this)).into(((ImageView) findViewById(R.id.img)));

            }
            // Parses the date three times: "dd" gives the day and feeds its suffix, and "MMM
            // yyyy" gives the rest, so day "03" shows as "03rd" followed by two spaces and the
            // month and year.
            if (!TextUtils.isEmpty(welcomeModel.getDate())) {
                ((TextView) findViewById(R.id.date)).setText(C.parseDate(welcomeModel.getDate(), new SimpleDateFormat("dd")) + getDayOfMonthSuffix(C.parseDate(welcomeModel.getDate(), new SimpleDateFormat("dd"))) + "  " + C.parseDate(welcomeModel.getDate(), new SimpleDateFormat("MMM  yyyy")));
            }
            findViewById(R.id.welcomeview).setVisibility(View.VISIBLE);
            findViewById(R.id.welcomeview).startAnimation(C.FRAGMENT_ANIMATION);
        }

    }

    /**
     * Takes the two-digit day string and returns its English ordinal suffix; 11 to 13 are checked
     * first because they end in 1 to 3 but take "th". Trace: "22" gives 22 % 10 = 2, so "nd"; "12"
     * gives "th"; "01" parses to 1, so "st".
     */
    String getDayOfMonthSuffix(String ss) {
        int n = Integer.parseInt(ss);
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog still open when the activity closes.
        Utils.dismissProgressDialog(pd);
        super.onDestroy();
    }
}
