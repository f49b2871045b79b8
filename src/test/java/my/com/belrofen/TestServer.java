package my.com.belrofen;

import server.ReplacementServer;

/** Starts a fresh replacement server for a test and points the app at it. */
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
        return current;
    }
}
