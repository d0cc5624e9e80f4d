/*
 * Stand-in for the park's platform (its servers can't be had here): one HTTP server on loopback,
 * with the Rock7 Connect activation and credit service (a billing service, which answers unpaid),
 * that serves login, trips, park metadata, requests, traffic, images and Rock7 contacts from the
 * data files beside it, takes messages, photo uploads and tokens, and keeps what it received so a
 * run can read it back. Its address is the setting "rangerapp.server", which the app reads too.
 */
package parkserver;

import com.cc.rangerapp.messageformat.sem.MessageFormat;
import com.cc.rangerapp.messageformat.sem.MsgPackUtil;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A loopback HTTP server whose single root handler picks a reply by request path. Login checks the
 * form against users.json, and trips, park metadata, requests, traffic and images come from files
 * under the data folder. Messages, photo uploads and tokens are parsed and appended to static
 * lists, which messages(), uploads() and tokens() copy out under the class lock. start() must run
 * before override() and restore(), which add or remove contexts on the server it creates, and a
 * later start() does nothing. Any RuntimeException raised while handling becomes a 500 reply
 * carrying the exception text.
 */
public final class ParkServer {

    /** A photo received at {park}/images, with its form fields. */
    public static final class Upload {
        public final int park;
        public final Map<String, String> fields;
        public final byte[] file;

        Upload(int park, Map<String, String> fields, byte[] file) {
            this.park = park;
            this.fields = fields;
            this.file = file;
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final File DATA = new File(System.getProperty("rangerapp.server.data", "stubs/parkserver/data"));
    private static final Pattern PARK_PATH = Pattern.compile("/epp/park/(\\d+)/(metadata|requests|traffic-info|images)(?:/(\\d+))?");
    private static final Pattern TRIP_PATH = Pattern.compile("/etp/travellers/([^/]+)/trips/([^/]+)");

    private static HttpServer server;
    private static final List<MessageFormat> messages = new ArrayList<>();
    private static final List<Upload> uploads = new ArrayList<>();
    private static final List<JsonNode> tokens = new ArrayList<>();

    private ParkServer() {
    }

    /** Starts the server once, at the port of the setting "rangerapp.server". */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        URI base = URI.create(System.getProperty("rangerapp.server"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()), 0);
        server.createContext("/", ParkServer::handle);
        server.start();
    }

