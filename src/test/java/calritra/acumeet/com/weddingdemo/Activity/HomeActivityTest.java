/*
 * Robolectric tests of HomeActivity for a user signed in at the local server. The first test
 * checks that the container opens on StoryFragment with the "Our Story" title and that ExitService
 * is started, then taps the tab views to swap fragments and titles. The second recreates the
 * activity around a tab change. Each test signs in itself, because the base class clears the
 * session before every test.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.Fragment.ShagunFragment;
import calritra.acumeet.com.weddingdemo.Fragment.StoryFragment;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Service.ExitService;

public class HomeActivityTest extends AppTestBase {

    @Test
    public void showsOurStoryFirstAndSwitchesToShagun() throws Exception {
        signIn("meera@example.com", "meera123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof StoryFragment);
        assertEquals("Our Story", ((TextView) home.findViewById(R.id.title)).getText().toString());
        // getNextStartedService reads the first service the activity started during setup, and it
        // must be ExitService.
        assertEquals(ExitService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());

        home.findViewById(R.id.shagun).performClick();
        // The fragment swap is posted to the main looper, so the looper has to be idled before the
        // container is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ShagunFragment);
        assertEquals("Shagun", ((TextView) home.findViewById(R.id.title)).getText().toString());

        home.findViewById(R.id.our_story).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof StoryFragment);
    }

    @Test
    public void survivesBeingRecreatedOnEitherTab() throws Exception {
        signIn("meera@example.com", "meera123");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().recreate();
        home.get().findViewById(R.id.shagun).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After recreating while the Shagun tab was shown, the title must read "Our Story" again,
        // so the chosen tab is not expected to carry over.
        home.recreate();
        assertEquals("Our Story", ((TextView) home.get().findViewById(R.id.title)).getText().toString());
    }
}
