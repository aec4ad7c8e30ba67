/*
 * Stand-in for the Quimera backend (not served): a small working server on 127.0.0.1 (free port)
 * speaking the JSON the embedded com.milavia.quimera SDK reads. POST init/config hands out a fresh
 * token pair and the events list (pointing back at this server); login hands out a fresh pair and
 * creates, or finds again, the user id of the device ("manufacturer" param); first_open, open_app and
 * purchases/purchase check the tokens: a missing token answers ERROR 005, a bad one ERROR 003.
 * A queued fault answers ERROR with that error_value, or, when it starts with "<", that HTML page.
 * Every request is recorded in order with its params.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class QuimeraBackendStandIn {

    /** The events the config answer lists, each with the params the SDK must send. */
    private static final Map<String, List<String>> EVENTS = new LinkedHashMap<>();
    static {
        EVENTS.put("login", List.of("manufacturer", "bundle_id", "device_name", "version_sdk", "store"));
        EVENTS.put("first_open", List.of("user_id", "manufacturer", "old_manufacturer", "referrer", "lang", "version_os", "app_versions"));
        EVENTS.put("open_app", List.of("user_id", "manufacturer", "lang", "connection_type"));
        EVENTS.put("purchases/purchase", List.of("user_id", "response_code", "purchase_json", "store"));
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> params = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, ArrayDeque<String>> faults = new ConcurrentHashMap<>();

    private QuimeraBackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static QuimeraBackendStandIn start() {
        try {
            return new QuimeraBackendStandIn();
        } catch (IOException e) {
            throw new IllegalStateException("Quimera stand-in could not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Endpoints in the order they were called: "init/config", "login", "first_open", "purchases/purchase" ... */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The params of the latest call to that endpoint, or null when it wasn't called. */
    public Map<String, String> params(String endpoint) {
        synchronized (calls) {
            int i = calls.lastIndexOf(endpoint);
            return i < 0 ? null : params.get(i);
        }
    }

    /** The backend's next answer on that endpoint is a failure with that error_value, or that page when it starts with "<". */
    public void failNext(String endpoint, String errorValue) {
        faults.computeIfAbsent(endpoint, k -> new ArrayDeque<>()).add(errorValue);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> body;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = gson.fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
        }
        synchronized (calls) {
            calls.add(endpoint);
            params.add(body == null ? Map.of() : body);
        }
        String apiToken = exchange.getRequestHeaders().getFirst("api_token");
        String gameOperation = exchange.getRequestHeaders().getFirst("game_operation");
        ArrayDeque<String> queued = faults.get(endpoint);
        String fault = queued == null ? null : queued.poll();

        boolean validTokens = gameOperation != null && apiToken != null && gameOperation.equals(sessions.get(apiToken));
        if (fault != null && fault.startsWith("<")) {
            send(exchange, 400, "text/html", fault.getBytes(StandardCharsets.UTF_8));
        } else if (fault != null) {
            error(exchange, 400, fault, "Fault on " + endpoint, validTokens ? Map.of("api_token", apiToken, "game_operation", gameOperation) : null);
        } else if (endpoint.equals("init/config")) {
            Map<String, Object> data = new HashMap<>();
            List<Map<String, Object>> events = new ArrayList<>();
            EVENTS.forEach((name, eventParams) -> events.add(Map.of("endpoint", name, "protocol", "http",
                    "base", "127.0.0.1", "port", String.valueOf(server.getAddress().getPort()), "params", eventParams)));
            data.put("events_list", events);
            data.put("json_version", "1");
            ok(exchange, data, newSession());
        } else if (endpoint.equals("login")) {
            String device = body == null ? null : body.get("manufacturer");
            String userId = users.computeIfAbsent(device == null ? "" : device, k -> "user-" + (users.size() + 1));
            ok(exchange, Map.of("user_id", userId), newSession());
        } else if (!EVENTS.containsKey(endpoint)) {
            error(exchange, 404, "001", "Unknown endpoint " + endpoint, null);
        } else if (apiToken == null || gameOperation == null) {
            error(exchange, 401, "005", "Tokens missing", null);
        } else if (!validTokens) {
            error(exchange, 401, "003", "Tokens not valid", null);
        } else {
            ok(exchange, Map.of(), Map.of("api_token", apiToken, "game_operation", gameOperation));
        }
    }

    private Map<String, String> newSession() {
        String apiToken = "api-" + UUID.randomUUID();
        String gameOperation = "op-" + UUID.randomUUID();
        sessions.put(apiToken, gameOperation);
        return Map.of("api_token", apiToken, "game_operation", gameOperation);
    }

    private void ok(HttpExchange exchange, Map<String, ?> data, Map<String, String> tokens) throws IOException {
        send(exchange, 200, Map.of("status", "OK", "data", data, "tokens", tokens));
    }

    /** An ERROR answer; a fault answered on a valid session hands its tokens back, as they stay valid. */
    private void error(HttpExchange exchange, int httpCode, String errorValue, String msg, Map<String, String> tokens)
            throws IOException {
        Map<String, Object> answer = new HashMap<>(Map.of("status", "ERROR",
                "data", Map.of("error_value", errorValue, "code", String.valueOf(httpCode), "msg", msg)));
        if (tokens != null) answer.put("tokens", tokens);
        send(exchange, httpCode, answer);
    }

    private void send(HttpExchange exchange, int httpCode, Map<String, ?> answer) throws IOException {
        send(exchange, httpCode, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int httpCode, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
