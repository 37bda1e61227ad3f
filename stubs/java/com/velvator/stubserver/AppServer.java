package com.velvator.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's own back end (every {@code WebUrls} address), written for this project:
 * a small HTTP server on loopback with in-memory state ({@link AppState}) seeded at start.
 * Run alone with {@link #main}; tests start it in-process with {@link #start(int)}.
 *
 * <p>Every request: the params are the query string and the urlencoded form body merged (GET and
 * POST are alike); the current user is the param {@code userId}, else the session cookie set at
 * login. A route returns an Object, sent as JSON, or an {@link Html} page.
 *
 * <p>Adding routes: each area has its own file {@code <Area>Routes.java} in this package with
 * {@code static void register(AppServer s)}, which calls {@code s.route("app/<name>", req -> ...)}
 * once per address, and one line in the constructor below registers it. Shared state (users,
 * sessions, loans, notices) is in {@link AppState}; state only one area needs may live in its
 * routes file. Replies: {@link #ok}, {@link #reply}; lists are never null, strings never null.
 */
public class AppServer {

    public static final int DEFAULT_PORT = 8089;

    private static final String SESSION_COOKIE = "SESSIONID";
    /** Holds the stopper of the running server across class loaders (Robolectric sandboxes). */
    private static final String RUNNING_KEY = AppServer.class.getName() + ".running";
    private static final Gson GSON = new Gson();

    private static AppServer running;

    /** One address: returns the reply (an Object sent as JSON, or an {@link Html} page). */
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** A reply sent as {@code text/html}. */
    public static final class Html {
        public final String body;

        public Html(String body) {
            this.body = body;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final AppState state = new AppState();
    private final Runnable stopper = this::stop;

    private AppServer(int port) throws IOException {
        StartRoutes.register(this);
        UserRoutes.register(this);
        MoneyRoutes.register(this);
        FoundRoutes.register(this);
        // one line per area's routes file here
        InfoRoutes.register(this);
        ProjectRoutes.register(this);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on the port, or returns the one already running. */
    public static synchronized AppServer start(int port) {
        Object current = System.getProperties().get(RUNNING_KEY);
        if (running != null && current == running.stopper) {
            return running;
        }
        if (current instanceof Runnable) {
            ((Runnable) current).run(); // a server started from another class loader
        }
        try {
            running = new AppServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("app server can't start on port " + port, e);
        }
        System.getProperties().put(RUNNING_KEY, running.stopper);
        return running;
    }

    public synchronized void stop() {
        http.stop(0);
        System.getProperties().remove(RUNNING_KEY, stopper);
        synchronized (AppServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Reseeds the state: the seeded users, loans and notices; no sessions. */
    public synchronized void reset() {
        state.seed();
    }

    public AppState state() {
        return state;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers the route for a path such as {@code "app/login"} (a WebUrls address less BASE_URL). */
    public void route(String path, Route route) {
        if (routes.put(path, route) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    /** A reply with code 0, message "成功" and the given key/value pairs. */
    public static Map<String, Object> ok(Object... keyValues) {
        return reply(0, "成功", keyValues);
    }

    public static Map<String, Object> reply(int code, String message, Object... keyValues) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        for (int i = 0; i < keyValues.length; i += 2) {
            reply.put((String) keyValues[i], keyValues[i + 1]);
        }
        return reply;
    }

    /** One request: its params and its user. */
    public final class Request {
        private final Map<String, String> params = new HashMap<>();
        private final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parse(exchange.getRequestURI().getRawQuery());
            parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        private void parse(String urlencoded) {
            if (urlencoded == null || urlencoded.isEmpty()) {
                return;
            }
            for (String pair : urlencoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** The param's value, "" when absent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        public AppState state() {
            return state;
        }

        /** The param userId, else the user of the session cookie; "" when neither. */
        public String userId() {
            String userId = param("userId");
            if (!userId.isEmpty()) {
                return userId;
            }
            String sessionUser = state.sessions.get(sessionToken());
            return sessionUser == null ? "" : sessionUser;
        }

        /** The current user, or null. */
        public AppState.User user() {
            return state.userById(userId());
        }

        /** Logs the user in: a new session, its cookie set on the reply. */
        public void startSession(AppState.User user) {
            String token = UUID.randomUUID().toString();
            state.sessions.put(token, user.userId);
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
        }

        /** Logs out: ends the session and clears its cookie. */
        public void endSession() {
            state.sessions.remove(sessionToken());
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        }

        private String sessionToken() {
            String header = exchange.getRequestHeaders().getFirst("Cookie");
            if (header != null) {
                for (String cookie : header.split(";")) {
                    String[] kv = cookie.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                        return kv[1];
                    }
                }
            }
            return "";
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        try {
            Route route = routes.get(path);
            if (route == null) {
                status = 404;
                type = "text/plain; charset=utf-8";
                body = "no route " + path;
            } else {
                Object result;
                synchronized (this) {
                    result = route.handle(new Request(exchange));
                }
                if (result instanceof Html) {
                    type = "text/html; charset=utf-8";
                    body = ((Html) result).body;
                } else {
                    body = GSON.toJson(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            body = e.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server alone, on DEFAULT_PORT or the port given, and prints its address. */
    public static void main(String[] args) {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("app server stand-in at http://127.0.0.1:" + server.port() + "/");
    }
}
