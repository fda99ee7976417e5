/*
 * Stand-in for the SDK's game server, which can't be had here: a small HTTP server on a free
 * loopback port speaking the SDK's protocol. It plays the sign-in service with guest accounts and
 * a billing service that never reports an order as paid. Used by the tests and the start only.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    private final HttpServer server;
    private final String configPath;
    /** Guest accounts by device uuid. */
    private final Map<String, JSONObject> guests = new HashMap<>();
    /** Sign of each user id. */
    private final Map<Integer, String> signs = new HashMap<>();
    private final Set<Integer> validUsers = new HashSet<>();
    private int nextUserId = 10001;
    private int nextOrderId = 1;

    /** Starts serving; configPath is the game config answered to "init". */
    public GameServer(String configPath) throws IOException {
        this.configPath = configPath;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/sdkInterface";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            answer = answer(new JSONObject(read(exchange.getRequestBody())));
        } catch (JSONException | IOException e) {
            answer = error(1, "bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(JSONObject request) throws JSONException {
        String method = request.optString("m");
        switch (method) {
            case "init":
                try {
                    String text = new String(Files.readAllBytes(Paths.get(configPath)),
                            StandardCharsets.UTF_8);
                    return ok().put("c", new JSONObject(text));
                } catch (IOException | JSONException e) {
                    return error(2, "game config unreadable: " + configPath);
                }
            case "login": {
                JSONObject device = request.optJSONObject("a");
                String uuid = device == null ? "" : device.optString("c");
                JSONObject session = guests.get(uuid);
                if (session == null) {
                    int userId = nextUserId++;
                    String sign = UUID.randomUUID().toString();
                    session = new JSONObject().put("a", userId).put("b", "guest" + userId)
                            .put("f", sign);
                    guests.put(uuid, session);
                    signs.put(userId, sign);
                }
                return ok().put("b", session);
            }
            case "pay": {
                if (!knownUser(request)) {
                    return error(3, "unknown user");
                }
                JSONObject order = request.optJSONObject("e5");
                if (order == null) {
                    order = new JSONObject();
                }
                String orderId = "order" + nextOrderId++;
                order.put("a", orderId).put("c", Billing.isPaid(orderId) ? 1 : 0);
                return ok().put("e5", order);
            }
            case "users":
                if (!knownUser(request)) {
                    return error(3, "unknown user");
                }
                validUsers.add(request.getJSONObject("b").getInt("a"));
                return new JSONObject().put("r",
                        new JSONObject().put("a", 0).put("f", String.valueOf(validUsers.size())));
            default:
                return error(1, "unknown method: " + method);
        }
    }

    /** True when "b" names a user that logged in here, with that user's sign. */
    private boolean knownUser(JSONObject request) {
        JSONObject session = request.optJSONObject("b");
        if (session == null) {
            return false;
        }
        String sign = signs.get(session.optInt("a"));
        return sign != null && sign.equals(session.optString("f"));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("r", new JSONObject().put("a", 0));
    }

    private static JSONObject error(int code, String description) {
        try {
            return new JSONObject().put("r",
                    new JSONObject().put("a", code).put("b", description));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Stand-in for the billing service: it never reports an order as paid. */
    static class Billing {
        static boolean isPaid(String orderId) {
            return false;
        }
    }
}
