package my.com.belrofen.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import my.com.belrofen.util.Constants;

/**
 * Talks HTTP to the web service. Every call returns the reply's bytes or throws: a failed
 * connection and a reply outside 2xx are both failures, and null is never returned.
 */
public class ConnectivityManager {

    /**
     * System property that points the app at another server (a local replacement); read at each
     * call, Constants.BASE_URL when unset.
     */
    public static final String BASE_URL_PROPERTY = "belrofen.base_url";

    private static ConnectivityManager instance;

    private ConnectivityManager() {
    }

    public static ConnectivityManager getInstance() {
        if (instance == null) {
            instance = new ConnectivityManager();
        }
        return instance;
    }

    /**
     * POSTs the JSON body to the base URL plus the action name.
     */
    public byte[] callService(String actionName, ByteArrayOutputStream body) throws IOException {
        return callServicewithURL(baseUrl(), actionName, body);
    }

    public static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, Constants.BASE_URL);
    }

    /**
     * A fixed address of the billing servers: as written, or on the setting's host when one is given.
     */
    public static String serverAddress(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null) {
            return url;
        }
        URI server = URI.create(base);
        return url.replaceFirst("^[a-z]+://[^/]+", server.getScheme() + "://" + server.getRawAuthority());
    }

    public byte[] callServicewithURL(String url, String actionName, ByteArrayOutputStream body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + actionName).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        OutputStream out = connection.getOutputStream();
        body.writeTo(out);
        out.close();
        return read(connection);
    }

    /**
     * GETs the URI. Failures come as unchecked exceptions.
     */
    public byte[] callService(URI uri) {
        try {
            return read((HttpURLConnection) uri.toURL().openConnection());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public InputStream loadBitmapInputStream(String url) throws IOException {
        return new ByteArrayInputStream(read((HttpURLConnection) new URL(url).openConnection()));
    }

    private byte[] read(HttpURLConnection connection) throws IOException {
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + connection.getURL());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                data.write(buffer, 0, n);
            }
            return data.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
