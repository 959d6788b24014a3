/*
 * Tests the analytics event agent end to end against the collector server inherited from
 * WithServer. UCGISMReporter calls feed GismSDK, whose TagentManager counts events in a cache,
 * saves them to an encrypted file and uploads the file's lines to the "tagent/collect" route.
 * GismSDK and OAIDManager hold static singletons, so forgetAgent resets them before each test.
 * Tests that call TagentManager.runAction directly then drain its worker handler, because saving
 * (action 1) and uploading (action 2) run on that worker and not on the test thread.
 * ForegroundDetector is also checked on its own, through a recording session listener.
 */
package com.elsavia.tagent;

import static com.lanrato.gamessdk.modules.analysis.reporter.ReportersTest.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsavia.sdk.GismSDK;
import com.elsavia.service.detect.ForegroundDetector;
import com.elsavia.service.detect.SessionListener;
import com.lanrato.gamessdk.modules.analysis.reporter.UCGISMReporter;
import com.lanrato.gamessdk.modules.third.OAIDManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.Await;
import testsupport.DeadServer;
import testsupport.WithServer;

/** The event agent: GismSDK, TagentManager's cache, file and upload, ForegroundDetector's sessions. */
@RunWith(RobolectricTestRunner.class)
public class EventAgentTest extends WithServer {
    /**
     * The Robolectric application, whose files dir and shared preferences hold the agent's saved
     * state during a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetAgent() {
        // Clears the static manager, application and OAID instance by reflection, so each test
        // initialises the agent afresh instead of reusing one left by an earlier test.
        ReflectionHelpers.setStaticField(GismSDK.class, "manager", null);
        ReflectionHelpers.setStaticField(GismSDK.class, "application", null);
        ReflectionHelpers.setStaticField(OAIDManager.class, "instance", null);
        DebugConfig.enabled = false;
    }

    /**
     * Builds and initialises a reporter with app id "77" and the given channel. The context
     * argument lets a test pass an Activity instead of the application.
     */
    private UCGISMReporter reporter(Context context, String channel) {
        UCGISMReporter reporter = new UCGISMReporter(app);
        reporter.init(context, map("app_id", "77", "app_name", "game", "app_channel", channel));
        return reporter;
    }

    /** The event lines of the collector's first upload, without their save time. */
    private List<String> collected() throws Exception {
        // Uploads happen off the test thread, so this polls until the server has a request and
        // then reads only the first one. Sorting makes the comparison independent of the order in
        // which the lines were written.
        Await.until(() -> !server.received().isEmpty());
        List<String> lines = new ArrayList<>();
        for (Object line : JSON.parseObject(server.received().get(0).body).getJSONArray("events")) {
            // Strips the trailing save time, which differs between runs:
            // "ev_ac=role`ev_vl=1`stm=123`" becomes "ev_ac=role`ev_vl=1`".
            lines.add(line.toString().replaceAll("stm=\\d+`$", ""));
        }
        lines.sort(null);
        return lines;
    }

