/*
 * Works as a host loop. Each round advances the main looper by 100 ms, then takes at most one
 * started service and one started activity, builds them and prints the activity's visible texts.
 * Any start pushes the 10-second quiet window forward, so the run ends only after 10 s of
 * wall-clock time with no new start. Starts queued faster than one per round are handled in later
 * rounds.
 */
package calritra.acumeet.com.weddingdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import calritra.acumeet.com.weddingdemo.Activity.SplashActivity;

/**
 * The start command (see README): does the host's part under Robolectric. It launches
 * SplashActivity as the launcher would, runs the main looper, starts every activity and service
 * that the app asks for, and prints each screen it reaches, until nothing happens for 10 s.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        // The action and category match what a home screen sends, so SplashActivity gets the same
        // intent as on a device.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        show(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        long quietUntil = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < quietUntil) {
            // idleFor moves the looper clock on by 100 ms and runs what falls due. Delayed posts
            // therefore fire even though each round only sleeps 20 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent service = host.getNextStartedService();
            Intent activity = host.getNextStartedActivity();
            if (service != null) {
                // The service class is loaded by name from the intent. startCommand(0, 1) passes
                // no flags and start id 1.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service).create().startCommand(0, 1);
                System.out.println("[service] " + service.getComponent().getShortClassName());
            }
            if (activity != null) {
                show(Robolectric.buildActivity(Class.forName(activity.getComponent().getClassName()).asSubclass(Activity.class), activity).setup().get());
            }
            if (service != null || activity != null) {
                quietUntil = System.currentTimeMillis() + 10000;
            }
            // The short real sleep lets background threads make progress between rounds.
            Thread.sleep(20);
        }
    }

    private static void show(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Visibility is checked only on the TextView itself. ViewGroups are walked whatever their
        // visibility, so text inside a hidden layout is still printed unless the TextView itself
        // is hidden.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
