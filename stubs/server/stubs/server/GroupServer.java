/*
 * Stand-in for the group-riding socket server (com.mideto.group's WebSocket), for tests and local
 * runs. It is not the real server: it speaks Socket.IO 4 (Engine.IO 4) over HTTP long-polling only
 * (no websocket upgrade is offered), on the JDK HttpServer, and keeps its state in memory.
 * Rooms and socket tokens are given by the caller (addMember), as the group HTTP server would hand
 * them out. It relays what one member sends to the others in the room:
 *   join {token}              -> joinResp {code, message, dest}; others get memberJoinedBcst
 *   location {l, d, s, c}     -> others get locationBcst {u, l, d, s, c}
 *   getOnlineMembers {roomId} -> getOnlineMembersResp {code, onlineList[{userId, nickName, avatar, location}]}
 *   close                     -> others get memberLeftBcst
 * An unknown token is refused with code 1015 (the login is no longer valid).
 * The talkie (im) client speaks to the same rooms with its own events:
 *   reqConnect {userId, token} -> reqConnectResp {code}
 *   text {type, data}          -> textResp {code}; others get memberTextBcst {user{id, name}, text, time}
 *   reqSpeak / stopSpeak       -> reqSpeakResp {code, timeLength} / stopSpeakResp {code}; others get
 *                                 startSpeakBcst / stopSpeakBcst {userId}
 *   speaking {audio (binary), id} -> others get speakingBcst {userId, audio (Base64), seqno}
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class GroupServer {
    private static final char SEP = '\u001e';
    private static final long POLL_MS = 5000;

    /** A member the server knows by its socket token. */
    private static final class Member {
        final long roomId;
        final long userId;
        final String nickName;
        volatile JsonObject location;

        Member(long roomId, long userId, String nickName) {
            this.roomId = roomId;
            this.userId = userId;
            this.nickName = nickName;
        }
    }

    /** One Engine.IO session: what waits to be sent, and the member once joined. */
    private static final class Session {
        final String sid = UUID.randomUUID().toString();
        final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>();
        volatile Member member;
        volatile boolean open = true;
        /** A binary event waiting for its attachments: its packet text and the bytes so far. */
        String binaryEvent;
        int attachments;
        final List<byte[]> binaries = new ArrayList<>();
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Member> tokens = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<Long, String> destinations = new ConcurrentHashMap<>();
    private final List<String> received = new ArrayList<>();

    public GroupServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/socket.io/", this::handle);
        server.setExecutor(executor);
    }

    public GroupServer start() {
        server.start();
        return this;
    }

    public void stop() {
        for (Session s : sessions.values()) {
            s.open = false;
            s.out.offer("1");
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** "127.0.0.1:port", as the group HTTP server lists its socket servers. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lets the holder of token join room roomId as the given user. */
    public void addMember(String token, long roomId, long userId, String nickName) {
        tokens.put(token, new Member(roomId, userId, nickName));
    }

    /** The group destination (JSON text) handed out on join. */
    public void setDestination(long roomId, String destJson) {
        destinations.put(roomId, destJson);
    }

    /** The events received so far, as "event json". */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String query = ex.getRequestURI().getRawQuery();
            String sid = param(query, "sid");
            if (sid == null) {
                Session s = new Session();
                sessions.put(s.sid, s);
                JsonObject open = new JsonObject();
                open.addProperty("sid", s.sid);
                open.add("upgrades", new JsonArray());
                open.addProperty("pingInterval", 25000);
                open.addProperty("pingTimeout", 20000);
                open.addProperty("maxPayload", 1000000);
                reply(ex, 200, "0" + open);
                return;
            }
            Session s = sessions.get(sid);
            if (s == null) {
                reply(ex, 400, "{\"code\":1,\"message\":\"Session ID unknown\"}");
                return;
            }
            if ("POST".equals(ex.getRequestMethod())) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String packet : body.split(String.valueOf(SEP))) {
                    onPacket(s, packet);
                }
                reply(ex, 200, "ok");
            } else {
                StringBuilder sb = new StringBuilder();
                // A poll with nothing queued for POLL_MS is answered with a ping "2". A real
                // Engine.IO 4 server pings every pingInterval whatever the traffic, and it closes
                // a session whose pong does not arrive within pingTimeout. This stub never closes
                // a session for that.
                String first = s.out.poll(POLL_MS, TimeUnit.MILLISECONDS);
                sb.append(first == null ? (s.open ? "2" : "1") : first);
                String next;
                while ((next = s.out.poll()) != null) {
                    sb.append(SEP).append(next);
                }
                reply(ex, 200, sb.toString());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            reply(ex, 500, "");
        } catch (RuntimeException e) {
            reply(ex, 500, String.valueOf(e));
        }
    }

    private void onPacket(Session s, String packet) {
        if (packet.isEmpty()) return;
        char type = packet.charAt(0);
        if (type == 'b' && s.binaryEvent != null) {
            s.binaries.add(java.util.Base64.getMimeDecoder().decode(packet.substring(1)));
            if (s.binaries.size() == s.attachments) {
                String event = s.binaryEvent;
                s.binaryEvent = null;
                onPacket(s, event);
                s.binaries.clear();
            }
            return;
        }
        // Only the form "45<n>-[...]" is read. Unlike Socket.IO 4, a namespace or an ack id
        // between the dash and the array is not split off. The placeholders in the array stay as
        // they are; the bytes are taken from binaries by position.
        if (packet.startsWith("45")) {
            int dash = packet.indexOf('-');
            s.attachments = Integer.parseInt(packet.substring(2, dash));
            s.binaryEvent = "42" + packet.substring(dash + 1);
            return;
        }
        if (type == '1') {
            close(s);
        } else if (type == '4' && packet.length() > 1) {
            char sio = packet.charAt(1);
            if (sio == '0') {
                s.out.offer("40{\"sid\":\"" + UUID.randomUUID() + "\"}");
            } else if (sio == '1') {
                close(s);
            } else if (sio == '2') {
                // Unlike Socket.IO 4, an ack id between "42" and the array makes this parse throw.
                // The whole POST is then answered 500, and no ack is ever sent.
                JsonArray arr = JsonParser.parseString(packet.substring(2)).getAsJsonArray();
                String event = arr.get(0).getAsString();
                JsonObject data = arr.size() > 1 && arr.get(1).isJsonObject() ? arr.get(1).getAsJsonObject() : new JsonObject();
                synchronized (this) {
                    received.add(event + " " + data);
                }
                onEvent(s, event, data);
            }
        }
        // '3' (pong) and anything else need nothing
    }

    private void onEvent(Session s, String event, JsonObject data) {
        switch (event) {
            case "join": {
                JsonElement t = data.get("token");
                Member m = t == null ? null : tokens.get(t.getAsString());
                JsonObject resp = new JsonObject();
                if (m == null) {
                    resp.addProperty("code", 1015);
                    resp.addProperty("message", "token invalid");
                    emit(s, "joinResp", resp);
                    return;
                }
                s.member = m;
                resp.addProperty("code", 0);
                resp.addProperty("message", "ok");
                resp.addProperty("dest", destinations.getOrDefault(m.roomId, ""));
                emit(s, "joinResp", resp);
                toOthers(s, "memberJoinedBcst", statusBcst(m));
                break;
            }
            case "location": {
                Member m = s.member;
                if (m == null) return;
                m.location = data;
                JsonObject bcst = data.deepCopy();
                bcst.addProperty("u", m.userId);
                toOthers(s, "locationBcst", bcst);
                break;
            }
            case "getOnlineMembers": {
                Member self = s.member;
                JsonObject resp = new JsonObject();
                if (self == null) {
                    resp.addProperty("code", 1015);
                    resp.addProperty("message", "not joined");
                    emit(s, "getOnlineMembersResp", resp);
                    return;
                }
                long roomId = data.has("roomId") ? data.get("roomId").getAsLong() : self.roomId;
                JsonArray list = new JsonArray();
                for (Session o : sessions.values()) {
                    Member m = o.member;
                    if (o.open && m != null && m.roomId == roomId) {
                        JsonObject u = user(m);
                        if (m.location != null) u.addProperty("location", m.location.toString());
                        list.add(u);
                    }
                }
                resp.addProperty("code", 0);
                resp.add("onlineList", list);
                emit(s, "getOnlineMembersResp", resp);
                break;
            }
            case "reqConnect": {
                JsonElement t = data.get("token");
                Member m = t == null ? null : tokens.get(t.getAsString());
                JsonObject resp = new JsonObject();
                resp.addProperty("code", m == null ? 1015 : 0);
                if (m != null) s.member = m;
                emit(s, "reqConnectResp", resp);
                break;
            }
            case "reqSpeak":
            case "stopSpeak": {
                Member m = s.member;
                JsonObject resp = new JsonObject();
                resp.addProperty("code", m == null ? 1015 : 0);
                if (event.equals("reqSpeak")) resp.addProperty("timeLength", 60);
                emit(s, event + "Resp", resp);
                if (m == null) return;
                JsonObject bcst = new JsonObject();
                bcst.addProperty("userId", String.valueOf(m.userId));
                toOthers(s, event.equals("reqSpeak") ? "startSpeakBcst" : "stopSpeakBcst", bcst);
                break;
            }
            case "speaking": {
                Member m = s.member;
                if (m == null || s.binaries.isEmpty()) return;
                JsonObject bcst = new JsonObject();
                bcst.addProperty("userId", String.valueOf(m.userId));
                bcst.addProperty("audio", java.util.Base64.getEncoder().encodeToString(s.binaries.get(0)));
                bcst.add("seqno", data.get("id"));
                toOthers(s, "speakingBcst", bcst);
                break;
            }
            case "text": {
                Member m = s.member;
                JsonObject resp = new JsonObject();
                resp.addProperty("code", m == null ? 1015 : 0);
                emit(s, "textResp", resp);
                if (m == null) return;
                JsonObject user = new JsonObject();
                user.addProperty("id", String.valueOf(m.userId));
                user.addProperty("name", m.nickName);
                JsonObject bcst = new JsonObject();
                bcst.add("user", user);
                bcst.add("text", data.get("data"));
                bcst.addProperty("time", System.currentTimeMillis());
                toOthers(s, "memberTextBcst", bcst);
                break;
            }
            default:
                break;
        }
    }

    private void close(Session s) {
        if (!s.open) return;
        s.open = false;
        sessions.remove(s.sid);
        if (s.member != null) toOthers(s, "memberLeftBcst", statusBcst(s.member));
        s.out.offer("1");
    }

    private JsonObject statusBcst(Member m) {
        JsonObject bcst = new JsonObject();
        bcst.add("user", user(m));
        JsonObject room = new JsonObject();
        room.addProperty("roomId", m.roomId);
        bcst.add("roomInfo", room);
        return bcst;
    }

    private static JsonObject user(Member m) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", m.userId);
        u.addProperty("nickName", m.nickName);
        u.addProperty("avatar", "");
        return u;
    }

    private void toOthers(Session from, String event, JsonObject data) {
        for (Session o : sessions.values()) {
            if (o != from && o.open && o.member != null && from.member != null && o.member.roomId == from.member.roomId) {
                emit(o, event, data);
            }
        }
    }

    private static void emit(Session s, String event, JsonObject data) {
        JsonArray arr = new JsonArray();
        arr.add(event);
        arr.add(data);
        s.out.offer("42" + arr);
    }

    private static String param(String query, String name) {
        if (query == null) return null;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0 && kv.substring(0, i).equals(name)) return kv.substring(i + 1);
        }
        return null;
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
