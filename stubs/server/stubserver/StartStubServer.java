package stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the server stand-in (StubServer) once, before the first test, outside Robolectric's
 * sandbox; Surefire's "listener" property names it.
 */
public class StartStubServer extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }
}
