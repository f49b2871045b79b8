package my.com.belrofen.start;

import server.ReplacementServer;

/** TEMPORARY until the coordinator's my.com.belrofen.TestServer exists. */
class TestServer {
    static ReplacementServer start() throws java.io.IOException {
        ReplacementServer s = ReplacementServer.start(0);
        System.setProperty("belrofen.base_url", s.baseUrl());
        return s;
    }
}
