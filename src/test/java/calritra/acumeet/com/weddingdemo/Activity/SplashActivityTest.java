/*
 * Tests SplashActivity's routing once its start delay has run out. A signed-out user goes to
 * LoginActivity, a user with a team goes to WelcomeActivity with the team statics set, a user
 * without a team goes to SelectTeamActivity, and leaving early opens nothing. With no network, a
 * dialog offers retry, which shows a fresh dialog, and close, which ends the activity without
 * opening another screen.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Service.BService;

public class SplashActivityTest extends AppTestBase {

    private SplashActivity startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may be started before the delay runs out.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Advances the main looper's clock by 3 s, so the delayed step runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void signedOutUserGoesToLogin() {
        SplashActivity splash = startSplash();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back and a full teardown before the 3 s pass must stop the delayed step from opening a
        // screen.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void teamMemberGoesToWelcomeWithTheTeam() throws Exception {
        signIn("meera@example.com", "meera123");
        String token = C.GET_TOKEN;
        // The token static is cleared so the test can show that the splash restores it from the
        // session signIn saved. BService must be the first service started.
        C.GET_TOKEN = "";
        final SplashActivity splash = startSplash();
        assertEquals(token, C.GET_TOKEN);
        assertEquals(BService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        waitFor(() -> splash.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("t1", C.P6_ID);
        assertEquals("m1", C.P6F1_ID);
        assertEquals("Bride's Side", C.SELECTED_TEAM);
    }

    @Test
    public void userWithoutTeamGoesToSelectTeam() throws Exception {
        signIn("kabir@example.com", "kabir123");
        final SplashActivity splash = startSplash();
        waitFor(() -> splash.isFinishing());
        assertEquals(SelectTeamActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineAsksToRetryAndCloseEnds() throws Exception {
        signIn("meera@example.com", "meera123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = startSplash();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Retry must show a new dialog rather than reuse the first one, because the network is
        // still missing.
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // Close finishes the splash without routing anywhere.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
