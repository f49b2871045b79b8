package my.com.belrofen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import my.com.belrofen.bean.BlackoutPeriod;
import my.com.belrofen.bean.NewsBean;
import my.com.belrofen.sqlite.DatabaseHelper;
import my.com.belrofen.sqlite.model.NewsModel;
import my.com.belrofen.util.CommonActions;
import my.com.belrofen.util.NetworkUnavailableException;
import my.com.belrofen.util.UserSessionManager;
import my.com.belrofen.webservice.GetBlackoutPeriod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules of the data layer that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /** The form the service sends startdate and enddate in. */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
    private static final long HOUR = 3600000L;

    @After
    public void clearBaseUrl() {
        System.clearProperty("belrofen.base_url");
    }

    @Test
    public void blackoutBlocksOnlyInsideTheStoredPeriod() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CommonActions ca = new CommonActions(activity);
        long now = System.currentTimeMillis();

        assertTrue(ca.checkBlackoutDate());
        storePeriod(ca, now + HOUR, now + 2 * HOUR);
        assertTrue(ca.checkBlackoutDate());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        storePeriod(ca, now - HOUR, now + HOUR);
        UserSessionManager.getInstance(activity).logoutUser();
        assertFalse(ca.checkBlackoutDate());
        assertEquals("Closed for upgrade", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private void storePeriod(CommonActions ca, long start, long end) {
        BlackoutPeriod period = new BlackoutPeriod();
        period.setStartdate(FORMAT.format(new Date(start)));
        period.setEnddate(FORMAT.format(new Date(end)));
        period.setWording("Closed for upgrade");
        ca.savePreferences("blackout_dates", new Gson().toJson(period));
    }

    @Test
    public void newsCacheKeepsStoredOrderUntilReplaced() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getAllNewsModels().size());
        db.createNews(news("Tariff"));
        db.createNews(news("Outage"));
        assertEquals("Tariff,Outage", titles(db));
        db.deleteNewsTable();
        db.createNews(news("Award"));
        assertEquals("Award", titles(db));
    }

    private NewsBean news(String title) {
        NewsBean newsBean = new NewsBean();
        newsBean.setTitle(title);
        return newsBean;
    }

    private String titles(DatabaseHelper db) {
        StringBuilder titles = new StringBuilder();
        for (NewsModel newsModel : db.getAllNewsModels()) {
            titles.append(titles.length() > 0 ? "," : "").append(newsModel.getTitle());
        }
        return titles.toString();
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