    /** Answers requests under the path with the handler given instead. */
    public static synchronized void override(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    public static synchronized void restore(String path) {
        server.removeContext(path);
    }

    public static synchronized List<MessageFormat> messages() {
        return new ArrayList<>(messages);
    }

    public static synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The JSON bodies posted to /sem/tokens and /etp/rock7/token, each with its "path". */
    public static synchronized List<JsonNode> tokens() {
        return new ArrayList<>(tokens);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Matcher park = PARK_PATH.matcher(path);
            Matcher trip = TRIP_PATH.matcher(path);
            if (path.equals("/etp/login")) {
                reply(exchange, 200, login(form(new String(body, StandardCharsets.UTF_8))));
            } else if (trip.matches()) {
                JsonNode user = userById(trip.group(1));
                File file = new File(DATA, "trips/" + trip.group(2) + ".json");
                if (user == null || !ownsTrip(user, trip.group(2)) || !file.isFile()) {
                    reply(exchange, 404, error(404, "No such trip"));
                } else {
                    sendFile(exchange, file, "application/json");
                }
            } else if (path.startsWith("/etp/images/backofficeIMG/thumbs/")) {
                sendFile(exchange, new File(DATA, "images/" + path.substring(path.lastIndexOf('/') + 1)), "image/png");
            } else if (park.matches() && park.group(2).equals("images") && park.group(3) != null) {
                sendFile(exchange, new File(DATA, "images/" + park.group(3) + ".png"), "image/png");
            } else if (park.matches() && park.group(2).equals("images")) {
                upload(exchange, Integer.parseInt(park.group(1)), body);
            } else if (park.matches()) {
                sendFile(exchange, new File(DATA, "parks/" + park.group(1) + "/" + park.group(2) + ".json"), "application/json");
            } else if (path.equals("/sem/messages")) {
                message(exchange, body);
            } else if (path.equals("/sem/tokens") || path.equals("/etp/rock7/token")) {
                keep(exchange, path, body);
            } else if (path.equals("/connect/Activate")) {
                // The activation service answers unpaid: no publicKey, whatever the account.
                reply(exchange, 200, error(1, "No paid subscription for this account"));
            } else if (path.equals("/connect/Credit")) {
                // Every caller gets a creditBalance of 0, whatever the account, and the request is
                // not read.
                reply(exchange, 200, JSON.createObjectNode().put("creditBalance", 0));
            } else if (path.equals("/etp/rock7/contact")) {
                JsonNode contact = JSON.readTree(new File(DATA, "rock7-contacts.json")).get(query(exchange).get("appKey"));
                if (contact == null) reply(exchange, 404, error(404, "No Rock7 contact for this app key"));
                else reply(exchange, 200, contact);
            } else {
                reply(exchange, 404, error(404, "Not found"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, error(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private static JsonNode users() throws IOException {
        return JSON.readTree(new File(DATA, "users.json"));
    }

    private static JsonNode userById(String travellerId) throws IOException {
        for (JsonNode user : users()) {
            if (user.get("travellerid").asText().equals(travellerId)) return user;
        }
        return null;
    }

    private static boolean ownsTrip(JsonNode user, String tripId) {
        for (JsonNode trip : user.get("trips")) {
            if (trip.get("tripid").asText().equals(tripId)) return true;
        }
        return false;
    }

    /** The reply TripListJsonParser reads: result 0 and the user with its trips, or an error. */
    private static ObjectNode login(Map<String, String> form) throws IOException {
        for (JsonNode user : users()) {
            if (user.get("email").asText().equalsIgnoreCase(form.getOrDefault("email", ""))
                    && user.get("password").asText().equals(form.get("password"))) {
                ObjectNode message = user.deepCopy();
                message.remove("password");
                ObjectNode reply = JSON.createObjectNode();
                reply.put("result", 0);
                reply.set("message", message);
                return reply;
            }
        }
        return error(1, "Wrong e-mail or password");
    }

    private static synchronized void message(HttpExchange exchange, byte[] body) throws IOException {
        MessageFormat message;
        try {
            message = MsgPackUtil.map(body, MessageFormat.class);
        } catch (org.json.JSONException e) {
            reply(exchange, 400, error(400, e.getMessage()));
            return;
        }
        messages.add(message);
        ObjectNode reply = JSON.createObjectNode();
        reply.put("event_id", "E_" + messages.size());
        reply(exchange, 200, reply);
    }

    private static synchronized void keep(HttpExchange exchange, String path, byte[] body) throws IOException {
        ObjectNode token = (ObjectNode) JSON.readTree(body);
        token.put("path", path);
        tokens.add(token);
        reply(exchange, 200, JSON.createObjectNode().put("result", 0));
    }

    /** Stores a multipart upload to a park on file: its "file" part and its text fields. */
    private static synchronized void upload(HttpExchange exchange, int park, byte[] body) throws IOException {
        if (!new File(DATA, "parks/" + park).isDirectory()) {
            reply(exchange, 404, error(404, "No such park"));
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String separator = new String(boundary, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (String part : all.split(Pattern.quote(separator))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, headerEnd));
            if (!name.find()) continue;
            String content = part.substring(headerEnd + 4, part.length() - 2);
            if (name.group(1).equals("file")) file = content.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        if (file == null) {
            reply(exchange, 400, error(400, "No file"));
            return;
        }
        uploads.add(new Upload(park, fields, file));
        reply(exchange, 200, JSON.createObjectNode().put("result", 0));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return form(query == null ? "" : query);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static ObjectNode error(int result, String message) {
        ObjectNode node = JSON.createObjectNode();
        node.put("result", result);
        node.put("message", message);
        return node;
    }

    private static void sendFile(HttpExchange exchange, File file, String type) throws IOException {
        if (!file.isFile()) {
            reply(exchange, 404, error(404, "Not found"));
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()), type);
    }

    private static void reply(HttpExchange exchange, int status, JsonNode node) throws IOException {
        send(exchange, status, JSON.writeValueAsBytes(node), "application/json");
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
