// Stand-in for the WSE session server: a WebSocket relay that passes each session's messages to the other connections that joined it.
package standin;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages: {"join": s} joins session s; {"session": s, "data": message} is forwarded, as sent,
 * to every other connection that joined s.
 */
public class WseRelay extends WebSocketServer {

    private final Map<String, Set<WebSocket>> sessions = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    private WseRelay(InetSocketAddress address) {
        super(address);
        setReuseAddr(true);
    }

    /** Starts a relay listening on host:port; returns once it listens. */
    public static WseRelay start(String host, int port) throws Exception {
        WseRelay relay = new WseRelay(new InetSocketAddress(host, port));
        relay.start();
        if (!relay.started.await(10, TimeUnit.SECONDS)) {
            relay.stop();
            throw new IllegalStateException("WSE relay did not start on " + host + ":" + port);
        }
        if (relay.startError != null) {
            throw relay.startError;
        }
        return relay;
    }

    @Override
    public void onStart() {
        System.out.println("WSE relay listening on " + getAddress());
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("WSE relay: connection from " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        for (Set<WebSocket> members : sessions.values()) {
            members.remove(conn);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        String join = message.optString("join", null);
        if (join != null) {
            sessions.computeIfAbsent(join, s -> ConcurrentHashMap.newKeySet()).add(conn);
            System.out.println("WSE relay: " + conn.getRemoteSocketAddress() + " joined " + join);
            return;
        }
        String session = message.optString("session", null);
        Set<WebSocket> members = session == null ? null : sessions.get(session);
        if (members == null) {
            return;
        }
        for (WebSocket other : members) {
            if (other != conn && other.isOpen()) {
                other.send(text);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        if (conn == null) {
            // The server itself failed (for instance, the address is taken).
            startError = e;
            started.countDown();
        }
    }
}
