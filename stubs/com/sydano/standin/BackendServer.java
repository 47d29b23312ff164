/*
 * Stand-in for the app's backend (ApiUrls), which can't be had here: a small HTTP server on this
 * machine (the JDK's com.sun.net.httpserver) that answers every endpoint the app calls, in the shapes
 * its parsing code expects. Answers are computed from the request and from a small data file
 * (stubs/backend-data.json: categories, known businesses, keywords, colour/icon palette) and the icon
 * images in stubs/caticons. start() points the app at it through the "sydano.base_url" setting.
 */
package com.sydano.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class BackendServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String path;
        public final String body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    public static final String BASE_URL_SETTING = "sydano.base_url";

    private final HttpServer server;
    private final JSONObject data;
    private final File iconDir;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Map<String, String> otps = new HashMap<>();
    private final Random random = new Random();
    private int lastUserId = 0;

    private BackendServer(File dataFile, File iconDir) throws IOException, JSONException {
        this.data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        this.iconDir = iconDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port of this machine and points the app's setting at it. */
    public static BackendServer start() throws IOException, JSONException {
        BackendServer backend = new BackendServer(new File("stubs/backend-data.json"), new File("stubs/caticons"));
        System.setProperty(BASE_URL_SETTING, backend.baseUrl());
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/service/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received so far whose path ends with the given endpoint. */
    public List<Request> requests(String endpoint) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.endsWith(endpoint)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** The last OTP handed out for a mobile number, or null. */
    public synchronized String otpFor(String mobile) {
        return otps.get(mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        requests.add(new Request(path, body));
        try {
            String tail = path.substring(path.indexOf("/service/api/") + "/service/api/".length());
            if (tail.startsWith("appearance/caticons/")) {
                File icon = new File(iconDir, tail.substring(tail.lastIndexOf('/') + 1));
                if (icon.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "no such icon".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JSONObject answer = answer(tail.replaceAll("/$", ""), body);
            if (answer == null) {
                send(exchange, 404, "text/plain", "unknown endpoint".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String endpoint, String body) throws JSONException {
        switch (endpoint) {
            case "api/votingservice":
            case "api/getvotingserviceforonemessage":
                return lookUpSenders(new JSONArray(new JSONObject(body).getString("senders")));
            case "api/sendvotingservice": {
                JSONArray accepted = new JSONArray();
                JSONArray votings = new JSONObject(body).getJSONArray("votings");
                for (int i = 0; i < votings.length(); i++) {
                    accepted.put(new JSONObject().put("address", votings.getJSONObject(i).getString("address")));
                }
                return new JSONObject().put("response", accepted);
            }
            case "api/getkeywords":
                return new JSONObject().put("response", data.getJSONArray("keywords"));
            case "api/getcategory": {
                JSONArray categories = new JSONArray();
                JSONArray known = data.getJSONArray("categories");
                for (int i = 0; i < known.length(); i++) {
                    JSONObject c = known.getJSONObject(i);
                    categories.put(new JSONObject().put("category_id", c.getString("category_id"))
                            .put("cat_name", c.getString("cat_name")).put("cat_icon", c.getString("cat_icon"))
                            .put("cat_colorcode", c.getString("cat_colorcode")));
                }
                return new JSONObject().put("response", categories);
            }
            case "api/appcoloricons":
                return new JSONObject().put("response", new JSONArray().put(new JSONObject())
                        .put(new JSONObject().put("DataColorIcons", new JSONArray().put(data.getJSONObject("palette")))));
            case "api/senduseranalysis":
            case "api/senuserrating":
                return new JSONObject().put("response", "ok");
            case "api/getotp":
                return otp(new JSONObject(body));
            case "api/userSignup":
                return signUp(form(body));
            default:
                return null;
        }
    }

    /** Each sender echoed with its business and category: a known business, else a category whose words it holds. */
    private JSONObject lookUpSenders(JSONArray senders) throws JSONException {
        JSONArray response = new JSONArray();
        for (int i = 0; i < senders.length(); i++) {
            String sender = senders.getJSONObject(i).getString("sender");
            String id = sender.toLowerCase(Locale.ROOT);
            JSONObject entry = new JSONObject().put("sender", sender).put("business_id", "")
                    .put("business_name", "").put("p2a", "0").put("client", "0").put("category_id", "");
            JSONArray businesses = data.getJSONArray("businesses");
            for (int b = 0; b < businesses.length(); b++) {
                JSONObject business = businesses.getJSONObject(b);
                if (id.endsWith(business.getString("sender"))) {
                    for (String key : new String[]{"business_id", "business_name", "p2a", "client", "category_id"}) {
                        entry.put(key, business.getString(key));
                    }
                }
            }
            if (entry.getString("category_id").isEmpty() && id.matches(".*[a-z].*")) {
                JSONArray categories = data.getJSONArray("categories");
                for (int c = 0; c < categories.length() && entry.getString("category_id").isEmpty(); c++) {
                    JSONArray words = categories.getJSONObject(c).getJSONArray("sender_words");
                    for (int w = 0; w < words.length(); w++) {
                        if (id.contains(words.getString(w))) {
                            entry.put("category_id", categories.getJSONObject(c).getString("category_id"));
                            break;
                        }
                    }
                }
            }
            response.put(entry);
        }
        return new JSONObject().put("response", response);
    }

    /** Registration posts JSON {"mobile","isd"} and reads "otp", a four-digit code. */
    private synchronized JSONObject otp(JSONObject request) throws JSONException {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(request.getString("mobile"), otp);
        return new JSONObject().put("otp", otp);
    }

    /** SignupRequest posts a form (mobile, name, country, ...); SignupResponseListener reads "response" ("success") and "user_id" (int). */
    private synchronized JSONObject signUp(Map<String, String> params) throws JSONException {
        String mobile = params.get("mobile");
        if (mobile == null || mobile.isEmpty()) {
            return new JSONObject().put("response", "error");
        }
        return new JSONObject().put("response", "success").put("user_id", ++lastUserId);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
