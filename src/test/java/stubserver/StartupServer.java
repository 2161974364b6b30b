package stubserver;

import java.lang.reflect.Field;
import java.util.Map;

/** Test access to the stand-in server's state for the start-up tests (same package as StubServer). */
public final class StartupServer {
    private StartupServer() {
    }

    /** From now on, path answers HTTP status with the body {"statusCode":status}, as the real server's errors do. */
    @SuppressWarnings("unchecked")
    public static void answerError(StubServer server, String path, final int status) throws ReflectiveOperationException {
        Field endpoints = StubServer.class.getDeclaredField("endpoints");
        endpoints.setAccessible(true);
        ((Map<String, StubServer.Endpoint>) endpoints.get(server)).put(path, r -> {
            throw new StubServer.Failure(status);
        });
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
