package my.com.belrofen;

import server.ReplacementServer;

/**
 * Starts a fresh replacement server for a test and points the app at it. Robolectric keeps static
 * fields from one test to the next, so the app's singletons that hold a context or the signed-in
 * user are dropped too, as in a new process.
 */
public final class TestServer {

    private static ReplacementServer current;

    private TestServer() {
    }

    public static ReplacementServer start() {
        if (current != null)
            current.stop();
        try {
            current = ReplacementServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("belrofen.base_url", current.baseUrl());
        clear(my.com.belrofen.util.ApplicationData.class, "instance");
        clear(my.com.belrofen.util.UserSessionManager.class, "instance");
        clear(my.com.belrofen.webservice.GetNewsListWebservice.class, "aInstance");
        return current;
    }

    private static void clear(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
