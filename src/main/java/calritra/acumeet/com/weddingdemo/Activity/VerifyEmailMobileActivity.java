/*
 * Screen for entering a one-time code sent to an email address or mobile number. A 60-second
 * countdown runs on a Timer, and the send-again link stays dimmed and inactive until it reaches
 * zero. An SMS listener fills the code field from incoming messages. Submit sends the code with
 * the intent's token in a PUT, and send-again asks the server to resend to the same value. The
 * type field records which request is in flight, so the shared Volley callbacks can tell a
 * verification reply from a resend reply.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Interface.SmsListener;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Service.SmsReceiver;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.Util.RequestParams;
import calritra.acumeet.com.weddingdemo.Util.Utils;
import calritra.acumeet.com.weddingdemo.network.Net;

public class VerifyEmailMobileActivity extends AppCompatActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener<JSONObject> {
    /**
     * Matches a run of one to six digits.
     */
    public static final String OTP_REGEX = "[0-9]{1,6}";
    private EditText code;
    private TextView timer;
    private TextView sendAgain;
    private String type;
    private ProgressDialog pd;
    /**
     * Set only when the countdown reaches zero and cleared after a successful resend; it gates the
     * send-again click.
     */
    private boolean isResend;
    /**
     * Replaced by a new Timer on each restart; onDestroy cancels whichever one is current.
     */
    private Timer tickTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email_mobile);
        code = (EditText) findViewById(R.id.code);
        timer = ((TextView) findViewById(R.id.time));
        sendAgain = (TextView) findViewById(R.id.send_again);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.send_again).setOnClickListener(this);
        ((TextView) findViewById(R.id.code_on)).setText(getIntent().getStringExtra(ConstantValues.TYPE));
        setTimer();
        readSms();
        // Alpha 128 out of 255 dims the link to half, showing it is not usable yet.
        sendAgain.setTextColor(sendAgain.getTextColors().withAlpha(128));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // type must be set before the request so that onResponse and onErrorResponse take
                // the right branch.
                type = "verification";
                makeVerifyRequest();
                break;
            case R.id.send_again:
                // Taps before the countdown ends are ignored.
                if (isResend) {
                    type = ConstantValues.RESEND;
                    makeChangeMobileOrEmailRequest();
                }


                break;
        }

    }

    private void setTimer() {
        // A one-element array lets the anonymous classes change the count, which a captured local
        // int cannot allow.
        final int[] TimeCounter = {60};
        tickTimer = new Timer();
        // Ticks start at once and repeat every 1000 ms on the Timer's background thread;
        // runOnUiThread moves the view updates to the main thread.
        tickTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: 60 shows "1 : 00", 59 shows "0 : 59", 9 shows "0 : 09", and 0
                        // shows "0 : 00", cancels the timer and enables resend, about 60 seconds
                        // after the start.
                        if (TimeCounter[0] == 0) {
                            tickTimer.cancel();
                            isResend = true;
                            timer.setText("0 : 00");
                            sendAgain.setTextColor(sendAgain.getTextColors().withAlpha(255));
                            return;
                        } else if (TimeCounter[0] == 60) {
                            timer.setText("1 : 00");
                        } else if (TimeCounter[0] < 10) {
                            timer.setText("0 : " + "0" + String.valueOf(TimeCounter[0]));
                        } else {
                            timer.setText("0 : " + String.valueOf(TimeCounter[0]));
                        }
                        TimeCounter[0]--;

                    }
                });

            }

        }, 0, 1000);
    }

    private void readSms() {
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Pattern pattern = Pattern.compile(OTP_REGEX);
                Matcher matcher = pattern.matcher(messageText);
                String verificationCode = "";

                // Keeps the last match in the message; for example, "Your code is 482913" sets
                // 482913, and a message with no digits sets the field to empty.
                while (matcher.find()) {
                    verificationCode = matcher.group();
                }
                code.setText(verificationCode);
            }
        });

    }

    private void makeVerifyRequest() {
        pd = C.getProgressDialog(VerifyEmailMobileActivity.this);
        JSONObject object = new JSONObject();
        try {
            object.put(RequestParams.TOKEN, getIntent().getStringExtra(ConstantValues.TOKEN));
            object.put(RequestParams.OTP, code.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent to AUTH_URL, not BASE_URL, with the token and the entered code as a JSON body.
        Net.makeRequest(Request.Method.PUT, C.AUTH_URL + String.format(ApiName.VERIFY_USER_IONFO), object.toString(), this, VerifyEmailMobileActivity.this);
    }

    private void makeChangeMobileOrEmailRequest() {
        pd = C.getProgressDialog(VerifyEmailMobileActivity.this);
        JSONObject object = new JSONObject();
        try {
            // Only mode "change_email" sends an email field; any other mode sends the value as
            // mobile.
            if (getIntent().getStringExtra("mode").equals("change_email")) {
                object.put(RequestParams.EMAIL, getIntent().getStringExtra(ConstantValues.TYPE));
            } else {
                object.put(RequestParams.MOBILE, getIntent().getStringExtra(ConstantValues.TYPE));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Net.makeRequest(C.AUTH_URL + ApiName.UPDATE_USER_IONFO, object.toString(), this, VerifyEmailMobileActivity.this);
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        pd.dismiss();
        C.getResponseError(error, this);
        // After a failed verification the entered code is cleared for another try; a failed resend
        // leaves it as it is.
        if (type.equals("verification")) {
            code.setText("");
        }

    }

    @Override
    public void onResponse(JSONObject response) {
        pd.dismiss();
        if (type.equals("verification")) {
            // A successful verification simply closes this screen.
            finish();
        } else {
            isResend = false;
            // A successful resend restarts the 60-second countdown and dims the link again.
            setTimer();
            sendAgain.setTextColor(sendAgain.getTextColors().withAlpha(128));
        }
    }
    @Override
    protected void onDestroy() {
        // Closes any progress dialog still showing, stops the countdown and lets go of the SMS
        // listener before the activity goes away.
        Utils.dismissProgressDialog(pd);
        tickTimer.cancel();
        SmsReceiver.bindListener(null);
        super.onDestroy();
    }
}
