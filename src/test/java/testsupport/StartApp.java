package testsupport;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The start command (README): Robolectric as the host runs the app, with the server stand-in,
 * prints what reached the game and saves a screenshot. Not a test: the suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends WithGame {
    @Test
    public void start() throws Exception {
        System.out.println("SDK server stand-in: " + server.url());
        System.out.println("Running: " + UnityPlayer.currentActivity.getClass().getName());
        // ShadowLog keeps every log call made during the run. Only lines with the "UnityPlayer"
        // tag are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            System.out.println("UnityPlayer: " + item.msg);
        }
        File shot = Screenshot.save(game.getWindow().getDecorView(), "start");
        System.out.println("Screenshot: " + shot.getAbsolutePath());
    }
}
