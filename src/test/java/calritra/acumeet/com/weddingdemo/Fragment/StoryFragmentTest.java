/*
 * Exercises the story pager on HomeActivity: the first load, the slide-up button, the zoom screen,
 * live inserts, updates and removals pushed over BService's socket, loading the next page at the
 * last story of a full page, and the offline panel with its retry. The tests share the static
 * ConstantValues.PAGE_SIZE and the service socket, so restore() puts both back after every test.
 * Without it, one test's page size or open socket would carry into the next.
 */
package calritra.acumeet.com.weddingdemo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import calritra.acumeet.com.weddingdemo.Activity.HomeActivity;
import calritra.acumeet.com.weddingdemo.Activity.ImageZoomActivity;
import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.R;
import calritra.acumeet.com.weddingdemo.Service.BService;

public class StoryFragmentTest extends AppTestBase {

    @After
    public void restore() {
        // Puts the page size back from 2 to 25, so the next test loads all three stories in one
        // page.
        ConstantValues.PAGE_SIZE = 25;
        BService.closeSocket();
    }

    /** The page of the pager that shows the given story's title, or null. */
    private static View page(ViewPager pager, String title) {
        // Only the pager's laid-out children are searched, so a story whose page is not built yet
        // gives null. Callers poll through waitFor for that reason.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.titlestory)).getText().toString().equals(title)) {
                return page;
            }
        }
        return null;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoriesMovesToTheNextAndHearsLiveChanges() throws Exception {
        signIn("meera@example.com", "meera123");
        // The service's socket must be connected before Home loads, so that the live changes sent
        // below reach the pager.
        Robolectric.buildService(BService.class).create();
        waitFor(() -> BService.mServerSocket.connected());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.vertical_viewpager);
        waitFor(() -> pager.getAdapter() != null && page(pager, "How we met") != null);
        // With the default page size all three stories load, in the order: How we met, The
        // proposal, Meeting the families.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("A rainy afternoon in a Pune bookshop.", ((TextView) page(pager, "How we met").findViewById(R.id.storytext)).getText().toString());
        assertEquals("The proposal", text(home, R.id.next_name));

        // Slide-up moves one story on, and next_name then names the story after the new current
        // one.
        home.findViewById(R.id.slideup).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Meeting the families", text(home, R.id.next_name));

        page(pager, "How we met").findViewById(R.id.storyimg).performClick();
        assertEquals(ImageZoomActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A story posted over REST must reach the pager through the socket and raise the count to
        // 4. The update and the delete then address it by its _id.
        JSONObject story = new JSONObject(http("POST", "api/our-story/app/" + C.APP_ID,
                new JSONObject().put("title", "The engagement").put("description", "Rings at last.").toString()));
        waitFor(() -> pager.getAdapter().getCount() == 4);
        http("PUT", "api/our-story/" + story.getString("_id") + "/app/" + C.APP_ID, new JSONObject().put("title", "Our engagement").toString());
        // The new title must appear on a shown page, not only in the data.
        waitFor(() -> page(pager, "Our engagement") != null);
        http("DELETE", "api/our-story/" + story.getString("_id") + "/app/" + C.APP_ID, null);
        waitFor(() -> pager.getAdapter().getCount() == 3);
    }

    @Test
    public void loadsTheNextPageAtTheLastStoryOfAFullPage() throws Exception {
        signIn("meera@example.com", "meera123");
        // With a page size of 2 the first load holds two of the three stories. Moving to the
        // second, the last of a full page, must fetch the next page, giving 3.
        ConstantValues.PAGE_SIZE = 2;
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.vertical_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        home.findViewById(R.id.slideup).performClick();
        waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals("Meeting the families", text(home, R.id.next_name));

        // Detaching and attaching the fragment rebuilds its view. The new pager must again hold
        // exactly three stories, so loaded pages are neither lost nor loaded twice.
        Fragment story = home.getSupportFragmentManager().findFragmentById(R.id.container);
        home.getSupportFragmentManager().beginTransaction().detach(story).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(story).commitNow();
        final ViewPager again = (ViewPager) home.findViewById(R.id.vertical_viewpager);
        // The new view comes back on the second story, the last of a full first page
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3 && page(again, "How we met") != null);
    }

    @Test
    public void offlineShowsFailedConnectionAndRetryLoads() throws Exception {
        signIn("meera@example.com", "meera123");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, Home must show the failed-connection panel instead of loading.
        // The original network info is kept so it can be put back before the retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.failed_connection).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        home.findViewById(R.id.retry).performClick();
        // Retry hides the panel at once, and the stories then load as on a normal start.
        assertEquals(View.GONE, home.findViewById(R.id.failed_connection).getVisibility());
        final ViewPager pager = (ViewPager) home.findViewById(R.id.vertical_viewpager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
    }
}
