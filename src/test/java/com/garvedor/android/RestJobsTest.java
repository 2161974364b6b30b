package com.garvedor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** REST transport (RestClient, RetryCallback, ErrorHandler) against the stand-in server, through the app's caller lookup. */
@RunWith(RobolectricTestRunner.class)
public class RestJobsTest {
    @Rule
    public StubServerRule server = new StubServerRule("Ali Veli", "+905321112233");

    private final Application app = RuntimeEnvironment.getApplication();

    /** LookupCache.lookup (search.php through RestClient.enqueue), waiting for its callback. */
    private LookupCache.LookupResult lookup(String number) throws InterruptedException {
        final LookupCache.LookupResult[] result = new LookupCache.LookupResult[1];
        LookupCache.lookup(new PhoneNumber(number), "search", r -> result[0] = r);
        for (long end = System.currentTimeMillis() + 20000; result[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void registeredUserLooksUpOwnNumber() throws Exception {
        LookupCache.LookupResult result = lookup("+905321112233");

        assertEquals(LookupCache.LookupSource.API, result.source);
        assertEquals("Ali Veli", result.user.getName());
        assertTrue(result.user.isUser());
        assertEquals(905321112233L, result.user.getNumber().getLongNumber());
    }

    /** The first user's phone book, while that user is signed in. */
    public static class PhoneBook extends QueryOnlyProvider {
        static boolean shown = true;
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (shown) cursor.addRow(new Object[]{"Pizza Shop", "+90 500 123 45 67"});
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void phoneBookOfOneUserNamesTheNumberForAnother() throws Exception {
        PhoneBook.shown = true;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        DisplayUtils.startSync(app);
        PhoneBook.shown = false;

        server.register("Bob", "+905559998877");
        LookupCache.LookupResult result = lookup("+905001234567");

        assertEquals(LookupCache.LookupSource.API, result.source);
        assertEquals("Pizza Shop", result.user.getName());
        assertFalse(result.user.isUser());
    }

    @Test
    public void unknownAccountIsLoggedOut() throws Exception {
        server.server.users.clear();

        lookup("+905001234567");

        assertNull(Preferences.getString("registerID", null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StartActivity_.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void errorRepliesOtherThan401And500GoBackToTheCaller() throws Exception {
        retrofit2.Response<?> refused = RestClient.getApi(app).purchasePremiumSubscription("order", "token", "sig", "{}").execute();

        assertEquals(402, ErrorHandler.handleError(app, refused).statusCode);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bodyThatFailsToDecryptIsAServerError() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        plain.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "{\"status\":true,\"data\":{\"number\":905001234567}}".getBytes("UTF-8");
            exchange.getResponseHeaders().set("KEY", "k");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        try {
            server.point("http://127.0.0.1:" + plain.getAddress().getPort() + "/");
            LookupCache.LookupResult result = lookup("+905001234567");

            assertEquals(LookupCache.LookupSource.CONNECTION_ERROR, result.source);
            assertEquals(4, hits.get()); // RetryCallback: the call and three resends
            assertEquals(app.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        } finally {
            plain.stop(0);
        }
    }
}
