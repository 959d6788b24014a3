/*
 * Builds each analytics reporter on the Robolectric Application, drives it through the calls the
 * SDK makes, and compares the lines logged under that SDK's tag with an expected list of call
 * lines. Kind bundles a reporter constructor with its log tag, the config keys whose absence must
 * silence it, and whether a non-Application context silences it. Every test reads the log through
 * reached, which also clears it, so each assertion sees only what was logged since the previous
 * read. started initialises a reporter and throws away its init lines, so later assertions see
 * only event calls; config and role supply the shared inputs.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.lanrato.h5gamessdk.SQGamesSDKImpl;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

/** The reporters of the ad and attribution SDKs, built on the Application as the SDK builds them. */
@RunWith(RobolectricTestRunner.class)
public class ReportersTest {
    /**
     * Reporters are built and initialised on this Application; the needsApp flag is about swapping
     * it for an Activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A reporter, its SDK's log tag, the config keys it requires, whether it requires the Application. */
    private static final class Kind {
        /**
         * Builds a fresh reporter from a context, so every scenario starts with no state carried
         * over from an earlier one.
         */
        final Function<Context, BaseDataReporter> make;
        /**
         * Tag the SDK's calls are logged under; reached reads it back.
         */
        final String sdk;
        /**
         * Keys that, removed one at a time, must leave the SDK with no logged calls at all.
         */
        final List<String> required;
        /**
         * True when init on an Activity must log nothing; false means init and a registration
         * still log two lines.
         */
        final boolean needsApp;

        Kind(Function<Context, BaseDataReporter> make, String sdk, boolean needsApp, String... required) {
            this.make = make;
            this.sdk = sdk;
            this.needsApp = needsApp;
            // Arrays.asList gives a fixed-size view of the varargs array, which is enough because
            // the list is only iterated.
            this.required = Arrays.asList(required);
        }
    }

    /**
     * Of the five kinds, only JRTT has needsApp false, and only JRTT and KS require app_channel.
     */
    private static final Kind BAIDU = new Kind(BaiduReporter::new, "BaiduAction", true, "app_id", "app_name");
    private static final Kind GDT = new Kind(GDTReporter::new, "GDTAction", true, "app_id", "app_key");
    private static final Kind JRTT = new Kind(JRTTReporter::new, "AppLog", false, "app_id", "app_name", "app_channel");
    private static final Kind KS = new Kind(KSReporter::new, "TurboAgent", true, "app_id", "app_name", "app_channel");
    private static final Kind PDD = new Kind(PDDReporter::new, "PAPAction", true, "app_id", "app_key");
    /**
     * The order here must match the rows of every expected table that the tests index by i.
     */
    private static final Kind[] KINDS = {BAIDU, GDT, JRTT, KS, PDD};

    /** Event params from name, value pairs. */
    public static HashMap<String, Object> map(Object... namesAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        // Reads two arguments per step, so it expects an even count with a String at each even
        // index; map("a", 1, "b", 2) runs i = 0 and i = 2.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    static HashMap<String, Object> config() {
        // Holds every key any Kind requires, so a full config starts each SDK and removing a
        // single key tests that key's guard.
        return map("app_id", "123", "app_name", "game", "app_key", "key1", "app_channel", "chan");
    }

    static HashMap<String, Object> role() {
        Bundle role = new Bundle();
        // The five role fields go into a Bundle under role_info; the first test expects JRTT to
        // turn these same values into JSON under other names such as gamerole_id.
        for (String[] field : new String[][]{{"roleId", "r1"}, {"roleName", "Ann"}, {"serverId", "s1"},
                {"serverName", "S1"}, {"roleLevel", "12"}}) {
            role.putString(field[0], field[1]);
        }
        return map("role_info", role);
    }

