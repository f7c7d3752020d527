// Stand-in for the WSE client library's client (fr.lifl.carbon.wse.WSE), over a WebSocket to the relay (standin.WseRelay).
package fr.lifl.carbon.wse;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A client of a WSE session server. It sends {"join": s} and {"session": s, "data": message};
 * each object received for session s goes, whole, to the listeners added for s.
 * What is sent before the socket opens is held, in order, until it opens; after a lost
 * connection it reconnects a few times and joins its sessions again.
 */
public class WSE {

    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int RECONNECT_ATTEMPTS = 5;
    private static final long RECONNECT_DELAY_MS = 2000;

    private final URI uri;
    private final Client client;
    private final Object lock = new Object();
    private final List<String> pending = new ArrayList<>();
    private final LinkedHashSet<String> sessions = new LinkedHashSet<>();
    private final Map<String, List<WSEListener>> listeners = new ConcurrentHashMap<>();

    private final List<WSESocketListener> onConnection = new CopyOnWriteArrayList<>();
    private final List<WSESocketListener> onConnectionTimeout = new CopyOnWriteArrayList<>();
    private final List<WSESocketListener> onDisconnect = new CopyOnWriteArrayList<>();
    private final List<WSESocketListener> onReconnect = new CopyOnWriteArrayList<>();
    private final List<WSESocketListener> onReconnecting = new CopyOnWriteArrayList<>();
    private final List<WSESocketListener> onReconnectFailed = new CopyOnWriteArrayList<>();

    private boolean open = false;
    private boolean everOpened = false;
    private volatile boolean reconnecting = false;

    /**
     * @param url the server, http://host:port (taken as ws://host:port) or ws://host:port
     */
    public WSE(URI url) throws URISyntaxException {
        String scheme = url.getScheme() == null ? "ws" : url.getScheme().toLowerCase();
        if (scheme.equals("http")) {
            scheme = "ws";
        } else if (scheme.equals("https")) {
            scheme = "wss";
        }
        String path = url.getRawPath() == null || url.getRawPath().isEmpty() ? "/" : url.getRawPath();
        this.uri = new URI(scheme, null, url.getHost(), url.getPort(), path, null, null);
        this.client = new Client(uri);
        this.client.setDaemon(true);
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

    public void onReconnect(WSESocketListener l) {
        onReconnect.add(l);
    }

    public void onReconnecting(WSESocketListener l) {
        onReconnecting.add(l);
    }

    public void onReconnectFailed(WSESocketListener l) {
        onReconnectFailed.add(l);
    }

    /** Opens the connection in the background; the onConnection callbacks run once it is open. */
    public void connect() {
        client.connect();
    }

    /** Joins a session, so that its messages come to this client. */
    public void joinSession(String session) {
        synchronized (lock) {
            sessions.add(session);
        }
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

    private void send(String text) {
        synchronized (lock) {
            if (open) {
                try {
                    client.send(text);
                    return;
                } catch (WebsocketNotConnectedException e) {
                    open = false;
                }
            }
            pending.add(text);
        }
    }

    private static void fire(List<WSESocketListener> callbacks, Object... args) {
        for (WSESocketListener l : callbacks) {
            try {
                l.action(args);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void opened() {
        boolean first;
        synchronized (lock) {
            first = !everOpened;
            everOpened = true;
            open = true;
            List<String> out = new ArrayList<>();
            if (!first) {
                // A new connection: the server knows none of our sessions.
                for (String s : sessions) {
                    out.add(new JSONObject().put("join", s).toString());
                }
            }
            out.addAll(pending);
            pending.clear();
            for (String text : out) {
                client.send(text);
            }
        }
        if (first) {
            fire(onConnection);
        }
    }

    private void closed(String reason) {
        boolean wasOpen;
        boolean hadOpened;
        synchronized (lock) {
            wasOpen = open;
            hadOpened = everOpened;
            open = false;
        }
        if (reconnecting) {
            return;
        }
        if (wasOpen) {
            fire(onDisconnect, reason);
        } else if (!hadOpened) {
            fire(onConnectionTimeout, reason);
        }
        reconnecting = true;
        Thread t = new Thread(this::reconnectLoop, "WSE reconnect");
        t.setDaemon(true);
        t.start();
    }

    private void reconnectLoop() {
        boolean hadOpened;
        synchronized (lock) {
            hadOpened = everOpened;
        }
        try {
            for (int attempt = 1; attempt <= RECONNECT_ATTEMPTS; attempt++) {
                Thread.sleep(RECONNECT_DELAY_MS);
                fire(onReconnecting, attempt);
                if (client.reconnectBlocking()) {
                    reconnecting = false;
                    if (hadOpened) {
                        fire(onReconnect, attempt);
                    }
                    return;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        reconnecting = false;
        fire(onReconnectFailed);
    }

    private void received(String text) {
        JSONObject message;
        try {
            message = new JSONObject(text);
        } catch (JSONException e) {
            return;
        }
        String session = message.optString("session", null);
        List<WSEListener> ls = session == null ? null : listeners.get(session);
        if (ls == null) {
            return;
        }
        for (WSEListener l : ls) {
            try {
                l.onMessage(message);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private class Client extends WebSocketClient {
        Client(URI uri) {
            super(uri, new Draft_6455(), null, CONNECT_TIMEOUT_MS);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            opened();
        }

        @Override
        public void onMessage(String text) {
            received(text);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            closed(reason);
        }

        @Override
        public void onError(Exception e) {
            // onClose follows.
        }
    }
}
