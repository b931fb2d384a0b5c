package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.protobuf.GeneratedMessage;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cyviro.core.KCore;
import cyviro.core.KLogin;
import cyviro.core.KPush;
import cyviro.core.KRegist;
import cyviro.model.KModelBase;
import cyviro.model.KModelCell;
import console.PhoneRunner;
import server.BackendServer;
import server.LocalBackend;

/**
 * The app's NetworkEngine against the backend stand-in on localhost: a doctor registered by SMS
 * code signs in with a password and gets the user id back; a wrong password gets the error the
 * app shows; a push reaches its listener.
 */
@RunWith(PhoneRunner.class)
public class NetworkTest {

    private BackendServer server;
    private NetworkEngine engine;
    private PrintStream stdout;
    private final ByteArrayOutputStream backendLog = new ByteArrayOutputStream();
    /**
     * Eleven digits, 139 then a random number zero-padded to eight: nextInt returning 4521 gives
     * 13900004521, so each test instance registers a number of its own.
     */
    private final String phone = "139" + String.format("%08d", new Random().nextInt(100000000));

    @Before
    public void setUp() throws Exception {
        stdout = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                backendLog.write(b);
                stdout.write(b);
            }
        }, true));
        // Must come before the Application is made: get() sets the server address properties that
        // the app reads at its start.
        server = LocalBackend.get();
        // the app's process starts: its Application sets up the engine
        RuntimeEnvironment.getApplication();
        engine = NetworkEngine.getInstance();
        // If the engine already counts as registered, sign out first so register() below starts
        // from a signed-out engine.
        if (engine.isRegisted2()) {
            signOut();
        }
        register("secret1");
        signOut();
    }

    @After
    public void tearDown() {
        System.setOut(stdout);
    }

    @Test
    public void loginComesBackWithTheUserId() throws Exception {
        Auth auth = new Auth(2);
        // Auth(2) waits for both the user id result and the user info that follows a success.
        engine.loginByPhoneUser(phone, "secret1", null, auth);
        await(auth.done);
        assertEquals(0, auth.retCode);
        assertEquals(0, auth.dataRetCode);
        assertNotNull(auth.userId);
        assertEquals(server.store().getString("phone", phone), auth.userId.getUserId());
        assertEquals(auth.userId.getUserId(), engine.getUserId2().getUserId());
        assertEquals(auth.userId.getUserId(), auth.userInfo.getUserId());
        assertEquals(phone, auth.userInfo.getBindInfo().getPhone());
    }

    @Test
    public void wrongPasswordGetsTheErrorTheAppShows() throws Exception {
        // One count is enough: onUserIdResult with a null user id counts down twice, and a second
        // count on an opened latch does nothing.
        Auth auth = new Auth(1);
        engine.loginByPhoneUser(phone, "not-the-password", null, auth);
        await(auth.done);
        assertNull(auth.userId);
        assertTrue(auth.dataRetCode != 0);
        // PageUtil turns the three return values into the text the app shows for this refusal,
        // which must equal this string.
        assertEquals("密码错误", PageUtil.getNetworkErrorMessage(auth.retCode, auth.dataRetCode, auth.dataRetString));
        assertTrue(!engine.isRegisted2());
    }

    @Test
    public void pushReachesItsListener() throws Exception {
        Auth auth = new Auth(2);
        engine.loginByPhoneUser(phone, "secret1", null, auth);
        await(auth.done);
        String userId = auth.userId.getUserId();

        final CountDownLatch pushed = new CountDownLatch(1);
        final AtomicReference<KModelCell.SCNotification> received = new AtomicReference<>();
        // The returned PushResult answers with a CSNotification naming the received notification's
        // id; that acknowledgement is what the loop below waits on.
        engine.registerPushListener(KPush.EPushCmd.EPC_SCNotification, (seqNo, pushId, cmd, data) -> {
            KModelCell.SCNotification n = (KModelCell.SCNotification) data;
            received.set(n);
            pushed.countDown();
            return new PushResult<Long, KPush.EPushCmd, GeneratedMessage>(pushId, KPush.EPushCmd.EPC_CSNotification,
                    KModelCell.CSNotification.newBuilder().addNotificationIds(n.getNts(0).getId()).build());
        });
        try {
            server.push(userId, KPush.EPushCmd.EPC_SCNotification, KModelCell.SCNotification.newBuilder()
                    .addNts(KModelCell.KNotification.newBuilder().setId("n1").setSummary("新的病人咨询")).build());
            // the push rides on the next answer the app gets
            Result alive = send(KCore.ECmd.Cmd_CSAlive, KLogin.CSAlive.newBuilder().setBuildno(124).build());
            assertEquals(0, alive.dataRetCode);
            await(pushed);
            assertEquals("新的病人咨询", received.get().getNts(0).getSummary());
            // the acknowledgement drops it at the stand-in
            long end = System.currentTimeMillis() + 10000;
            while (server.store().count("push", userId) > 0 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(0, server.store().count("push", userId));
        } finally {
            // Removed in finally so a failed assertion does not leave the listener registered on
            // the engine for this push command.
            engine.unregisterPushListener(KPush.EPushCmd.EPC_SCNotification);
        }
    }

    private void register(String password) throws Exception {
        Result code = send(KCore.ECmd.Cmd_CSGetCheckCode, KRegist.CSGetCheckCode.newBuilder()
                .setType(KRegist.ECheckType.ECTT_REGIST).setPhone(phone).build());
        assertEquals(0, code.dataRetCode);
        Matcher m = Pattern.compile("SMS code for " + phone + " \\(ECTT_REGIST\\): (\\d{6})").matcher(backendLog.toString("UTF-8"));
        assertTrue("no SMS code in the stand-in's log", m.find());
        Auth auth = new Auth(2);
        engine.registByPhone(phone, password, m.group(1), "", auth);
        await(auth.done);
        assertNotNull(auth.userId);
    }

    private void signOut() throws Exception {
        Auth auth = new Auth(1);
        engine.logout(auth);
        await(auth.done);
        assertTrue(!engine.isRegisted2());
    }

    private Result send(KCore.ECmd cmd, GeneratedMessage request) throws Exception {
        final Result result = new Result();
        engine.sendItem2(cmd, request, false, (seqNo, cmdId, retCode, dataRetCode, dataRetString, data) -> {
            result.retCode = retCode;
            result.dataRetCode = dataRetCode;
            result.data = data;
            result.done.countDown();
        });
        await(result.done);
        // Only the transport result is checked here; dataRetCode is left to the caller, as
        // register() and the push test check it.
        assertEquals(0, result.retCode);
        return result;
    }

    /**
     * Lets the main looper run (the engine batches there) until the latch opens.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        // With 20 ms waits, the 30 s limit allows about 1500 rounds of idling the looper; a latch
        // already at zero skips the loop entirely.
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(20, TimeUnit.MILLISECONDS);
        }
        // Fails with this message when the limit passed with counts still pending.
        assertEquals("no answer in time", 0, latch.getCount());
    }

    /**
     * One sendItem2 answer, filled by its callback before done opens.
     */
    private static class Result {
        final CountDownLatch done = new CountDownLatch(1);
        int retCode;
        int dataRetCode;
        GeneratedMessage data;
    }

    /**
     * Counts down on the user id result (and on the user info that follows a success) or on a
     * sign-out.
     */
    private static class Auth implements NetworkEngine.AuthCallback {
        /**
         * Set once to the number of results to wait for: 2 for sign-in or registration, 1 for
         * sign-out or an expected refusal.
         */
        final CountDownLatch done;
        volatile int retCode;
        volatile int dataRetCode;
        volatile String dataRetString;
        volatile KRegist.KUserId userId;
        volatile KModelBase.KUserInfo userInfo;

        Auth(int results) {
            done = new CountDownLatch(results);
        }

        @Override
        public void onLoginResult(boolean success, KRegist.KUserId userId, int retCode, String retString) {
            // Counts down without keeping any value; signOut() relies on this with a latch of one.
            done.countDown();
        }

        @Override
        public void onUserIdResult(int retCode, int dataRetCode, String dataRetString, KRegist.KUserId userId) {
            this.retCode = retCode;
            this.dataRetCode = dataRetCode;
            this.dataRetString = dataRetString;
            this.userId = userId;
            done.countDown();
            if (userId == null) {
                // a refusal gets no user info
                done.countDown();
            }
        }

        @Override
        public void onUserInfoResult(int retCode, int dataRetCode, String dataRetString, KModelBase.KUserInfo userInfo, boolean login) {
            // Fills userInfo, which loginComesBackWithTheUserId compares with the user id and the
            // phone number.
            this.userInfo = userInfo;
            done.countDown();
        }
    }
}