    /** Waits until the manager's worker has run what was posted before, and what that posted. */
    private static void drain(TagentManager manager) throws InterruptedException {
        // Two rounds are needed. The first latch runs after everything already queued on the
        // worker, and the second runs after anything those tasks posted in turn. The ten-second
        // limit makes a stuck worker fail the test instead of hanging it.
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            manager.workerHandler.post(done::countDown);
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void gismReporterEventsAndSessionsReachTheCollectorAtExit() throws Exception {
        // Stores an OAID in the preferences the reporter reads, so the log check at the end can
        // see "oaid-9" reach onOaidGet.
        app.getSharedPreferences("SP_PHONE_DEVICE_INFO", Context.MODE_PRIVATE).edit().putString("KEY_DEVICE_OAID", "oaid-9").commit();
        UCGISMReporter reporter = reporter(app, "chan");
        reporter.onLaunchApp();
        reporter.reportRegEvent(map("account_type", 3));
        reporter.reportPayEvent(map("money", "6", "login_account", "u1"));
        reporter.reportRoleCreateEvent(map());
        Bundle role = new Bundle();
        role.putString("roleLevel", "12");
        reporter.reportRoleUpdateEvent(map("role_info", role));
        // An activity that goes through setup and then destroy produces one foreground session,
        // and the short sleep gives it a measurable duration.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(20);
        game.pause().stop().destroy();
        reporter.onExitApp();

        List<String> lines = collected();
        // After sorting, the session line sits at index 4, after launch, pay, register and role
        // and before upgrade. Its numbers vary between runs, so it is taken out and matched
        // against a pattern.
        String session = lines.remove(4);
        // The expected lines show money "6" reported as amount 1.0 and account type 3 reported as
        // type=mobile. Each event is counted once, so ev_vl is 1.
        assertEquals(Arrays.asList("ev_ac=launch`ev_vl=1`", "ev_ac=pay`amount=1.0`num=1`success=true`ev_vl=1`",
                "ev_ac=register`success=true`type=mobile`ev_vl=1`", "ev_ac=role`ev_vl=1`", "ev_ac=upgrade`level=12`ev_vl=1`"),
                lines);
        assertTrue(session, session.matches("ev_ac=session`duration=\\d+`pages=android.app.Activity:\\d+:\\d+\\|`start=\\d+`ev_vl=1`"));
        JSONObject upload = JSON.parseObject(server.received().get(0).body);
        assertEquals("77", upload.getString("app_id"));
        assertEquals("chan", upload.getString("channel"));
        assertTrue(ShadowLog.getLogsForTag("GameSDK").stream().anyMatch(l -> l.msg.equals("UCGISMReporter onOaidGet:oaid-9")));
    }

    @Test
    public void countedEventsAreFlushedAndUploadedEveryIntervalWithoutAnExit() throws Exception {
        reporter(app, "chan").onLaunchApp();
        // Advances the main looper by one default upload interval, so the periodic flush and
        // upload run without any onExitApp call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(new TagentConfig().uploadInterval));
        Await.until(() -> server.received().stream().anyMatch(r -> r.route.equals("tagent/collect")
                && r.body.contains("ev_ac=launch`ev_vl=1`")));
    }

    @Test
    public void gismReporterDropsUnknownRegistrationsAndPaysOncePerAccount() throws Exception {
        // The call with an empty channel and the reporter set up with an Activity context must
        // both leave no line, because only one register line is expected.
        reporter(app, "").reportRegEvent(map("account_type", 2));
        reporter(Robolectric.buildActivity(Activity.class).get(), "chan").reportRegEvent(map("account_type", 2));
        UCGISMReporter reporter = reporter(app, "chan");
        // Account type 0 is dropped, and type 2 is recorded as type=account.
        reporter.reportRegEvent(map("account_type", 0));
        reporter.reportRegEvent(map("account_type", 2));
        // Three pays are made for the same account, but only one line with num=1 is expected. Its
        // amount of 3.45 is 6.9 times the 0.5 roi_state, so that call is the one that counts.
        reporter.reportPayEvent(map("money", "6.9", "login_account", "u1", "roi_state", "-1"));
        reporter.reportPayEvent(map("money", "6.9", "login_account", "u1", "roi_state", "0.5"));
        reporter.reportPayEvent(map("money", "6.9", "login_account", "u1"));
        reporter.onExitApp();
        assertEquals(Arrays.asList("ev_ac=pay`amount=3.45`num=1`success=true`ev_vl=1`",
                "ev_ac=register`success=true`type=account`ev_vl=1`"), collected());
    }

    /**
     * Builds a TagentManager directly with the default TagentConfig, bypassing GismSDK, so tests
     * can call runAction and read its cache.
     */
    private TagentManager manager() {
        TagentManager manager = new TagentManager(app, new AgentProxy("77"));
        manager.init(app, new TagentConfig());
        return manager;
    }

    @Test
    public void eventsAreCountedPerKeyAndTheCacheIsClearedOnlyWhenTheEncryptedFileIsSaved() throws Exception {
        TagentManager manager = manager();
        // The first two calls carry the same parameters in a different order and are expected to
        // share one key with ev_vl=2. The third call has a different amount and gets its own key.
        manager.onEvent("pay", params("amount", "6", "num", "1"));
        manager.onEvent("pay", params("num", "1", "amount", "6"));
        manager.onEvent("pay", params("amount", "1", "num", "1"));
        File file = new File(app.getFilesDir(), new TagentConfig().fileSetting);
        // A directory placed at the save file's path makes saving fail, so the cache must still
        // hold all three occurrences.
        assertTrue(file.mkdirs());
        manager.runAction(1);
        drain(manager);
        assertEquals(3, manager.cache.getCount());

        // With the directory removed, saving succeeds, and only then is the cache emptied.
        assertTrue(file.delete());
        manager.runAction(1);
        drain(manager);
        assertTrue(manager.cache.getEvents().isEmpty());
        // The saved bytes are encrypted, so the plain event name must not appear in them.
        assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("pay"));
        // A fresh TagentModel pointed at the same file name reads the saved lines back into plain
        // text without the manager that wrote them.
        List<String> saved = new TagentModel(app, new AgentProxy("77")) {{
            fileSetting = new TagentConfig().fileSetting;
        }}.readUploadList();
        saved.replaceAll(line -> line.replaceAll("stm=\\d+`$", ""));
        saved.sort(null);
        assertEquals(Arrays.asList("ev_ac=pay`amount=1`num=1`ev_vl=1`", "ev_ac=pay`amount=6`num=1`ev_vl=2`"), saved);
    }

