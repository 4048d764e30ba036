/*
 * Runs the session, JavaScript bridge and service-call code against a local HTTP server that
 * records each request and replies with a JSON message carrying the current status. setUp points
 * SystemConstant's protocol and domain at that server by reflection and registers a finish
 * listener on the shared Volley queue. tearDown removes the listener and stops the server. Tests
 * read posted bodies through nextPost, which waits for both the server's record and the queue's
 * finish event while pumping the main looper.
 */
package quamelio.com.quamelio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import quamelio.com.quamelio.utils.ServiceCall;
import quamelio.com.quamelio.utils.ServiceResponse;
import quamelio.com.quamelio.utils.UserSessionManager;
import quamelio.com.quamelio.utils.VolleySingleton;

/** Jobs 3 to 8, with a local server in place of the school's. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

    /**
     * Filled by the server thread with one "path body" string per request.
     */
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    /**
     * Gets each Volley request once it finishes, so a test knows its reply was delivered or
     * failed.
     */
    private final BlockingQueue<Object> finished = new LinkedBlockingQueue<>();
    private final RequestQueue.RequestFinishedListener<Object> onFinished = finished::add;
    private final RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = context.getSharedPreferences("quamelio.usersession", 0);
    private final UserSessionManager session = new UserSessionManager(context);
    private HttpServer server;
    /**
     * Status the server replies with; a test changes it before posting to get an error reply.
     */
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the domain.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes()));
            // The message echoes the status, for example "reply 200", so a test can tell which
            // reply it got.
            byte[] reply = ("{\"message\":\"reply " + status + "\"}").getBytes();
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        for (String[] constant : new String[][] {{"http_protocol", "http://"},
                {"domain_name", "127.0.0.1:" + server.getAddress().getPort()}}) {
            java.lang.reflect.Field field = SystemConstant.class.getDeclaredField(constant[0]);
            field.setAccessible(true);
            field.set(null, constant[1]);
        }
        queue.addRequestFinishedListener(onFinished);
    }

    @After
    public void tearDown() {
        // The queue is process-wide, so a listener left registered would keep collecting requests
        // from later tests.
        queue.removeRequestFinishedListener(onFinished);
        server.stop(0);
    }

    /** The body that the server got at the service path, once its reply has been delivered. */
    private JSONObject nextPost(String service) throws Exception {
        // Waiting on both queues keeps the test from ending before Volley has delivered the reply
        // and run any callback.
        String request = (String) await(received);
        await(finished);
        assertTrue(request, request.startsWith("/api/v1/" + service + " "));
        // The substring starts at the space, and JSONObject skips leading whitespace, so
        // "/api/v1/svc {"a":1}" parses to {"a":1}.
        return new JSONObject(request.substring(request.indexOf(' ')));
    }

    /** Runs the main looper, where Volley delivers, for up to ten seconds. */
    private static Object await(BlockingQueue<Object> items) throws InterruptedException {
        // 1000 rounds of a 10 ms poll give the ten seconds. Each round first idles the main looper
        // so that pending Volley deliveries run.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object item = items.poll(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("nothing arrived");
    }

    @Test
    public void pageSavesLoginAndPostsStoredToken() throws Exception {
        // getSequenceNumber itself advances the counter by one. A second read of sequence + 1
        // therefore means saveFCMToken added no request while no user_id was stored.
        int sequence = queue.getSequenceNumber();
        session.saveFCMToken("fcm-1");
        assertEquals("no user: nothing queued", sequence + 1, queue.getSequenceNumber());
        // SaveDetails stores the user and token and then leads to a post of the push token saved
        // above.
        new WebAppInterface(context).callXCode("SaveDetails", "7", "tok");
        assertEquals("7", pref.getString("user_id", null));
        assertEquals("tok", pref.getString("token", null));
        assertTrue(session.isLoggedIn());
        JSONObject posted = nextPost("quamelio/postAPIData");
        assertEquals("7", posted.getString("user_id"));
        assertEquals("fcm-1", posted.getString("fcm_token"));
    }

    /**
     * Passes only if the last call throws NullPointerException. A failed assertion earlier would
     * end the test with a different error.
     */
    @Test(expected = NullPointerException.class)
    public void pageClearsLoginOtherTypesDoNothingNullThrows() {
        pref.edit().putString("user_id", "7").putString("token", "tok").commit();
        WebAppInterface bridge = new WebAppInterface(context);
        bridge.callXCode("Other", null, null);
        assertTrue(session.isLoggedIn());
        bridge.callXCode("ClearDetails", null, null);
        assertEquals("NA", pref.getString("user_id", null));
        assertEquals("NA", pref.getString("token", null));
        assertFalse(session.isLoggedIn());
        bridge.callXCode(null, "7", "tok");
    }

    @Test
    public void pushTokenIsStoredAndPostedForStoredUser() throws Exception {
        // Only a user_id is stored, and that alone is enough for saveFCMToken to post.
        pref.edit().putString("user_id", "9").commit();
        session.saveFCMToken("fcm-2");
        assertEquals("fcm-2", pref.getString("fcm_toekn", null));
        JSONObject posted = nextPost("quamelio/postAPIData");
        assertEquals("9", posted.getString("user_id"));
        assertEquals("fcm-2", posted.getString("fcm_token"));
        assertEquals("Android", posted.getString("app_os"));
        assertEquals("app_fcm_token_save", posted.getString("context"));
    }

    @Test
    public void serviceReplyReachesCallbackOnMainThread() throws Exception {
        BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
        // The callback checks that it runs on the main looper, where Volley posts its results.
        ServiceCall.postAnonymousServiceCall(context, new JSONObject().put("a", 1), "svc", response -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            replies.add(response);
        });
        assertEquals(1, nextPost("svc").getInt("a"));
        assertEquals("reply 200", ((ServiceResponse) await(replies)).getMessage());
    }

    @Test
    public void errorReplyNeverReachesCallback() throws Exception {
        // A 400 reply takes the error path. If the callback were reached, fail() would throw out
        // of the looper idle inside nextPost.
        status = 400;
        ServiceCall.postAnonymousServiceCall(context, new JSONObject(), "svc", response -> fail());
        // nextPost waits for the finish event, so any error delivery has run by the time the test
        // ends.
        nextPost("svc");
    }

    @Test
    public void trimMessageReadsKeyOrGivesNull() {
        assertEquals("hi", ServiceCall.trimMessage("{\"message\":\"hi\"}", "message"));
        // Non-JSON text and a reply without the key both give null rather than throwing.
        assertNull(ServiceCall.trimMessage("<html>oops</html>", "message"));
        assertNull(ServiceCall.trimMessage("{\"error\":\"hi\"}", "message"));
    }

    @Test
    public void sessionValuesKeptInPreferences() {
        session.setLoginStatus(true);
        assertTrue(pref.getBoolean("login_status", false));
        // Keys that were never written read back as "NA", the same value ClearDetails stores.
        assertEquals("NA", session.getSessionValue("absent"));
    }
}
