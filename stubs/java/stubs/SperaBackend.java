/*
 * Backend stand-in for the Spera app: a small working replacement of the servers the app posts to
 * (accounts with OTP and password, drug search, news), written from the app's own callers. It
 * serves every host name on 127.0.0.1, HTTP on port 80 and HTTPS on port 443; the JVM settings in
 * pom.xml point the app's host names here. Data comes from stubs/catalogue.json; SMS and e-mail are
 * printed, not sent. The test run starts it as a JUnit listener; main() starts it alone.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SperaBackend extends RunListener {

    static final int PAGE_SIZE = 10;
    private static boolean started;
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, JSONObject> clients = new HashMap<>();
    private static JSONObject catalogue;
    private static int lastClientId;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Spera backend stand-in on 127.0.0.1:80 and :443");
    }

    @Override
    public void testRunStarted(Description description) throws Exception {
        start();
    }

    /** The SMS text that carries an OTP. */
    public static String smsText(int otp) {
        return "Your Spera OTP is " + otp + ". Do not share it with anyone.";
    }

    static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8));
        JSONArray seeded = catalogue.getJSONArray("clients");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject client = seeded.getJSONObject(i);
            clients.put(client.getString("mobile_number"), client);
            lastClientId = Math.max(lastClientId, client.getInt("client_id"));
        }
        char[] password = System.getProperty("stub.storepass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // The JDK's TLS classes set themselves up on first use, which fails once Robolectric has put
        // Conscrypt first among the security providers; use them before any test starts.
        ssl.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            server.createContext("/", SperaBackend::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        started = true;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
        byte[] answer;
        String type = "application/json; charset=utf-8";
        try {
            if (path.startsWith("/images/")) {
                answer = image(path);
                type = "image/png";
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
                JSONObject reply = route(path, request, page);
                if (reply == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                answer = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            answer = "{\"status\":\"FAILURE\",\"message\":\"Invalid request\"}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    static synchronized JSONObject route(String path, JSONObject request, int page) throws JSONException {
        switch (path) {
            case "/api/clients/register": return register(request);
            case "/api/clients/otp": return sendOtp(request);
            case "/api/clients/verify": return verify(request);
            case "/api/clients/login": return login(request);
            case "/api/clients/forgot": return forgot(request);
            case "/api/clients/notify_status": return notifyStatus(request);
            case "/api/drugsearch": return drugSearch(request, page);
            case "/api/drugsearch/details": return drugDetails(request);
            case "/api/news/list": return news(false, page);
            case "/api/spera_news/list": return news(true, page);
            default: return null;
        }
    }

    static JSONObject register(JSONObject request) throws JSONException {
        String mobile = request.getString("mobile_number");
        if (clients.containsKey(mobile)) {
            return failure("Mobile number is already registered");
        }
        JSONObject client = new JSONObject();
        for (String key : new String[]{"name", "reg_no", "mobile_number", "email", "pincode", "location", "device_id", "os_type", "client_type"}) {
            client.put(key, request.getString(key));
        }
        client.put("client_id", ++lastClientId);
        clients.put(mobile, client);
        newOtp(client);
        return success().put("response", client);
    }

    static JSONObject sendOtp(JSONObject request) throws JSONException {
        JSONObject client = clients.get(request.getString("mobile_number"));
        if (client == null) {
            return failure("Mobile number is not registered");
        }
        return success().put("response", new JSONObject().put("otp", newOtp(client)));
    }

    /** A client gets its password when first verified; it goes out by e-mail. */
    static JSONObject verify(JSONObject request) throws JSONException {
        JSONObject client = clients.get(request.getString("mobile_number"));
        if (client == null) {
            return failure("Mobile number is not registered");
        }
        client.put("verified", request.getString("status"));
        if (!client.has("password")) {
            client.put("password", Integer.toString(100000 + random.nextInt(900000)));
            mail(client);
        }
        return success().put("message", "Mobile number verified");
    }

    static JSONObject login(JSONObject request) throws JSONException {
        JSONObject client = clients.get(request.getString("mobile_number"));
        if (client == null || !request.getString("password").equals(client.optString("password", null))) {
            return failure("Invalid mobile number or password");
        }
        client.put("device_id", request.getString("device_id"));
        client.put("os_type", request.getString("os_type"));
        return success().put("response", profile(client));
    }

    static JSONObject forgot(JSONObject request) throws JSONException {
        JSONObject client = clients.get(request.getString("mobile_number"));
        if (client == null) {
            return failure("Mobile number is not registered");
        }
        if (!client.has("password")) {
            return failure("Mobile number is not verified yet");
        }
        mail(client);
        return success();
    }

    static JSONObject notifyStatus(JSONObject request) throws JSONException {
        JSONObject client = clients.get(request.getString("mobile_number"));
        if (client == null) {
            return failure("Mobile number is not registered");
        }
        client.put("notify_status", request.getString("notify_status"));
        return success();
    }

    static JSONObject drugSearch(JSONObject request, int page) throws JSONException {
        String keyword = request.getString("keyward").toLowerCase();
        JSONArray brands = catalogue.getJSONArray("brands");
        JSONArray found = new JSONArray();
        for (int i = 0; i < brands.length(); i++) {
            JSONObject brand = brands.getJSONObject(i);
            if (brand.getString("brand_name").toLowerCase().contains(keyword)) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"brand_id", "brand_list_id", "brand_name", "is_spera", "genmonoid"}) {
                    row.put(key, brand.get(key));
                }
                JSONObject monograph = monograph(brand.getString("genmonoid"));
                row.put("generic_mononame", monograph == null ? "" : monograph.getString("generic_mononame"));
                found.put(row);
            }
        }
        return paged(found, page, "drugsearch");
    }

    static JSONObject drugDetails(JSONObject request) throws JSONException {
        JSONArray brands = catalogue.getJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            JSONObject brand = brands.getJSONObject(i);
            if (brand.getString("brand_id").equals(request.getString("brand_id"))) {
                JSONObject details = new JSONObject();
                for (String key : new String[]{"brand_details_id", "brand_id", "brand_name", "form", "company_id", "company_name", "molecule", "packing", "price"}) {
                    details.put(key, brand.get(key));
                }
                JSONObject monograph = monograph(brand.getString("genmonoid"));
                JSONArray genmono = monograph == null ? new JSONArray() : new JSONArray().put(monograph);
                return success().put("brand_details", new JSONArray().put(details)).put("genmono_details", genmono);
            }
        }
        return failure("Brand not found");
    }

    static JSONObject news(boolean speraOnly, int page) throws JSONException {
        JSONArray all = catalogue.getJSONArray("news");
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = new JSONObject(all.getJSONObject(i).toString());
            if (!speraOnly || item.getInt("is_spera") == 1) {
                item.put("image", "http://app-backend.example/images/news_" + item.getInt("news_id") + ".png");
                found.put(item);
            }
        }
        return paged(found, page, "news");
    }

    /** One page of rows, PAGE_SIZE a page, under response.name. */
    static JSONObject paged(JSONArray rows, int page, String name) throws JSONException {
        JSONArray pageRows = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(rows.length(), page * PAGE_SIZE); i++) {
            pageRows.put(rows.get(i));
        }
        return success().put("total_pages", Math.max(1, (rows.length() + PAGE_SIZE - 1) / PAGE_SIZE))
                .put("total_results", rows.length()).put("current_page", page)
                .put("response", new JSONObject().put(name, pageRows));
    }

    static JSONObject monograph(String genmonoid) throws JSONException {
        JSONArray monographs = catalogue.getJSONArray("monographs");
        for (int i = 0; i < monographs.length(); i++) {
            if (monographs.getJSONObject(i).getString("genmonoid").equals(genmonoid)) {
                return monographs.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject profile(JSONObject client) throws JSONException {
        JSONObject profile = new JSONObject();
        for (String key : new String[]{"client_id", "name", "mobile_number", "reg_no", "email", "pincode", "location", "device_id", "os_type", "client_type"}) {
            profile.put(key, client.get(key));
        }
        return profile;
    }

    static int newOtp(JSONObject client) throws JSONException {
        int otp = 1000 + random.nextInt(9000);
        client.put("otp", otp);
        System.out.println("[SMS to " + client.getString("mobile_number") + "] " + smsText(otp));
        return otp;
    }

    static void mail(JSONObject client) throws JSONException {
        System.out.println("[e-mail to " + client.getString("email") + "] Your Spera password is " + client.getString("password"));
    }

    /** A news picture: one solid colour that tells the news items apart. */
    static byte[] image(String path) throws IOException {
        int id = Integer.parseInt(path.replaceAll("[^0-9]", ""));
        BufferedImage picture = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = picture.getGraphics();
        graphics.setColor(Color.getHSBColor(id / 14f, 0.6f, 0.8f));
        graphics.fillRect(0, 0, 320, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    static JSONObject success() throws JSONException {
        return new JSONObject().put("status", "SUCCESS");
    }

    static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("status", "FAILURE").put("message", message);
    }
}