    @Test
    public void uploadSendsTheSavedLinesOnceAndAnEmptyListLetsTheNextUploadRun() throws Exception {
        TagentManager manager = manager();
        // An upload with nothing saved must send no request.
        manager.runAction(2);
        drain(manager);
        assertTrue(server.received().isEmpty());

        String collector = System.getProperty("sdk.server");
        // Points the collector at an unreachable server, so the first save succeeds but its upload
        // fails. The earlier address is put back afterwards.
        System.setProperty("sdk.server", DeadServer.url());
        manager.onEvent("role", params());
        manager.runAction(1);
        manager.runAction(2);
        drain(manager);
        System.setProperty("sdk.server", collector);
        // With the collector restored, the next upload must send the line kept from the failed
        // attempt.
        manager.runAction(2);
        drain(manager);
        assertEquals(Arrays.asList("ev_ac=role`ev_vl=1`"), collected());
        assertEquals("tagent/collect", server.received().get(0).route);
        // A successful upload deletes the save file and counts a monitor event in the cache, with
        // rst=1 and size=1 for the one line sent.
        assertFalse(new File(app.getFilesDir(), new TagentConfig().fileSetting).exists());
        assertEquals(Integer.valueOf(1), manager.cache.getEvents().get("ev_ac=upSuc`ev_ct=monitor`rst=1`size=1`"));
    }

    @Test
    public void foregroundSessionThatPausesResumesAndTimesOutIsReportedWithItsTime() throws Exception {
        List<long[]> sessions = new ArrayList<>();
        List<String> pages = new ArrayList<>();
        // The detector is built directly with a listener that records each session's foreground
        // time, start time and page log.
        ForegroundDetector detector = new ForegroundDetector(app);
        detector.listener = new SessionListener() {
            @Override
            public void onSessionEnd(long foregroundTime, long startTime, String log) {
                sessions.add(new long[]{foregroundTime, startTime});
                pages.add(log);
            }

            @Override
            public void onPhoneState(long uniqueId, boolean stillWorking, boolean callByUser) {
            }
        };
        // Shortens the detector's timer to one second, so advancing the looper by a second ends
        // the session.
        detector.timerHandler.interval = 1000;
        long before = System.currentTimeMillis();
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(40);
        game.pause();
        Thread.sleep(200);
        game.resume();
        Thread.sleep(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The most foreground time the session can hold is the wall time since the start, minus
        // the 200 ms spent paused. The least is the two 40 ms stretches, which gives the 80
        // checked below.
        long bound = System.currentTimeMillis() - before - 200;

        assertEquals(1, sessions.size());
        assertTrue(sessions.get(0)[0] >= 80 && sessions.get(0)[0] <= bound);
        assertTrue(sessions.get(0)[1] >= before);
        // Expects two page entries, one for each foreground stretch, in the form
        // "class:number:number|".
        assertTrue(pages.get(0), pages.get(0).matches("(android.app.Activity:\\d+:\\d+\\|){2}"));
        // The timer is still running while the activity stays resumed. After the second pause and
        // a further second, a second session is reported and the timer stops.
        assertTrue(detector.timerHandler.running);

        Thread.sleep(10);
        game.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, sessions.size());
        assertFalse(detector.timerHandler.running);
    }
}
