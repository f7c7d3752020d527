// Stand-in for the WSE client library's client (fr.lifl.carbon.wse.WSE), over a WebSocket to the relay (standin.WseRelay).
package fr.lifl.carbon.wse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * A client of a WSE session server. It sends {"join": s} and {"session": s, "data": message};
 * each object received for session s goes, whole, to the listeners added for s.
 * What is sent before the socket opens is held, in order, until it opens. It does not reconnect.
 */
public class WSE {

    private final Client client;
    private final List<String> pending = new ArrayList<>();
    private final Map<String, List<WSEListener>> listeners = new ConcurrentHashMap<>();
    private final List<WSESocketListener> onConnection = new CopyOnWriteArrayList<>();
    private final List<WSESocketListener> onConnectionTimeout = new CopyOnWriteArrayList<>();
    private final List<WSESocketListener> onDisconnect = new CopyOnWriteArrayList<>();
    private boolean open = false;

    /**
     * @param url the server, http://host:port, taken as ws://host:port
     */
    public WSE(URI url) throws URISyntaxException {
        client = new Client(new URI("ws", null, url.getHost(), url.getPort(), "/", null, null));
        client.setDaemon(true);
    }

    public void onConnection(WSESocketListener l) {
        onConnection.add(l);
    }

    public void onConnectionTimeout(WSESocketListener l) {
        onConnectionTimeout.add(l);
    }

    public void onDisconnect(WSESocketListener l) {
        onDisconnect.add(l);
    }

    /** This client does not reconnect, so the reconnection callbacks are never called. */
    public void onReconnect(WSESocketListener l) {
    }

    public void onReconnecting(WSESocketListener l) {
    }

    public void onReconnectFailed(WSESocketListener l) {
    }

    /** Opens the connection in the background; the onConnection callbacks run once it is open. */
    public void connect() {
        client.connect();
    }

    /** Joins a session, so that its messages come to this client. */
    public void joinSession(String session) {
        send(new JSONObject().put("join", session).toString());
    }

    /** Adds a listener for the messages of a session. */
    public void addListener(WSEListener listener, String session) {
        listeners.computeIfAbsent(session, s -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /** Sends a message to the other clients that joined the session. */
    public void sendMessage(JSONObject message, String session) {
        send(new JSONObject().put("session", session).put("data", message).toString());
    }

    private synchronized void send(String text) {
        if (open) {
            client.send(text);
        } else {
            pending.add(text);
        }
    }

    private static void fire(List<WSESocketListener> callbacks, Object... args) {
        for (WSESocketListener l : callbacks) {
            l.action(args);
        }
    }

    private class Client extends WebSocketClient {
        Client(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            synchronized (WSE.this) {
                open = true;
                pending.forEach(this::send);
                pending.clear();
            }
            fire(onConnection);
        }

        @Override
        public void onMessage(String text) {
            JSONObject message = new JSONObject(text);
            for (WSEListener l : listeners.getOrDefault(message.optString("session"), List.of())) {
                l.onMessage(message);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            boolean wasOpen = open;
            open = false;
            fire(wasOpen ? onDisconnect : onConnectionTimeout, reason);
        }

        @Override
        public void onError(Exception e) {
            // onClose follows.
        }
    }
}
