/*
 * Base class for the Robolectric tests. It clears the session statics in C before each test. Its
 * helpers call the local server on port 8090 directly, sign a user in the way the app keeps a
 * session, run the main looper until a condition holds, and read the payment gateway's page and
 * its links. Because replies to the app's own requests are handled on the main looper, every wait
 * idles the looper between checks.
 */
package calritra.acumeet.com.weddingdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lorradex.avantgardesdk.PaymentGateActivity;

import calritra.acumeet.com.weddingdemo.Constant.C;
import calritra.acumeet.com.weddingdemo.Constant.ConstantValues;
import calritra.acumeet.com.weddingdemo.Model.AppStore;

/**
 * Shared helpers: the server stand-in (started by Surefire's listener) answers on localhost, so
 * a test waits for Volley's reply by running the main looper until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSession() {
        // Statics in C outlive a single test, so the token and user id are cleared here.
        // C.getAppID() runs first, and signIn builds its login path from C.APP_ID.
        C.getAppID();
        C.GET_TOKEN = "";
        C.USER_ID = "";
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 15);
    }

    public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        // The deadline is fixed once. seconds is widened to long before multiplying, so large
        // values do not overflow.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            // Idling before each check lets posted replies and callbacks run, so a condition that
            // is already true returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The time is checked only after a false result, so one last check can happen just
            // past the deadline. The 20 ms sleep leaves the server and network threads time to
            // answer.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Calls the stand-in directly, as another client would, with the current token. */
    public static String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:8090/" + path).openConnection();
        connection.setRequestMethod(method);
        // The token goes into the Authorization header as it is, so until signIn runs, the header
        // is empty.
        connection.setRequestProperty("Authorization", C.GET_TOKEN);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // HttpURLConnection throws on getInputStream for codes of 400 and up, so those replies are
        // read from the error stream and their body comes back as text.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        return text.toString("UTF-8");
    }

    /** Signs in at the stand-in and stores the session as LoginActivity does. */
    public static void signIn(String email, String password) throws Exception {
        JSONObject user = new JSONObject(http("POST", "api/session/login/" + C.APP_ID,
                new JSONObject().put("email", email).put("password", password).toString()));
        // The login reply's token and _id become the session statics and are also saved in
        // AppStore under the ConstantValues keys. Activities that read either place then see the
        // user as signed in.
        C.GET_TOKEN = user.getString("token");
        C.USER_ID = user.getString("_id");
        AppStore store = new AppStore(RuntimeEnvironment.getApplication());
        store.setData(ConstantValues.IS_LOGIN, "true");
        store.setData(ConstantValues.TOKEN, C.GET_TOKEN);
        store.setData(ConstantValues.USER_ID, C.USER_ID);
    }

    /** The gateway's page, once its reply is in. */
    public static String gatewayPage(PaymentGateActivity gate) throws Exception {
        final WebView web = (WebView) gate.findViewById(R.id.web_view);
        // Waits until the WebView has been given HTML with a base URL, then returns that HTML.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    public static String link(String page, String label) {
        // label is placed into the pattern as regex text. The first link whose text is exactly
        // label gives its href, and the test fails if no link matches.
        Matcher matcher = Pattern.compile("href=\"([^\"]+)\">" + label + "<").matcher(page);
        assertTrue(matcher.find());
        return matcher.group(1);
    }
}
