package testsupport;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.HashMap;

import standin.SdkServer;

/** A test with the server stand-in up, the sdk.server setting pointing at it, and an activity. */
public abstract class WithServer {
    protected SdkServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Request params from name, value pairs. */
    protected static HashMap<String, String> params(String... namesAndValues) {
        HashMap<String, String> params = new HashMap<>();
        // Reads names and values in pairs, so params("a", "1", "b", "2") gives {a=1, b=2}. An odd
        // count throws on the last name, and a repeated name keeps its last value.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }
}
