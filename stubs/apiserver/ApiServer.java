/*
 * Stand-in for the app's REST API server (api/Api.kt, api/ApiInterface.kt), which can't be had
 * here: a small HTTP server on loopback (the JDK's own), answering the api/* endpoints that the app
 * calls from an in-memory catalogue loaded from a JSON file (catalogue.json beside this file is a
 * sample). Every answer is computed from that data and from what the app posts back.
 *
 * The catalogue: "titles" (each with its fields as the app's models name them, and "category", a
 * list of category names), "episodes" (season id to its episodes), "users" (uid to the user),
 * "subscriptions" (uid to the subscription: "sub", "sub_plan", "expiry_date" yyyy-MM-dd) and
 * "rentals" (uid to the ids of the titles and episodes rented). A relative "url" is answered against
 * this server's address.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ApiServer implements Closeable {
    /** The setting that points api/Api.kt at a server. */
    public static final String BASE_URL_SETTING = "zostream.api.base_url";

    private final JsonObject catalogue;
    private final Map<String, Long> watchPositions = new ConcurrentHashMap<>();
    private final HttpServer server;

    private ApiServer(JsonObject catalogue) throws IOException {
        this.catalogue = catalogue;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Starts a server on a free loopback port and points the app's base URL setting at it. */
    public static ApiServer start(String catalogueJson) throws IOException {
        ApiServer api = new ApiServer(JsonParser.parseString(catalogueJson).getAsJsonObject());
        System.setProperty(BASE_URL_SETTING, api.baseUrl());
        return api;
    }

    public static ApiServer start(Path catalogue) throws IOException {
        return start(Files.readString(catalogue));
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    /** The position the app last posted for this user and title or episode, or null. */
    public Long watchPosition(String userId, String movieId) {
        return watchPositions.get(userId + "/" + movieId);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            Object answer;
            switch (path) {
                case "/api/movies": answer = movies(q); break;
                case "/api/search": answer = search(q); break;
                case "/api/alsolike": answer = alsoLike(q); break;
                case "/api/details": answer = details(q); break;
                case "/api/episodes": answer = list(section("episodes").get(q.get("id"))); break;
                case "/api/decrypt": answer = decrypt(JsonParser.parseString(body).getAsJsonObject()); break;
                case "/api/user": answer = section("users").get(q.get("uid")); break;
                case "/api/get-subscription": answer = subscription(q.get("id")); break;
                case "/api/watch-position": answer = watchPosition(params(body)); break;
                default: answer = null;
            }
            send(exchange, answer == null ? 404 : 200, answer == null ? error("Not found") : answer);
        } catch (RuntimeException e) {
            send(exchange, 400, error(String.valueOf(e.getMessage())));
        }
    }

    private Object movies(Map<String, String> q) {
        List<JsonObject> titles = titles(q);
        String category = q.get("category");
        if (category == null) {
            Map<String, JsonArray> rows = new LinkedHashMap<>();
            for (JsonObject t : titles) {
                for (JsonElement c : t.getAsJsonArray("category")) {
                    rows.computeIfAbsent(c.getAsString(), k -> new JsonArray()).add(t);
                }
            }
            return rows;
        }
        List<JsonObject> inCategory = new ArrayList<>();
        for (JsonObject t : titles) {
            if (t.getAsJsonArray("category").contains(new JsonPrimitive(category))) {
                inCategory.add(t);
            }
        }
        String range = q.get("range");
        if (range != null) {
            String[] ends = range.split("-");
            int from = Math.max(1, Integer.parseInt(ends[0].trim()));
            int to = Math.min(inCategory.size(), Integer.parseInt(ends[1].trim()));
            inCategory = from > to ? new ArrayList<>() : inCategory.subList(from - 1, to);
        }
        return inCategory;
    }

    private Object search(Map<String, String> q) {
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : titles(q)) {
            if (string(t, "title").toLowerCase(Locale.ROOT).contains(text)) {
                found.add(t);
            }
        }
        return found;
    }

    /** The other titles that share a genre with the named one. */
    private Object alsoLike(Map<String, String> q) {
        String name = q.getOrDefault("movie_title", "");
        List<JsonObject> titles = titles(q);
        String genre = null;
        for (JsonObject t : titles) {
            if (string(t, "title").equals(name)) {
                genre = string(t, "genre");
            }
        }
        List<JsonObject> like = new ArrayList<>();
        for (JsonObject t : titles) {
            if (!string(t, "title").equals(name) && string(t, "genre").equals(genre)) {
                like.add(t);
            }
        }
        return like;
    }

    private Object details(Map<String, String> q) {
        JsonObject item = find(q.get("movie_id"));
        if (item == null) {
            return null;
        }
        JsonObject movie = item.deepCopy();
        JsonObject ppv = new JsonObject();
        ppv.addProperty("rented", rented(q.get("user_id"), string(item, "id")));
        movie.add("ppv_details", ppv);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ads", new JsonArray());
        answer.put("movie", movie);
        JsonObject sub = section("subscriptions").getAsJsonObject(String.valueOf(q.get("user_id")));
        JsonObject subscription = new JsonObject();
        if (sub == null) {
            subscription.addProperty("status", "error");
            subscription.addProperty("message", "No subscription");
        } else {
            subscription = sub.deepCopy();
            subscription.addProperty("sub", active(q.get("user_id")));
            subscription.addProperty("status", "success");
        }
        answer.put("subscription", subscription);
        return answer;
    }

    /** The stream for a free item, or for a user whose subscription or rental covers it. */
    private Object decrypt(JsonObject request) {
        String userId = string(request, "userId");
        JsonObject item = find(string(request, "movieId"));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (item == null) {
            answer.put("status", "104");
            answer.put("message", "This title is not available.");
            return answer;
        }
        boolean ppv = bool(item, "payPerView") || bool(item, "PPV");
        boolean allowed = ppv ? rented(userId, string(item, "id")) : !bool(item, "premium") || active(userId);
        if (allowed) {
            answer.put("status", "103");
            answer.put("message", java.net.URI.create(baseUrl()).resolve(string(item, "url")).toString());
            answer.put("watchPosition", watchPositions.getOrDefault(userId + "/" + string(item, "id"), 0L));
        } else if (ppv) {
            answer.put("status", "102");
            answer.put("message", "Rent this title to watch it.");
        } else {
            answer.put("status", "101");
            answer.put("message", "Subscribe to watch this title.");
        }
        return answer;
    }

    private Object subscription(String uid) {
        JsonObject sub = section("subscriptions").getAsJsonObject(String.valueOf(uid));
        JsonObject answer = sub == null ? new JsonObject() : sub.deepCopy();
        answer.addProperty("id", uid);
        answer.addProperty("sub", active(uid));
        return answer;
    }

    private Object watchPosition(Map<String, String> form) {
        watchPositions.put(form.get("user_id") + "/" + form.get("movie_id"), Long.parseLong(form.get("position")));
        Map<String, String> answer = new HashMap<>();
        answer.put("status", "success");
        answer.put("message", "Saved");
        return answer;
    }

    private boolean active(String uid) {
        JsonObject sub = section("subscriptions").getAsJsonObject(String.valueOf(uid));
        if (sub == null || !bool(sub, "sub")) {
            return false;
        }
        String expiry = string(sub, "expiry_date");
        return expiry.isEmpty() || !LocalDate.parse(expiry).isBefore(LocalDate.now());
    }

    private boolean rented(String uid, String id) {
        JsonArray rented = section("rentals").getAsJsonArray(String.valueOf(uid));
        return rented != null && rented.contains(new JsonPrimitive(id));
    }

    /** A title, or an episode of any season, by its id. */
    private JsonObject find(String id) {
        for (JsonElement t : catalogue.getAsJsonArray("titles")) {
            if (string(t.getAsJsonObject(), "id").equals(id)) {
                return t.getAsJsonObject();
            }
        }
        for (Map.Entry<String, JsonElement> season : section("episodes").entrySet()) {
            for (JsonElement e : season.getValue().getAsJsonArray()) {
                if (string(e.getAsJsonObject(), "id").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The titles, less those restricted by age when the request asks it. */
    private List<JsonObject> titles(Map<String, String> q) {
        boolean restrict = Boolean.parseBoolean(q.get("age_restriction"));
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement t : catalogue.getAsJsonArray("titles")) {
            if (!(restrict && bool(t.getAsJsonObject(), "ageRestricted"))) {
                titles.add(t.getAsJsonObject());
            }
        }
        return titles;
    }

    private JsonObject section(String name) {
        return catalogue.has(name) ? catalogue.getAsJsonObject(name) : new JsonObject();
    }

    private static Object list(JsonElement e) {
        return e == null ? new JsonArray() : e;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static boolean bool(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }

    private static Map<String, String> error(String message) {
        Map<String, String> answer = new HashMap<>();
        answer.put("status", "error");
        answer.put("message", message);
        return answer;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, Object answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
