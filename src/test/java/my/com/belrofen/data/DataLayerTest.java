/*
 * Checks two rules of the webservice layer against a local HttpServer on a free port, which the
 * calls reach through the belrofen.base_url system property. The first test shows that a good
 * reply is parsed, and that both an HTTP 500 and a stopped server come out as
 * NetworkUnavailableException. The second shows that a login reply missing a field counts as an
 * error, while the consent call still parses the same reply and prints none of the values it sent.
 * The property is JVM-wide, so the @After hook clears it after every test.
 */
package my.com.belrofen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.Scanner;

import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetBlackoutPeriod;
import my.com.belrofen.webservice.GetRegisterAccountConsent;
import my.com.belrofen.webservice.LoginWebservice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the data layer that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * System properties outlive the test, so leaving the local server's address set would point
     * later tests at a dead port.
     */
    @After
    public void clearBaseUrl() {
        System.clearProperty("belrofen.base_url");
    }

    @Test
    public void failedCallsReportTheNetworkError() throws Exception {
        // Answers a posted GetBlackoutPeriod under /ok/; anything else gets 500.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler takes every path; the body is read in full through the \A delimiter so the
        // apiKeyID check sees the whole posted text.
        server.createContext("/", exchange -> {
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            boolean ok = exchange.getRequestURI().getPath().equals("/ok/GetBlackoutPeriod") && body.contains("apiKeyID");
            byte[] reply = ("{\"d\":[{\"isError\":false,\"__type\":\"t\",\"startdate\":\"01/01/2020 00:00:00\","
                    + "\"enddate\":\"02/01/2020 00:00:00\",\"wording\":\"w\"}]}").getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no body, so the 500 reply ends right after
            // its headers.
            exchange.sendResponseHeaders(ok ? 200 : 500, ok ? reply.length : -1);
            if (ok) {
                exchange.getResponseBody().write(reply);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        System.setProperty("belrofen.base_url", base + "/ok/");
        assertEquals("w", GetBlackoutPeriod.getInstance().getBlackoutPeriodDates().get(0).getWording());
        // Same server, but the path no longer matches, so the 500 must surface as
        // NetworkUnavailableException rather than as an empty or partial result.
        System.setProperty("belrofen.base_url", base + "/broken/");
        assertNetworkError();
        // With the server stopped the connection itself fails; resetting to /ok/ below makes the
        // outage, not the path, the only cause of the error.
        server.stop(0);
        System.setProperty("belrofen.base_url", base + "/ok/");
        assertNetworkError();
    }

    @Test
    public void aLoginReplyMissingAFieldIsAnErrorAndConsentRepliesAreNotPrinted() throws Exception {
        // Answers every action with the same reply: a success entry without userName.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] reply = ("{\"d\":[{\"isError\":false,\"message\":\"m\",\"email\":\"a@b.c\",\"displayName\":\"A\","
                + "\"userID\":\"u1\",\"consent\":\"c\",\"accountNum\":\"1\",\"accountHolderName\":\"A\","
                + "\"accountHolderICNo\":\"800101145678\",\"accountHolderICNoNew\":\"800101145678\"}]}").getBytes("UTF-8");
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("belrofen.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            // The reply has no userName, so authentication must report an error even though the
            // entry says isError is false.
            assertTrue(LoginWebservice.getInstance().authenticateUser("a@b.c", "pw").isError());
            // Output is captured only from here on, so only what the consent call prints is
            // checked.
            System.setOut(new PrintStream(printed, true));
            assertEquals("c", GetRegisterAccountConsent.getInstance().getConsentRegisterAccount("u1", "1", "800101145678", "a@b.c").getConsent());
        } finally {
            System.setOut(out);
            server.stop(0);
        }
        // The account holder value sent in the request and echoed in the reply must not appear in
        // anything printed.
        assertFalse(printed.toString().contains("800101145678"));
    }

    /**
     * The AssertionError that fail throws is not taken by the catch below, so the helper passes
     * only when the call throws NetworkUnavailableException.
     */
    private void assertNetworkError() {
        try {
            GetBlackoutPeriod.getInstance().getBlackoutPeriodDates();
            fail("no network error");
        } catch (NetworkUnavailableException expected) {
        }
    }
}
