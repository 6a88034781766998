/*
 * Tests LoginActivity by filling the email and password fields and clicking login. A correct pair
 * must store the session both in AppStore and in the C statics and open SplashActivity. A wrong
 * password must show the server's message and store nothing. An empty password must be refused
 * before any request is made.
 */
package calritra.acumeet.com.weddingdemo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import calritra.acumeet.com.weddingdemo.AppTestBase;
import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Model.AppStore;
import calritra.acumeet.com.weddingdemo.R;

public class LoginActivityTest extends AppTestBase {

    /**
     * Builds a fresh activity and submits the pair. The caller must wait for the outcome itself,
     * since the reply is handled on the main looper.
     */
    private LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void signInStoresTheSessionAndGoesBackThroughSplash() throws Exception {
        final LoginActivity login = login("meera@example.com", "meera123");
        waitFor(() -> login.isFinishing());
        AppStore store = new AppStore(login);
        assertEquals("true", store.getData("isLogin"));
        assertEquals("u1", store.getData("user_id"));
        // The stored token must equal the static copy and must not be empty, so two empty values
        // cannot pass as a match.
        assertEquals(C.GET_TOKEN, store.getData("token"));
        assertFalse(C.GET_TOKEN.isEmpty());
        assertEquals("u1", C.USER_ID);
        assertEquals(SplashActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = login("meera@example.com", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", new AppStore(login).getData("isLogin"));
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        LoginActivity login = login("meera@example.com", "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        // No dialog at all, not even a progress dialog, shows that the check ran before any
        // request was sent.
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