    /** The lines the SDK stand-in logged since the last call. */
    private static List<String> reached(String sdk) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(sdk)) {
            lines.add(item.msg);
        }
        // ShadowLog.clear drops every tag, so the next call returns only newer lines; without it
        // an assertion would also see lines from earlier steps.
        ShadowLog.clear();
        return lines;
    }

    private BaseDataReporter started(Kind kind) {
        BaseDataReporter reporter = kind.make.apply(app);
        // Init lines are read and discarded here, so a test that uses started sees only the events
        // it sends afterwards.
        reporter.init(app, config());
        reached(kind.sdk);
        return reporter;
    }

    @Test
    public void eachReporterPassesTheSdksEventsOn() {
        // The JSON that JRTT is expected to send for both the create and the update event, built
        // from the values in role().
        String role = "{\"gamerole_id\":\"r1\",\"gamerole_name\":\"Ann\",\"server_id\":\"s1\",\"server_name\":\"S1\",\"level\":\"12\"}";
        // One row per kind in KINDS order; rows differ in length because each kind passes on only
        // some of the calls below. For example, the first row's pay of money "6" with roi_state
        // "0" is logged as purchase_money 100.
        String[][] expected = {
                {"setPrintLog(true)", "init(123, key1)", "setPrivacyStatus(1)", "setOaid(oaid-1)",
                        "logAction(REGISTER, {\"reg_type\":\"mobile\",\"reg_uid\":\"u1\"})",
                        "logAction(PURCHASE, {\"purchase_money\":100})", "logAction(CREATE_ROLE)", "logAction(UPGRADE)",
                        "onRequestPermissionsResult(7, [camera], [0])"},
                {"init(123, key1)", "setUserUniqueId(u1)", "onRegister(REGISTER, true)",
                        "logAction(ADD_TO_CART, {\"outer_action_id\":\"" + CommonUtils.getUnionDeviceId(app) + "\"})",
                        "onPurchase(充值, 充值金额, , 1, , CNY, 100, true)", "logAction(START_APP)"},
                {"init(123/chan)", "setUserUniqueID(u1)", "onEventRegister(mobile, true)",
                        "onEventPurchase(null, null, null, 1, null, ¥, true, 1)", "onEventV3(create_gamerole, " + role + ")",
                        "onEventV3(update_level, " + role + ")", "onResume()", "onPause()"},
                {"init(123/game)", "onAppActive()", "onRegister()", "onPay(1)", "onGameCreateRole(Ann)", "onGameUpgradeRole(12)"},
                {"init(123, key1, true)", "onEventRegister(4, true)", "onEventOrderWay(2, 100, true)"},
        };
        // Every kind gets a new reporter and the same call sequence, so the only thing that
        // differs between rows is the reporter.
        for (int i = 0; i < KINDS.length; i++) {
            BaseDataReporter reporter = KINDS[i].make.apply(app);
            reporter.init(app, config());
            reporter.onLaunchApp();
            reporter.setOAID("oaid-1");
            reporter.setUniqueUid("u1");
            reporter.reportRegEvent(map("account_type", 3));
            reporter.reportPayEvent(map("money", "6", "login_account", "u1", "roi_state", "0"));
            reporter.reportRoleCreateEvent(role());
            reporter.reportRoleUpdateEvent(role());
            reporter.reportEnterGameEvent(role());
            reporter.onResume();
            reporter.onPause();
            reporter.onRequestPermissionsResult(7, new String[]{"camera"}, new int[]{0});
            reporter.onExitApp();
            // The tag is the assertion message, so a failure names the row that differed.
            assertEquals(KINDS[i].sdk, Arrays.asList(expected[i]), reached(KINDS[i].sdk));
        }
    }

    @Test
    public void kwaiPagesFollowTheGameActivityThatTheSdkGets() {
        // The manager's reporter field is replaced by reflection, so the SDK's lifecycle calls
        // reach this started KS reporter.
        ReflectionHelpers.setField(SDKAppManager.getInstance(), "reporter", started(KS));
        // setup() drives the activity through create, start and resume before the SDK sees it.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SQGamesSDKImpl sdk = new SQGamesSDKImpl();
        sdk.onCreate(game);
        sdk.onResume(game);
        sdk.onPause(game);
        // Only the two page calls are expected; onCreate logs nothing for this reporter.
        assertEquals(Arrays.asList("onPageResume(Activity)", "onPagePause(Activity)"), reached(KS.sdk));
    }

    @Test
    public void aMissingSettingOrAContextNotTheApplicationSilencesTheReporter() {
        // Built but not set up, since here it only serves as a Context that is not the
        // Application.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        for (Kind kind : KINDS) {
            // Each required key is removed from its own fresh config, which proves that every
            // single key is needed, not just the full set.
            for (String key : kind.required) {
                BaseDataReporter reporter = kind.make.apply(app);
                HashMap<String, Object> config = config();
                config.remove(key);
                reporter.init(app, config);
                reporter.reportRegEvent(map("account_type", 2));
                assertEquals(kind.sdk + " without " + key, new ArrayList<String>(), reached(kind.sdk));
            }
            BaseDataReporter reporter = kind.make.apply(app);
            reporter.init(activity, config());
            reporter.reportRegEvent(map("account_type", 2));
            // Two lines means init plus the registration, which is what JRTT logs; the kinds with
            // needsApp log nothing on an Activity.
            assertEquals(kind.sdk + " on an activity", kind.needsApp ? 0 : 2, reached(kind.sdk).size());
        }
    }

    @Test
    public void registrationOfUnknownTypeIsDroppedAndAnAccountIsNotAPhone() {
        // One line per kind: type 0 logs nothing, and type 2 is logged as an account, whereas type
        // 3 in the first test was logged as mobile by the first and third kinds.
        String[] account = {"logAction(REGISTER, {\"reg_type\":\"account\",\"reg_uid\":\"\"})", "onRegister(REGISTER, true)",
                "onEventRegister(account, true)", "onRegister()", "onEventRegister(3, true)"};
        for (int i = 0; i < KINDS.length; i++) {
            BaseDataReporter reporter = started(KINDS[i]);
            reporter.reportRegEvent(map("account_type", 0));
            reporter.reportRegEvent(map("account_type", 2));
            assertEquals(KINDS[i].sdk, Arrays.asList(account[i]), reached(KINDS[i].sdk));
        }
    }

    @Test
    public void payAmountFollowsTheRoiFlagAndSandboxPaysAreNotReported() {
        BaseDataReporter baidu = started(BAIDU);
        // Seven pay calls in all, counting the two below, yield only four lines, so three of them
        // log nothing.
        for (String flag : new String[]{"2", "0.5", "1.5", "-2", "-1"}) {
            baidu.reportPayEvent(map("money", "30", "roi_state", flag));
        }
        baidu.reportPayEvent(map("money", "30")); // the online "-1" stays
        // The stored first-day value is written before the last call, so that call runs with this
        // record in place; its line is the last amount.
        ApplicationPrefUtils.setString(app, "key_user_first_day", "key_reporter_2000-01-01");
        baidu.reportPayEvent(map("money", "30", "roi_state", "-2"));
        List<String> amounts = new ArrayList<>();
        for (String line : reached(BAIDU.sdk)) {
            // Removing every non-digit leaves only the amount, for example 3000 from
            // logAction(PURCHASE, {"purchase_money":3000}).
            amounts.add(line.replaceAll("\\D", ""));
        }
        assertEquals(Arrays.asList("3000", "1500", "100", "3000"), amounts);

        BaseDataReporter jrtt = started(JRTT);
        // With pay_debug_flag 1 the pay is not reported; only the call with flag 0 produces the
        // single expected line.
        jrtt.reportPayEvent(map("money", "30", "pay_debug_flag", 1));
        jrtt.reportPayEvent(map("money", "30", "pay_debug_flag", 0));
        assertEquals(Arrays.asList("onEventPurchase(null, null, null, 1, null, ¥, true, 1)"), reached(JRTT.sdk));

        Kind[] kinds = {BAIDU, GDT, KS, PDD};
        // money "2.10" with flag "2" is logged as 210 hundredths by three kinds, while KS logs
        // onPay(2), the whole part only.
        String[] decimal = {"logAction(PURCHASE, {\"purchase_money\":210})", "onPurchase(充值, 充值金额, , 1, , CNY, 210, true)",
                "onPay(2)", "onEventOrderWay(2, 210, true)"};
        for (int i = 0; i < kinds.length; i++) {
            started(kinds[i]).reportPayEvent(map("money", "2.10", "roi_state", "2"));
            List<String> lines = reached(kinds[i].sdk);
            // Only the last line is checked, so any line the pay call logs before it does not
            // affect the result.
            assertEquals(kinds[i].sdk, decimal[i], lines.get(lines.size() - 1));
        }
    }
}
