/*
 * Checks that email and password are filled in, then posts them as JSON to the login endpoint for
 * the app's id. On a success status it saves the login flag, token and user id both in AppStore
 * and in C's static fields. Net reads C.GET_TOKEN when each request is built, so later requests
 * carry this token. A progress dialog covers the screen from the send until either callback runs,
 * and onDestroy hands it to Utils if the activity goes first.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Model.AppStore;
import calritra.acumeet.com.weddingdemo.Model.Model;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Util.ApiName;
import calritra.acumeet.com.weddingdemo.Util.RequestParams;
import calritra.acumeet.com.weddingdemo.Util.Utils;
import calritra.acumeet.com.weddingdemo.network.CustomJsonRequest;
import calritra.acumeet.com.weddingdemo.network.Net;

/**
 * Signs in with email and password, stores the session and goes back through SplashActivity,
 * whose signed-in path does the team check.
 */
public class LoginActivity extends Activity implements View.OnClickListener, Response.Listener<JSONObject>, Response.ErrorListener {
    private EditText email, password;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The email is trimmed but the password is not, so a password of only spaces passes this
        // check and is sent as typed.
        if (TextUtils.isEmpty(email.getText().toString().trim())) {
            Toast.makeText(this, "Please enter email", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
        } else {
            makeLoginRequest();
        }
    }

    private void makeLoginRequest() {
        pd = C.getProgressDialog(LoginActivity.this);
        JSONObject object = new JSONObject();
        try {
            object.put(RequestParams.EMAIL, email.getText().toString().trim());
            object.put(RequestParams.PASSWORD, password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // String.format puts C.APP_ID into LOGIN_API, so C.getAppID must have run first, or the
        // path carries an empty id.
        Net.makeRequest(C.LOGIN_BASE_URL + String.format(ApiName.LOGIN_API, C.APP_ID), object.toString(), this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        pd.dismiss();
        C.getResponseError(error, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        pd.dismiss();
        // CustomJsonRequest sets the static status in parseNetworkResponse before this listener
        // runs; the session is saved only when it equals SUCCESS_CODE.
        if (CustomJsonRequest.getStatusCode() == ConstantValues.SUCCESS_CODE) {
            Model user = new Model(response);
            AppStore store = new AppStore(this);
            // IS_LOGIN, TOKEN and USER_ID are the same three keys that C.logoutTask clears.
            store.setData(ConstantValues.IS_LOGIN, ConstantValues.TRUE);
            store.setData(ConstantValues.TOKEN, user.getToken());
            store.setData(ConstantValues.USER_ID, user.getId());
            // The static copies serve this process at once; the stored ones outlast it.
            C.GET_TOKEN = user.getToken();
            C.USER_ID = user.getId();
            startActivity(new Intent(LoginActivity.this, SplashActivity.class));
            finish();
            // Called after finish so that this slide replaces the default transition.
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }
    }

    @Override
    protected void onDestroy() {
        // Covers the case where the activity is destroyed before a reply arrives and the dialog is
        // still showing.
        Utils.dismissProgressDialog(pd);
        super.onDestroy();
    }
}
