/*
 * Puts the RESPONSE and PGRESPONSE extras of its intent into two text views; a missing extra
 * leaves its view empty.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import calritra.acumeet.com.weddingdemo.R;

/**
 * Shows the card gateway's reply to a shagun payment.
 */
public class ResponseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response);
        ((TextView) findViewById(R.id.response)).setText(getIntent().getStringExtra("RESPONSE"));
        ((TextView) findViewById(R.id.pg_response)).setText(getIntent().getStringExtra("PGRESPONSE"));
    }
}
