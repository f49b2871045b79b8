package my.com.belrofen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Scanner;

import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.webservice.GetBlackoutPeriod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the data layer that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @After
    public void clearBaseUrl() {
        System.clearProperty("belrofen.base_url");
    }

    @Test
    public void failedCallsReportTheNetworkError() throws Exception {
        // Answers a posted GetBlackoutPeriod under /ok/; anything else gets 500.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            boolean ok = exchange.getRequestURI().getPath().equals("/ok/GetBlackoutPeriod") && body.contains("apiKeyID");
            byte[] reply = ("{\"d\":[{\"isError\":false,\"__type\":\"t\",\"startdate\":\"01/01/2020 00:00:00\","
                    + "\"enddate\":\"02/01/2020 00:00:00\",\"wording\":\"w\"}]}").getBytes("UTF-8");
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
        System.setProperty("belrofen.base_url", base + "/broken/");
        assertNetworkError();
        server.stop(0);
        System.setProperty("belrofen.base_url", base + "/ok/");
        assertNetworkError();
    }

    private void assertNetworkError() {
        try {
            GetBlackoutPeriod.getInstance().getBlackoutPeriodDates();
            fail("no network error");
        } catch (NetworkUnavailableException expected) {
        }
    }
}
