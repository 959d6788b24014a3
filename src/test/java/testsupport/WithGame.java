package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalrolor.dalrolor.sqwanhelper.SqwanHelper;
import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.lanrato.h5gamessdk.callback.CallbackManager;
import com.lanrato.h5gamessdk.model.UserInformation;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.SdkServer;

/**
 * The game as a player starts it: the server stand-in up, UnityActivity launched through the
 * manifest (so GameSDKApplication ran), its start done once the SDK's init answered.
 */
public abstract class WithGame {
    protected SdkServer server;
    protected ActivityController<UnityActivity> controller;
    protected UnityActivity game;

    @Before
    public void launchGame() throws Exception {
        server = SdkServer.start();
        // Reset to 0 so that the wait below sees this launch's init answer, not one from an
        // earlier test.
        SqwanHelper.SDK_INIT_STATUS = 0;
        // A fresh CallbackManager, since it keeps only the first callback registered for each id.
        ReflectionHelpers.setStaticField(CallbackManager.class, "instance", null);
        UserInformation.getInstance().logout();
        // Runs before the activity exists, so its setup is in place when GameSDKApplication and
        // the init run.
        beforeLaunch();
        controller = Robolectric.buildActivity(UnityActivity.class).setup();
        game = controller.get();
        Await.until(() -> SqwanHelper.SDK_INIT_STATUS != 0);
    }

    /** What a test sets up on the device before the game starts. */
    protected void beforeLaunch() {
    }

    @After
    public void closeGame() {
        // A test may already have destroyed the game. Only one still alive is taken through pause,
        // stop and destroy.
        if (!game.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }
}
