/*
 * Tests WelcomeActivity. For a team member, the welcome view must show the couple's names and the
 * date from the server, a tap on the image must open ImageZoomActivity with its URL, and continue
 * must open HomeActivity. An unknown app id must show the server's message and sign the user out.
 * getDayOfMonthSuffix is also checked on its own.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Model.AppStore;
import calritra.acumeet.com.weddingdemo.R;

public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void showsTheCoupleAndContinuesHome() throws Exception {
        signIn("meera@example.com", "meera123");
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits for the welcome view to become visible before reading its fields.
        waitFor(() -> welcome.findViewById(R.id.welcomeview).getVisibility() == View.VISIBLE);
        assertEquals("Asha", ((TextView) welcome.findViewById(R.id.name_one)).getText().toString());
        assertEquals("Rohan", ((TextView) welcome.findViewById(R.id.name_two)).getText().toString());
        // The expected date has two spaces around the month, and the test checks that exact text.
        assertEquals("14th  Feb  2027", ((TextView) welcome.findViewById(R.id.date)).getText().toString());

        welcome.findViewById(R.id.img).performClick();
        Intent zoom = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://localhost:8090/media/couple.png", zoom.getStringExtra("path"));

        welcome.findViewById(R.id.continueapp).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingWelcomeShowsTheMessageAndSignsOut() throws Exception {
        signIn("meera@example.com", "meera123");
        // Changing C.APP_ID after signIn makes the welcome request name an app the server does not
        // know.
        C.APP_ID = "no-such-app";
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.showedToast("No such app"));
        assertEquals("", new AppStore(welcome).getData("isLogin"));
        // Signing out must clear both the stored login flag and the token static, then open
        // LoginActivity.
        assertEquals("", C.GET_TOKEN);
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void dayOfMonthSuffix() {
        // The activity is built but never created, since the suffix check needs no view or
        // request.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).get();
        // 11, 12 and 13 take th although they end in 1, 2 and 3, while 21, 22 and 23 follow their
        // last digit. Each day string doubles as the assertion message.
        String[] expected = {"st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "rd"};
        String[] days = {"1", "2", "3", "4", "11", "12", "13", "21", "22", "23"};
        for (int i = 0; i < days.length; i++) {
            assertEquals(days[i], expected[i], welcome.getDayOfMonthSuffix(days[i]));
        }
    }
}
