package com.belvovex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the brand's web service (the real one cannot be reached from here). It answers the
 * methods the app POSTs to Parameters.WEBSERVICE_URL + method from its data in stubs/server/data,
 * records what the app sends, and renders the images it names as PNGs. It also answers the two
 * YouTube addresses the app reads (oEmbed titles and thumbnails) from its video data.
 * Run alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.belvovex.stub.StandInServer [-Dexec.args=PORT]
 */
public class StandInServer {

    /** One method of the web service: the answer to a request's JSON. */
    public interface Method {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    /** The countries by the ids the app sends (1 AR, 2 UY, 3 BO, 4 PY, 5 PE). */
    private static final String[] COUNTRIES = {"", "AR", "UY", "BO", "PY", "PE"};

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();

    private StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        methods.put("essengetcontentdata", this::contentData);
        methods.put("essengetvideolist", this::videoList);
        methods.put("essenAppData", this::appData);
        RecipeMethods.register(this);
        InvitationMethods.register(this);
        NewsMethods.register(this);
        CalculatorMethods.register(this);
        ProfileMethods.register(this);
        PromoMethods.register(this);
        ProductMethods.register(this);
        SellerMethods.register(this);
        ContactMethods.register(this);
    }

    public static StandInServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StandInServer stub = new StandInServer(port, new File("stubs/server/data"));
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        StandInServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in web service at " + stub.url());
    }

    /** Adds a method (each area of the app keeps its methods in a class of its own beside this one). */
    public void register(String method, Method answer) {
        methods.put(method, answer);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests a recording method received, oldest first. */
    public synchronized List<JSONObject> received(String method) {
        return received.containsKey(method) ? received.get(method) : new ArrayList<JSONObject>();
    }

    /** A data file: a JSON array of records. */
    public JSONArray data(String name) throws JSONException {
        try {
            return new JSONArray(new String(Files.readAllBytes(new File(dataDir, name + ".json").toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
    }

    public static JSONObject ok() throws JSONException {
        return new JSONObject().put("return_code", 1);
    }

    public static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("return_code", code).put("message", message);
    }

    public static String country(int countryId) {
        return countryId > 0 && countryId < COUNTRIES.length ? COUNTRIES[countryId] : "";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.equals("oembed")) {
                send(exchange, 200, "application/json", oembed(query(exchange, "url")).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("img/") || path.startsWith("vi/")) {
                // Any name under vi/ gets a 200 PNG showing that name. YouTube serves its vi/
                // thumbnails as JPEG and answers 404 for an unknown video.
                send(exchange, 200, "image/png", png(path));
            } else if (methods.containsKey(path) && exchange.getRequestMethod().equals("POST")) {
                JSONObject request;
                try {
                    request = new JSONObject(read(exchange.getRequestBody()));
                } catch (JSONException e) {
                    send(exchange, 400, "application/json", error(-1, "malformed request").toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
                synchronized (this) {
                    if (!received.containsKey(path)) {
                        received.put(path, new ArrayList<JSONObject>());
                    }
                    received.get(path).add(request);
                }
                send(exchange, 200, "application/json", methods.get(path).answer(request).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", ("unknown method " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A device's push token registration: kept (in received) when it has a token. */
    private JSONObject appData(JSONObject request) throws JSONException {
        return request.optString("token").isEmpty() ? error(-2, "token required") : ok();
    }

    /** Advertisements of a country and content type (3 consumer, 5 seller), their images served here. */
    private JSONObject contentData(JSONObject request) throws JSONException {
        String country = country(request.optInt("country_id"));
        int type = request.optInt("content_type");
        JSONArray found = new JSONArray();
        JSONArray ads = data("advertisements");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getString("country").equals(country) && ad.getInt("content_type") == type) {
                found.put(new JSONObject().put("url", url() + "img/" + ad.getString("image") + ".png")
                        .put("urlTitulo", ad.getString("title")).put("urlDescargable", ad.optString("link")));
            }
        }
        return ok().put("content_data", found);
    }

    /** The YouTube addresses of a country's videos. */
    private JSONObject videoList(JSONObject request) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray videos = data("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            if (video.getString("country").equals(request.optString("country"))) {
                found.put(new JSONObject().put("url", video.getString("url")));
            }
        }
        return ok().put("data_list", found);
    }

    /**
     * Answers only the title and ignores the format parameter, unlike YouTube's oEmbed, which also
     * gives the author, thumbnail address, embed html and sizes, and can answer XML. A video not
     * in the data gets a 500 here, where YouTube answers 404.
     */
    private JSONObject oembed(String videoUrl) throws JSONException {
        JSONArray videos = data("videos");
        for (int i = 0; i < videos.length(); i++) {
            if (videos.getJSONObject(i).getString("url").equals(videoUrl)) {
                return new JSONObject().put("title", videos.getJSONObject(i).getString("title"));
            }
        }
        throw new JSONException("no video " + videoUrl);
    }

    /** A PNG that shows its own name, so a screenshot tells which image the app asked for. */
    public static byte[] png(String text) throws IOException {
        BufferedImage image = new BufferedImage(480, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF26A21));
        g.fillRect(0, 0, 480, 240);
        g.setColor(Color.WHITE);
        g.drawString(text, 20, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
