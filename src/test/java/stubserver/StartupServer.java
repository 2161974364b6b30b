package stubserver;

import java.lang.reflect.Field;
import java.util.Map;

/** Test access to the stand-in server's state for the start-up tests (same package as StubServer). */
public final class StartupServer {
    /** How many answers answerError has given. */
    public static final java.util.concurrent.atomic.AtomicInteger errorsAnswered = new java.util.concurrent.atomic.AtomicInteger();

    private StartupServer() {
    }

    /** From now on, path answers HTTP status with the body {"statusCode":status}, as the real server's errors do. */
    public static void answerError(StubServer server, String path, final int status) throws ReflectiveOperationException {
        answerError(server, path, status, 0);
    }

    /** As above, each answer leaving delayMillis after its request came in. */
    @SuppressWarnings("unchecked")
    public static void answerError(StubServer server, String path, final int status, final long delayMillis) throws ReflectiveOperationException {
        Field endpoints = StubServer.class.getDeclaredField("endpoints");
        endpoints.setAccessible(true);
        ((Map<String, StubServer.Endpoint>) endpoints.get(server)).put(path, r -> {
            errorsAnswered.incrementAndGet();
            Thread.sleep(delayMillis);
            throw new StubServer.Failure(status);
        });
    }

    /** From now on, path answers with body (as JSON), whatever the request. */
    @SuppressWarnings("unchecked")
    public static void answer(StubServer server, String path, final Object body) throws ReflectiveOperationException {
        Field endpoints = StubServer.class.getDeclaredField("endpoints");
        endpoints.setAccessible(true);
        ((Map<String, StubServer.Endpoint>) endpoints.get(server)).put(path, r -> body);
    }

    public static String name(StubServer server, String registerID) {
        return user(server, registerID).name;
    }

    public static String facebook(StubServer server, String registerID) {
        return user(server, registerID).facebook;
    }

    public static String pushToken(StubServer server, String registerID) {
        return user(server, registerID).pushToken;
    }

    public static long number(StubServer server, String registerID) {
        return user(server, registerID).number;
    }

    public static String thumb(StubServer server, String registerID) {
        return user(server, registerID).thumb;
    }

    public static void addFilter(StubServer server, String registerID, long number, String name) {
        user(server, registerID).filters.put(number, name);
    }

    public static void addNotification(StubServer server, String registerID, String title, String text) {
        server.notice(user(server, registerID), title, text);
    }

    private static StubServer.User user(StubServer server, String registerID) {
        StubServer.User user = server.users.get(registerID);
        if (user == null) throw new AssertionError("no user " + registerID + " on the stand-in server");
        return user;
    }
}
