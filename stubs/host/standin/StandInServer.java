/*
 * Stand-in for the app's backend, which can't be had: one HTTPS server on 127.0.0.1:443 (setting
 * standin.address) that answers every host name the app names (the hosts file stubs/hosts maps them
 * to this machine and the build's keytool key is trusted through -Djavax.net.ssl.trustStore). It routes by path, reads its
 * data from the JSON file named by the setting standin.data, keeps what the app posts for the run,
 * and computes each answer from the data and the request. Pictures are plain placeholders.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    /** The API prefix every merchant endpoint shares. */
    public static final String API = "/customer/native_api/v2";

    public interface Handler {
        Answer handle(Call call) throws Exception;
    }

    /** One request: where it went, its query and form fields, and the groups of the route's pattern. */
    public static class Call {
        public final String method, host, path;
        public final Map<String, String> query, form;
        public final Matcher match;

        Call(String method, String host, String path, Map<String, String> query, Map<String, String> form, Matcher match) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.form = form;
            this.match = match;
        }

        public String group(int i) {
            return match.group(i);
        }

        /** A field from the form body, else from the query, else "". */
        public String field(String name) {
            if (form.containsKey(name)) return form.get(name);
            return query.containsKey(name) ? query.get(name) : "";
        }

        /** The decrypted payload, or null when it is missing or was not made with the app's key. */
        public String payload() {
            return decrypt(field("payload"));
        }
    }

    /** What goes back: a status code, a content type and a body. */
    public static class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Answer text(String s) {
            return new Answer(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer json(Object o) {
            return new Answer(200, "application/json; charset=utf-8", String.valueOf(o).getBytes(StandardCharsets.UTF_8));
        }

        /** The envelope of the merchant API: status "1" and the data. */
        public static Answer ok(Object data) throws JSONException {
            return json(new JSONObject().put("status", "1").put("data", data));
        }

        /** A refusal: status "0" and a message. */
        public static Answer refuse(String message) throws JSONException {
            return json(new JSONObject().put("status", "0").put("data", message));
        }

        public static Answer notFound() {
            return new Answer(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }

        public static Answer html(String title, String text) {
            return new Answer(200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        }

        /** A plain placeholder picture: one solid colour worked out from the name, w x h pixels. */
        public static Answer png(String name, int w, int h) throws Exception {
            int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) raw.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw.toByteArray());
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return new Answer(200, "image/png", out.toByteArray());
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
            CRC32 crc = new CRC32();
            crc.update(type.getBytes(StandardCharsets.US_ASCII));
            crc.update(data);
            out.write(ByteBuffer.allocate(4).putInt(data.length).array());
            out.write(type.getBytes(StandardCharsets.US_ASCII));
            out.write(data);
            out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|webp)$", Pattern.CASE_INSENSITIVE);

    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private HttpsServer https;

    /** The data file's content; tests may change it before the app asks. */
    public JSONObject data;
    /** Every request seen, as "METHOD host path?query". */
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Push tokens posted by android_push.php, by device id. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Enquiries the app posted (ServiceDetails), newest last, by device id. */
    public final Map<String, List<JSONObject>> enquiries = new ConcurrentHashMap<>();
    /** Shake-campaign members registered through the app, by device id. */
    public final Map<String, JSONObject> members = new ConcurrentHashMap<>();

    public StandInServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("standin.data", "stubs/data/merchant.json"))), StandardCharsets.UTF_8));
        StartRoutes.register(this);
        TimelineRoutes.register(this);
        NewsRoutes.register(this);
        GalleryRoutes.register(this);
        NotificationRoutes.register(this);
        SearchRoutes.register(this);
        LocateRoutes.register(this);
        ServiceRoutes.register(this);
        CareerVideoRoutes.register(this);
        MoreRoutes.register(this);
        CampaignRoutes.register(this);
        ShakeRoutes.register(this);
    }

    /** Adds a route: a method ("GET", "POST" or "*") and a pattern the whole path must match. */
    public void on(String method, String pathPattern, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathPattern), handler));
    }

    /** A merchant's section of the data, or null when the data has no such company. */
    public JSONObject company(String id) {
        return data.optJSONObject("companies").optJSONObject(id);
    }

    /** The items of one page (pages count from 1); an empty array past the end. */
    public static JSONArray page(JSONArray all, int page, int size) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.length(), page * size); i++) out.put(all.get(i));
        return out;
    }

    public StandInServer start() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] pass = System.getProperty("standin.keypass", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/tls.p12"))) {
            store.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1")),
                Integer.getInteger("standin.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        https.createContext("/", this::serve);
        https.start();
        return this;
    }

    public void stop() {
        if (https != null) https.stop(0);
        https = null;
    }

    private void serve(HttpExchange ex) {
        Answer answer;
        try {
            String path = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            byte[] body = readAll(ex.getRequestBody());
            log.add(ex.getRequestMethod() + " " + host + path + (rawQuery == null ? "" : "?" + rawQuery));
            answer = route(ex.getRequestMethod(), host, path, fields(rawQuery), fields(new String(body, StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", answer.type);
            ex.sendResponseHeaders(answer.code, answer.body.length == 0 ? -1 : answer.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(answer.body);
            }
        } catch (Exception e) {
            // the app gave up on the request
        } finally {
            ex.close();
        }
    }

    Answer route(String method, String host, String path, Map<String, String> query, Map<String, String> form) throws Exception {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if ((r.method.equals("*") || r.method.equals(method)) && m.matches())
                return r.handler.handle(new Call(method, host, path, query, form, m));
        }
        if (method.equals("GET") && IMAGE.matcher(path).matches()) return Answer.png(host + path, 320, 200);
        return Answer.notFound();
    }

    private static Map<String, String> fields(String s) throws Exception {
        if (s == null || s.isEmpty()) return Collections.emptyMap();
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }

    /**
     * Reads the app's payload: hex of AES/CBC over the text padded with spaces, with the key and IV
     * of the app's Helper.MCrypt. Null unless it decrypts to printable text.
     */
    static String decrypt(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 32 != 0) return null;
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("welmelixpayloadk".getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec("welmelixpayloadv".getBytes(StandardCharsets.US_ASCII)));
            String text = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8).trim();
            return text.isEmpty() || !text.matches("\\p{Print}+") ? null : text;
        } catch (Exception e) {
            return null;
        }
    }

    /** The names of the keys of a JSON object, in order. */
    public static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) out.add(it.next());
        return out;
    }
}
