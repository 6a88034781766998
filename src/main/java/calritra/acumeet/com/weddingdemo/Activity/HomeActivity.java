/*
 * Shows one of two fragments in the container: Our Story at start, and Shagun or Our Story on a
 * tap. Each fragment it builds gets the shared title view. On creation it loads the slide
 * animation into C and starts the exit service if that service is not already running. A
 * card-payment result that reaches this activity goes to whichever fragment is in the container,
 * if that fragment implements PaymentCallBack.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Fragment.ShagunFragment;
import calritra.acumeet.com.weddingdemo.Fragment.StoryFragment;
import calritra.acumeet.com.weddingdemo.Interface.PaymentCallBack;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Util.Utils;

/**
 * Hosts the Our Story and Shagun fragments under one title, switched by two tabs.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        title = (TextView) findViewById(R.id.title);
        findViewById(R.id.our_story).setOnClickListener(this);
        findViewById(R.id.shagun).setOnClickListener(this);
        // Loaded before any tab can be tapped, so C.FRAGMENT_ANIMATION is already set when Shagun
        // can open.
        C.loadAnimationForShagun();
        // The check skips the start when the service already runs, as after the activity is
        // recreated.
        if (!Utils.isExitServiceRunning()) {
            Utils.startExitService();
        }
        showFragment(new StoryFragment(title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.our_story:
                showFragment(new StoryFragment(title));
                break;
            case R.id.shagun:
                showFragment(new ShagunFragment(title));
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops the fragment that was there and nothing goes on the back stack, so each
        // tap builds a fresh fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Request 32 is the card gateway that PaymentDialog starts on this activity; its result goes
     * to the fragment on show.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result arrives at the activity, so the fragment is found by container id; null, or a
        // fragment without PaymentCallBack, fails the instanceof test and gets nothing.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (requestCode == 32 && data != null && shown instanceof PaymentCallBack) {
            ((PaymentCallBack) shown).paymentCallBack(data);
        }
    }
}
