// Stand-in for the updates server (updates.example): serves the files of a folder over HTTP, e.g. /TalbeTec/talbetec.json and /TalbeTec/talbetec.version.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class UpdatesServer {

    /**
     * Serves the regular files under root; any other path answers 404.
     */
    public static HttpServer start(String host, int port, File root) throws IOException {
        Path base = root.toPath().toRealPath();
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> {
            try {
                Path file = base.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
                if (!Files.isRegularFile(file) || !file.toRealPath().startsWith(base)) {
                    send(exchange, 404, "text/plain", "not found\n".getBytes());
                    return;
                }
                String type = file.toString().endsWith(".json") ? "application/json" : "text/plain";
                send(exchange, 200, type + "; charset=utf-8", Files.readAllBytes(file));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
