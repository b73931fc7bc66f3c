// Stands in for the app's own HTTP server (NetManager.getBaseUrl() + /welvetra/cloud/recall/...):
// a small in-memory replacement on the JDK http server. Start it with RecallServer.start() (free
// localhost port) or main(); point the app at baseUrl().
package recallserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecallServer {
    public static final String PREFIX = "/welvetra/cloud/recall";

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final Store db;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    private RecallServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        db = new Store(this);
        UserApi.register(this);
        FamilyApi.register(this);
        PublishApi.register(this);
        MomentApi.register(this);
        AssemblyApi.register(this);
        MeshApi.register(this);
        FileApi.register(this);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts on a free localhost port. */
    public static RecallServer start() {
        return start(0);
    }

    public static RecallServer start(int port) {
        try {
            RecallServer server = new RecallServer(port);
            log("listening on " + server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this mobile, or null. */
    public String smsCode(String mobile) {
        synchronized (db) {
            return db.smsCodes.get(mobile);
        }
    }

    /** Events reported to pipeline/logs/event, in arrival order. */
    public List<JsonElement> events() {
        synchronized (db) {
            return new ArrayList<>(db.events);
        }
    }

    /** Feedback received (the app's body plus user_uuid and create_time), in arrival order. */
    public List<JsonObject> feedback() {
        synchronized (db) {
            return new ArrayList<>(db.feedback);
        }
    }

    /** Publishes a new app version that app-version checks will offer. */
    public void publishVersion(String version, String description, boolean forceUpgrade, byte[] apk) {
        synchronized (db) {
            db.publishVersion(version, description, forceUpgrade, apk);
        }
    }

    static void log(String message) {
        System.out.println("[recall-server] " + message);
    }

    // ---- routing

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean open;
        final Handler handler;

        Route(String method, String path, boolean open, Handler handler) {
            this.method = method;
            this.open = open;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            while (m.find()) {
                names.add(m.group(1));
            }
            pattern = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")); // paths hold no other regex characters
        }
    }

    /** A route that needs a Bearer token; path is relative to PREFIX unless it starts with "//". */
    void on(String method, String path, Handler handler) {
        add(new Route(method, fullPath(path), false, handler));
    }

    /** A route that needs no token. */
    void open(String method, String path, Handler handler) {
        add(new Route(method, fullPath(path), true, handler));
    }

    /** Routes with fewer path parameters match first, so literal segments win over {params}. */
    private void add(Route route) {
        int at = routes.size();
        while (at > 0 && routes.get(at - 1).names.size() > route.names.size()) {
            at--;
        }
        routes.add(at, route);
    }

    private static String fullPath(String path) {
        return path.startsWith("//") ? path.substring(1) : PREFIX + path;
    }

    /** A failed call: HTTP status plus result_code/detail in the body. */
    static class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String detail) {
            super(detail);
            this.status = status;
            this.code = code;
        }
    }

    static void failIf(boolean failed, ApiError error) {
        if (failed) {
            throw error;
        }
    }

    static ApiError notFound(String code) {
        return new ApiError(404, code, code.toLowerCase().replace('_', ' '));
    }

    static ApiError bad(String detail) {
        return new ApiError(400, "Constraint Violation", detail);
    }

    static ApiError forbidden(String detail) {
        return new ApiError(403, "ACCESS_DENIED", detail);
    }

    /** A non-JSON answer (files, pages). */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String method = ex.getRequestMethod();
            boolean pathKnown = false;
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches()) {
                    continue;
                }
                pathKnown = true;
                if (!route.method.equals(method) && !(method.equals("HEAD") && route.method.equals("GET"))) {
                    continue;
                }
                Req req = new Req(this, ex);
                for (int i = 0; i < route.names.size(); i++) {
                    req.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
                }
                req.body(); // read before taking the lock, so a slow upload holds up no one
                Object result;
                try {
                    if (!route.open) {
                        req.user = authenticate(ex);
                    }
                    synchronized (db) {
                        result = route.handler.handle(req);
                    }
                } catch (ApiError e) {
                    sendError(ex, e);
                    return;
                }
                if (result instanceof Raw) {
                    Raw raw = (Raw) result;
                    raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
                    send(ex, raw.status, raw.type, raw.body);
                } else {
                    JsonObject envelope = new JsonObject();
                    envelope.addProperty("result_code", "success");
                    envelope.add("data", gson.toJsonTree(result));
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            sendError(ex, pathKnown ? new ApiError(405, "METHOD_NOT_ALLOWED", method + " " + path)
                    : new ApiError(404, "NOT_FOUND", path));
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace();
            sendError(ex, new ApiError(500, "INTERNAL_ERROR", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Store.User authenticate(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Store.User user = null;
        if (header != null && header.startsWith("Bearer ")) {
            synchronized (db) {
                user = db.userByToken(header.substring(7).trim());
            }
        }
        failIf(user == null, new ApiError(401, "token_invalid_or_expired", "token_invalid_or_expired"));
        return user;
    }

    /** The client credentials HeaderInterceptor sends on login: Basic base64(name:secret). */
    static void checkBasicAuth(Req req) {
        String header = req.ex.getRequestHeaders().getFirst("Authorization");
        String[] pair = null;
        if (header != null && header.startsWith("Basic ")) {
            try {
                pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
            } catch (IllegalArgumentException ignored) {
            }
        }
        failIf(pair == null || pair.length != 2 || pair[0].isEmpty() || pair[1].isEmpty(),
                new ApiError(401, "UNAUTHORIZED", "client credentials required"));
    }

    private void sendError(HttpExchange ex, ApiError e) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("result_code", e.code);
        body.addProperty("detail", e.getMessage());
        body.addProperty("status", e.status);
        send(ex, e.status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- one request

    static class Req {
        final RecallServer server;
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        Store.User user;
        private byte[] body;

        Req(RecallServer server, HttpExchange ex) {
            this.server = server;
            this.ex = ex;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                    query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        long pathLong(String name) {
            try {
                return Long.parseLong(params.get(name));
            } catch (NumberFormatException e) {
                throw bad(name + " must be a number");
            }
        }

        String q(String name) {
            return query.get(name);
        }

        long qLong(String name, long fallback) {
            String v = query.get(name);
            try {
                return v == null || v.isEmpty() ? fallback : Long.parseLong(v);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        byte[] body() throws IOException {
            if (body == null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ex.getRequestBody().transferTo(out);
                body = out.toByteArray();
            }
            return body;
        }

        /** The JSON body (whatever Content-Type says); null when empty. */
        JsonElement parsed() throws IOException {
            String text = new String(body(), StandardCharsets.UTF_8).trim();
            try {
                return text.isEmpty() ? null : JsonParser.parseString(text);
            } catch (RuntimeException e) {
                throw bad("malformed JSON");
            }
        }

        JsonObject json() throws IOException {
            JsonElement e = parsed();
            failIf(e != null && !e.isJsonObject(), bad("JSON object expected"));
            return e == null ? new JsonObject() : e.getAsJsonObject();
        }

        JsonArray jsonArray() throws IOException {
            JsonElement e = parsed();
            failIf(e != null && !e.isJsonArray(), bad("JSON array expected"));
            return e == null ? new JsonArray() : e.getAsJsonArray();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** Parts of a multipart/form-data body. */
        List<Part> parts() throws IOException {
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                throw bad("multipart body expected");
            }
            String boundary = type.substring(at + 9).split(";")[0].replace("\"", "").trim();
            return Part.parse(body(), boundary);
        }
    }

    static class Part {
        String name, filename, type;
        byte[] data;

        /** Splits a multipart body; ISO-8859-1 maps bytes to chars one to one, so the data survives. */
        static List<Part> parse(byte[] body, String boundary) {
            List<Part> parts = new ArrayList<>();
            String[] chunks = new String(body, StandardCharsets.ISO_8859_1).split("(\r\n)?--" + Pattern.quote(boundary));
            for (String chunk : chunks) {
                int headerEnd = chunk.indexOf("\r\n\r\n");
                if (chunk.startsWith("--") || headerEnd < 0) {
                    continue;
                }
                Part part = new Part();
                String headers = new String(chunk.substring(0, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("(?i)(?:[; ](name|filename)=\"([^\"]*)\"|content-type:\\s*(\\S+))").matcher(headers);
                while (m.find()) {
                    if (m.group(3) != null) {
                        part.type = m.group(3);
                    } else if (m.group(1).equalsIgnoreCase("name")) {
                        part.name = m.group(2);
                    } else {
                        part.filename = m.group(2);
                    }
                }
                part.data = chunk.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                parts.add(part);
            }
            return parts;
        }
    }
}
