package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the wedding app's server and for the card gateway, neither of which can be had
 * here. It answers the app's REST calls on localhost:8090 from stubs/data.json (held in memory,
 * changed by what is posted), sends the stories' live changes over socket.io on localhost:8091,
 * and plays the card gateway over HTTPS on 127.0.0.1:443 with the certificate in
 * stubs/gateway.p12. Codes that would go out by mail or SMS are written to the outbox file
 * (target/outbox.txt, or the stub.outbox property, emptied at start) as "address code" lines.
 * Run alone: see README.md.
 */
public class StubServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String GATEWAY = "https://test.paygate.example";
    private static StubServer running;

    private final ObjectNode data;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, ObjectNode> verifications = new HashMap<>();
    private final Map<Pattern, Handler> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final File outbox = new File(System.getProperty("stub.outbox", "target/outbox.txt"));
    private SocketIOServer socket;

    interface Handler {
        Object handle(Call call) throws Refusal;
    }

    /** One request: its path groups, query, JSON body and the signed-in user's id. */
    static class Call {
        Matcher path;
        Map<String, String> query;
        ObjectNode body;
        String userId;

        String group(int i) {
            return path.group(i);
        }
    }

    static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stub server: REST on http://localhost:8090, socket.io on :8091, gateway on https://127.0.0.1:443");
    }

    public static synchronized void start() throws Exception {
        if (running == null) {
            running = new StubServer();
            running.listen();
        }
    }

    private StubServer() throws IOException {
        data = (ObjectNode) JSON.readTree(new File("stubs/data.json"));
        route("POST /api/session/login/{app}", this::login);
        route("GET /api/team-management/team/app/{app}/user/([^/]+)", this::checkTeam);
        route("GET /api/team/app/{app}/(\\d+)/(-?\\d+)", c -> page(filter("teams", "appId", app(c)), c.group(2), c.group(3)));
        route("POST /api/team-management/team/([^/]+)/app/{app}", this::joinTeam);
        route("GET /api/welcome/app/{app}", c -> found(find("welcome", "appId", app(c)), "The welcome is not set up yet"));
        route("GET /api/our-story/app/{app}/(\\d+)/(-?\\d+)", this::stories);
        route("POST /api/our-story/app/{app}", this::addStory);
        route("PUT /api/our-story/([^/]+)/app/{app}", this::changeStory);
        route("DELETE /api/our-story/([^/]+)/app/{app}", this::removeStory);
        route("GET /api/like/post/([^/]+)/app/{app}/(\\d+)/(-?\\d+)", this::likes);
        route("POST /auth/session/update-user-info", this::sendCode);
        route("PUT /auth/session/verify-user-info", this::verifyCode);
        route("GET /api/code/app/{app}", c -> found(find("merchants", "appId", app(c)), "Shagun is not set up"));
        route("POST /api/shagun/payment-mob/app/{app}", this::startPayment);
        route("POST /api/shagun/payment-mob-done/app/{app}", this::finishPayment);
        route("GET /api/transaction/all/app/{app}/(-?\\d+)/(-?\\d+)", this::transactions);
    }

    private void route(String methodAndPath, Handler handler) {
        routes.put(Pattern.compile(methodAndPath.replace("{app}", "(?<app>[^/]+)")), handler);
    }

    private void listen() throws Exception {
        outbox.delete();
        HttpServer rest = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        rest.createContext("/", this::serveRest);
        rest.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream("stubs/gateway.p12"), "changeit".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer gateway = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        gateway.setHttpsConfigurator(new HttpsConfigurator(tls));
        gateway.createContext("/agcore/payment", this::serveGateway);
        gateway.start();

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(8091);
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
        socket.start();
    }

    // ---- HTTP plumbing ----

    private synchronized void serveRest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/media/")) {
                File file = new File("stubs/media", new File(path).getName());
                if (!file.isFile()) {
                    throw new Refusal(404, "No such picture");
                }
                reply(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                return;
            }
            for (Map.Entry<Pattern, Handler> route : routes.entrySet()) {
                Matcher matcher = route.getKey().matcher(exchange.getRequestMethod() + " " + path);
                if (matcher.matches()) {
                    Call call = new Call();
                    call.path = matcher;
                    call.query = form(exchange.getRequestURI().getRawQuery());
                    byte[] body = exchange.getRequestBody().readAllBytes();
                    call.body = body.length == 0 ? JSON.createObjectNode() : (ObjectNode) JSON.readTree(body);
                    call.userId = sessions.get(exchange.getRequestHeaders().getFirst("Authorization"));
                    if (call.userId == null && !path.startsWith("/api/session/login/")) {
                        throw new Refusal(401, "Please sign in again");
                    }
                    reply(exchange, 200, "application/json", JSON.writeValueAsBytes(route.getValue().handle(call)));
                    return;
                }
            }
            throw new Refusal(404, "No such API");
        } catch (Refusal refusal) {
            reply(exchange, refusal.status, "application/json", JSON.writeValueAsBytes(JSON.createObjectNode().put("message", refusal.getMessage())));
        } catch (RuntimeException | JsonProcessingException e) {
            e.printStackTrace();
            reply(exchange, 400, "application/json", JSON.writeValueAsBytes(JSON.createObjectNode().put("message", "Bad request")));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    // ---- data helpers ----

    private ArrayNode table(String name) {
        return (ArrayNode) data.get(name);
    }

    private void delete(String table, JsonNode row) {
        ArrayNode rows = table(table);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                rows.remove(i);
                return;
            }
        }
    }

    private List<ObjectNode> filter(String table, String field, String value) {
        List<ObjectNode> rows = new ArrayList<>();
        for (JsonNode row : table(table)) {
            if (row.path(field).asText().equals(value)) {
                rows.add((ObjectNode) row);
            }
        }
        return rows;
    }

    private ObjectNode find(String table, String field, String value) {
        List<ObjectNode> rows = filter(table, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static ObjectNode found(ObjectNode row, String message) throws Refusal {
        if (row == null) {
            throw new Refusal(404, message);
        }
        return row;
    }

    private String app(Call call) throws Refusal {
        return found(find("apps", "_id", call.path.group("app")), "No such app").get("_id").asText();
    }

    private static ArrayNode page(List<ObjectNode> rows, String page, String size) {
        int pageSize = Integer.parseInt(size);
        int from = pageSize < 0 ? 0 : Integer.parseInt(page) * pageSize;
        int to = pageSize < 0 ? rows.size() : Math.min(rows.size(), from + pageSize);
        ArrayNode result = JSON.createArrayNode();
        for (int i = from; i < to; i++) {
            result.add(rows.get(i));
        }
        return result;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    private static String now() {
        return TIME.format(Instant.now());
    }

    /** A user as others may see them: no email or password. */
    private ObjectNode publicUser(String userId) {
        ObjectNode user = find("users", "_id", userId).deepCopy();
        user.remove("password");
        user.remove("email");
        return user;
    }

    // ---- the app's calls ----

    private Object login(Call call) throws Refusal {
        app(call);
        ObjectNode user = find("users", "email", call.body.path("email").asText());
        if (user == null || !user.path("password").asText().equals(call.body.path("password").asText())) {
            throw new Refusal(401, "Wrong email or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("_id").asText());
        return publicUser(user.get("_id").asText()).put("email", user.get("email").asText()).put("token", token);
    }

    private ObjectNode withTeam(ObjectNode membership) {
        ObjectNode result = membership.deepCopy();
        result.set("teamId", find("teams", "_id", membership.get("teamId").asText()));
        return result;
    }

    private Object checkTeam(Call call) throws Refusal {
        String appId = app(call);
        for (ObjectNode membership : filter("memberships", "userId", call.group(2))) {
            if (membership.get("appId").asText().equals(appId)) {
                return withTeam(membership);
            }
        }
        throw new Refusal(404, "You are not in a team yet");
    }

    private Object joinTeam(Call call) throws Refusal {
        String appId = app(call);
        ObjectNode team = found(find("teams", "_id", call.group(1)), "No such team");
        if (!team.get("appId").asText().equals(appId)) {
            throw new Refusal(404, "No such team");
        }
        for (ObjectNode membership : filter("memberships", "userId", call.userId)) {
            if (membership.get("appId").asText().equals(appId)) {
                delete("memberships", membership);
            }
        }
        ObjectNode membership = table("memberships").addObject().put("_id", newId()).put("appId", appId)
                .put("teamId", team.get("_id").asText()).put("userId", call.userId);
        return withTeam(membership);
    }

    private Object stories(Call call) throws Refusal {
        List<ObjectNode> stories = filter("stories", "appId", app(call));
        String sortBy = call.query.getOrDefault("sortBy", "createdOn");
        Comparator<ObjectNode> order = Comparator.comparing(s -> s.path(sortBy).asText());
        stories.sort("-1".equals(call.query.get("order")) ? order.reversed() : order);
        return page(stories, call.group(2), call.group(3));
    }

    /** The couple's side adds a story; every connected app hears of it. */
    private Object addStory(Call call) throws Refusal {
        ObjectNode story = call.body.deepCopy().put("_id", newId()).put("appId", app(call)).put("createdOn", now()).put("modificationOn", now());
        table("stories").add(story);
        socket.getBroadcastOperations().sendEvent("our-story:insert", story);
        return story;
    }

    private Object changeStory(Call call) throws Refusal {
        app(call);
        ObjectNode story = found(find("stories", "_id", call.group(1)), "No such story");
        story.setAll(call.body);
        story.put("_id", call.group(1)).put("modificationOn", now());
        socket.getBroadcastOperations().sendEvent("our-story:update", story);
        return story;
    }

    private Object removeStory(Call call) throws Refusal {
        app(call);
        ObjectNode story = found(find("stories", "_id", call.group(1)), "No such story");
        delete("stories", story);
        socket.getBroadcastOperations().sendEvent("our-story:remove", story);
        return story;
    }

    private Object likes(Call call) throws Refusal {
        app(call);
        List<ObjectNode> likes = new ArrayList<>();
        for (ObjectNode like : filter("likes", "postId", call.group(1))) {
            likes.add(like.deepCopy().set("userId", publicUser(like.get("userId").asText())));
        }
        return page(likes, call.group(3), call.group(4));
    }

    /** Starts a change of email or mobile: a new code goes to the new address, by the outbox. */
    private Object sendCode(Call call) throws Refusal {
        String field = call.body.has("email") ? "email" : "mobile";
        String address = call.body.path(field).asText();
        if (address.isEmpty()) {
            throw new Refusal(400, "Please give an email or a mobile number");
        }
        ObjectNode verification = null;
        for (ObjectNode pending : verifications.values()) {
            if (pending.get("userId").asText().equals(call.userId) && pending.get("address").asText().equals(address)) {
                verification = pending;
            }
        }
        if (verification == null) {
            verification = JSON.createObjectNode().put("token", UUID.randomUUID().toString()).put("userId", call.userId)
                    .put("field", field.equals("email") ? "email" : "mobileNumber").put("address", address);
            verifications.put(verification.get("token").asText(), verification);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        verification.put("code", code);
        try (FileWriter writer = new FileWriter(outbox, true)) {
            writer.write(address + " " + code + "\n");
        } catch (IOException e) {
            throw new Refusal(500, "The code could not be sent");
        }
        return JSON.createObjectNode().put("token", verification.get("token").asText()).put("message", "A code was sent to " + address);
    }

    private Object verifyCode(Call call) throws Refusal {
        ObjectNode verification = verifications.get(call.body.path("token").asText());
        if (verification == null || !verification.get("code").asText().equals(call.body.path("otp").asText())) {
            throw new Refusal(400, "The code is not right");
        }
        verifications.remove(verification.get("token").asText());
        find("users", "_id", verification.get("userId").asText()).put(verification.get("field").asText(), verification.get("address").asText());
        return JSON.createObjectNode().put("message", "Verified");
    }

    private Object startPayment(Call call) throws Refusal {
        String amount = call.body.path("amount").asText();
        if (!amount.matches("\\d+") || Long.parseLong(amount) <= 0) {
            throw new Refusal(400, "Please enter valid amount");
        }
        ObjectNode payment = table("payments").addObject().put("_id", newId()).put("appId", app(call)).put("userId", call.userId)
                .put("amount", amount).put("status", "pending").put("createdOn", now());
        return payment;
    }

    /** The gateway's decrypted reply: merchant reference|amount|gateway id|method|status. */
    private Object finishPayment(Call call) throws Refusal {
        app(call);
        ObjectNode payment = found(find("payments", "_id", call.body.path("transactionID").asText()), "No such payment");
        String[] reply = call.body.path("txnResponse").asText().split("\\|");
        if (!payment.get("userId").asText().equals(call.userId) || !payment.get("status").asText().equals("pending")) {
            throw new Refusal(400, "This payment is closed");
        }
        if (reply.length != 5 || !reply[1].equals(payment.get("amount").asText())) {
            throw new Refusal(400, "The gateway reply does not match this payment");
        }
        payment.put("reference", reply[0]).put("gatewayId", reply[2]).put("paymentMethod", reply[3])
                .put("status", reply[4].equals("Successful") ? "paid" : "failed");
        return payment;
    }

    private Object transactions(Call call) throws Refusal {
        String appId = app(call);
        List<ObjectNode> paid = new ArrayList<>();
        for (ObjectNode payment : filter("payments", "userId", call.userId)) {
            if (payment.get("appId").asText().equals(appId) && payment.get("status").asText().equals("paid")) {
                paid.add(payment);
            }
        }
        return page(paid, call.group(2), call.group(3));
    }

    // ---- the card gateway ----

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String encrypt(String text, String key) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String decrypt(String text, String key) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /**
     * Takes the merchant's encrypted order and returns the page where the buyer pays, declines or
     * cancels at the bank; each link leads where the gateway would send the browser.
     */
    private synchronized void serveGateway(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        ObjectNode merchant = find("merchants", "merchantID", form.getOrDefault("me_id", ""));
        String page;
        try {
            if (merchant == null) {
                throw new IllegalArgumentException("Unknown merchant");
            }
            String key = merchant.get("merchantKey").asText();
            // paygate|merchant|reference|amount|country|currency|type|success URL|failure URL|channel
            String[] order = decrypt(form.get("txn_details"), key).split("\\|", -1);
            if (order.length != 10 || !order[1].equals(merchant.get("merchantID").asText()) || !order[3].matches("\\d+")) {
                throw new IllegalArgumentException("Bad transaction details");
            }
            String gatewayId = "AG" + (100000 + random.nextInt(900000));
            page = "<html><body><h3>Pay Rs. " + order[3] + "</h3>"
                    + link(order[7], order, gatewayId, "Successful", key, "Pay")
                    + link(order[8], order, gatewayId, "Failed", key, "Decline")
                    + "<a href=\"" + GATEWAY + "/agcore/testBankResponse\">Cancel</a></body></html>";
        } catch (Exception e) {
            reply(exchange, 400, "text/html", ("<html><body>" + e.getMessage() + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String link(String url, String[] order, String gatewayId, String status, String key, String label) throws Exception {
        String response = encrypt(order[2] + "|" + order[3] + "|" + gatewayId + "|Card|" + status, key);
        String details = encrypt("paygate|" + gatewayId + "|" + status, key);
        return "<a href=\"" + url + "?txn_response=" + URLEncoder.encode(response, StandardCharsets.UTF_8)
                + "&pg_details=" + URLEncoder.encode(details, StandardCharsets.UTF_8) + "\">" + label + "</a> ";
    }
}
