/*
 * Stand-in for the billing web service of the app (the ASP.NET JSON service behind
 * Constants.BASE_URL, plus its bill PDF, images and payment gateway pages), which can't be had here.
 * JDK only. It answers every action that the app's webservice/ classes call, over the seed data in
 * stubs/server/seed.txt, which each start() loads afresh. The payment gateway answers unpaid: no
 * request marks a payment paid; only code among the tests may, by changing a Payment in payments.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ReplacementServer {
    /** Same path as Constants.BASE_URL; the action is the last path segment. */
    public static final String PATH = "/v4/my_billingssp.asmx/";
    public static final String PENDING = "Pending", UNPAID = "Unpaid", PAID = "Paid";
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    public static class User {
        public String id, email, password, displayName, dateCreated, lastLoginDate, deviceId;
    }

    /** A user's link to a bill account (links) or an RE account (reLinks); id is its userAccountID. */
    public static class Link {
        public String userId, accNum, description, type, id;
        public boolean owner;
    }

    /** A payment on a bill account. Only PAID payments count against the balance. */
    public static class Payment {
        public String transId, accNum, userId, date, channel, status, branchCode, branchName,
                custName, email, phone, ref, merchantId = "BELROFEN01", signature = "", returnUrl = "";
        public double amount;
    }

    /** The app's version as GetAppVersion reports it (seeded at the app's own 5; above 5 is outdated). */
    public int appVersion;
    /** The blackout period (dd/MM/yyyy HH:mm:ss) as GetBlackoutPeriod reports it. */
    public String blackoutStart, blackoutEnd, blackoutWording;
    public double tariff;
    /** Users by lower-case email. */
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Link> links = new ArrayList<>(), reLinks = new ArrayList<>();
    /** Payments by transaction id, oldest first. */
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    /** Codes "mailed" per lower-case email (also printed on the console). */
    public final Map<String, String> registrationCodes = new HashMap<>(), resetCodes = new HashMap<>();
    /** Last meter reading per bill account. */
    final Map<String, Integer> readings = new HashMap<>();
    /** Read-only seed rows by kind (the fields after the kind; see seed.txt). */
    final Map<String, List<String[]>> rows = new HashMap<>();
    final Random random = new Random();
    int seq;
    private HttpServer http;
    private final Actions actions = new Actions(this);

    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer s = new ReplacementServer();
        s.load(System.getProperty("belrofen.seed", "stubs/server/seed.txt"));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Billing service stand-in at " + s.baseUrl());
    }

    private void load(String file) throws IOException {
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1), r = Arrays.copyOfRange(f, 1, f.length);
            switch (f[0]) {
                case "config":
                    if (r[0].equals("version")) appVersion = Integer.parseInt(r[1]);
                    else if (r[0].equals("tariff")) tariff = Double.parseDouble(r[1]);
                    else if (r[0].equals("blackoutStart")) blackoutStart = r[1];
                    else if (r[0].equals("blackoutEnd")) blackoutEnd = r[1];
                    else if (r[0].equals("blackoutWording")) blackoutWording = r[1];
                    break;
                case "user":
                    User u = new User();
                    u.id = r[0]; u.email = r[1]; u.password = r[2]; u.displayName = r[3];
                    u.dateCreated = r[4]; u.lastLoginDate = r[5];
                    users.put(u.email.toLowerCase(), u);
                    break;
                case "link":
                case "relink":
                    Link k = new Link();
                    k.userId = r[0]; k.accNum = r[1]; k.owner = r[2].equals("true");
                    k.description = r[3]; k.type = r[4]; k.id = r[5];
                    (f[0].equals("link") ? links : reLinks).add(k);
                    break;
                case "payment":
                    Payment y = new Payment();
                    y.transId = r[0]; y.accNum = r[1]; y.userId = r[2]; y.date = r[3];
                    y.amount = Double.parseDouble(r[4]); y.channel = r[5]; y.status = r[6];
                    y.branchCode = r[7]; y.branchName = r[8]; y.custName = r[9]; y.email = r[10];
                    y.phone = r[11]; y.ref = r[12];
                    payments.put(y.transId, y);
                    break;
                default:
                    if (f[0].equals("account")) readings.put(r[0], Integer.valueOf(r[9]));
                    rows.computeIfAbsent(f[0], x -> new ArrayList<>()).add(r);
            }
        }
    }

    /** Seed rows of a kind whose field col equals val (all of the kind when val is null). */
    List<String[]> where(String kind, int col, String val) {
        List<String[]> l = new ArrayList<>();
        for (String[] r : rows.getOrDefault(kind, new ArrayList<>())) if (val == null || r[col].equals(val)) l.add(r);
        return l;
    }

    String[] row(String kind, String key) {
        List<String[]> l = where(kind, 0, key);
        return l.isEmpty() ? null : l.get(0);
    }

    User userById(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    void mail(String to, String text) {
        System.out.println("[mail to " + to + "] " + text);
    }

    static String sign(Payment y) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest((y.merchantId + y.transId
                + String.format("%.2f", y.amount) + "MYR" + "stand-in-secret").getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte c : h) b.append(String.format("%02x", c));
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private synchronized void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
            String host = x.getRequestHeaders().getFirst("Host");
            host = "http://" + (host != null ? host : "127.0.0.1:" + port());
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream is = x.getRequestBody();
            for (int c; (c = is.read()) >= 0; ) in.write(c);
            String body = in.toString("UTF-8").trim();
            Map<String, Object> p = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            if (body.startsWith("{")) p.putAll((Map<String, Object>) new Json(body).value());
            else form(body, p);
            Payment y = payments.get(String.valueOf(p.getOrDefault("Param2", p.getOrDefault("MERCHANT_TRANID", p.get("transId")))));
            if (name.endsWith(".png")) {
                send(x, 200, "image/png", png(name));
            } else if (name.equals("GetBillPDF")) {
                byte[] pdf = actions.billPdf(String.valueOf(p.get("accNum")));
                if (pdf == null) send(x, 404, "text/plain", "No bill for this account".getBytes());
                else send(x, 200, "application/pdf", pdf);
            } else if (name.startsWith("PaymentGateway") || name.equals("PayRedirect.aspx")) {
                // The card gateway page (form fields as PaymentWebViewActivity posts them) and the
                // FPX entry page: the attempt ends unpaid and the browser goes to the return address.
                if (y == null) {
                    page(x, 404, "Unknown transaction.");
                } else if (p.containsKey("SIGNATURE") && !sign(y).equals(p.get("SIGNATURE"))) {
                    page(x, 400, "Invalid payment signature.");
                } else {
                    y.channel = name.equals("PayRedirect.aspx") ? "FPX" : "Credit/Debit Card";
                    if (y.status.equals(PENDING)) y.status = UNPAID;
                    x.getResponseHeaders().set("Location", y.returnUrl + "?transId=" + y.transId);
                    x.sendResponseHeaders(302, -1);
                    x.close();
                }
            } else if (name.equals("PayReturn.aspx")) {
                page(x, y == null ? 404 : 200, y == null ? "Unknown transaction." : "Transaction " + y.transId
                        + " for account " + y.accNum + ", RM " + String.format("%.2f", y.amount) + ": " + y.status
                        + ".<p><a href=\"belrofen://receipt?transId=" + y.transId + "\">Back to the app</a>");
            } else {
                Object d = actions.d(name, p, host);
                if (d == null) send(x, 404, "text/plain", ("Unknown action " + name).getBytes());
                else send(x, 200, "application/json; charset=utf-8",
                        ("{\"d\":" + json(d) + "}").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private static void form(String s, Map<String, Object> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void page(HttpExchange x, int code, String html) throws IOException {
        send(x, code, "text/html; charset=utf-8", ("<html><body><h3>belroFen payment</h3><p>" + html
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        StringBuilder b = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
                b.append(b.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return b.length() == 0 ? "{}" : b.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) b.append(b.length() == 0 ? "[" : ",").append(json(e));
            return b.length() == 0 ? "[]" : b.append(']').toString();
        }
        b.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** A minimal JSON reader for request bodies: objects, arrays, strings, numbers, literals. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) { i++; return c == '{' ? m : l; }
                do {
                    if (c == '[') { l.add(value()); ws(); continue; }
                    String k = (String) value();
                    ws();
                    i++;
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    if (c == 'u') { c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; }
                    else if ("nrtbf".indexOf(c) >= 0) c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                }
                return b.toString();
            }
            int j = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(j, i);
            return t.equals("null") ? null : t.equals("true") || t.equals("false") ? (Object) Boolean.valueOf(t) : Double.valueOf(t);
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }

    /** A solid placeholder PNG, its colour picked from the file name. */
    static byte[] png(String name) throws IOException {
        int w = 96, h = 72, rgb = new int[]{0x1e5aa8, 0x2e8b57, 0xc0392b, 0xd4a017, 0x7d3c98, 0x16a085}[Math.abs(name.hashCode() % 6)];
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) { z.write(rgb >> 16); z.write(rgb >> 8); z.write(rgb); }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream hdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(hdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", hdr.toByteArray());
        chunk(o, "IDAT", raw.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }

    /** A one-page PDF showing the given lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td");
        for (String l : lines) text.append(" (").append(l.replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*");
        text.append(" ET");
        String[] obj = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < obj.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(obj[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }
}
