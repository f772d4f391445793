/*
 * Starts the JDK's built-in HTTP server at the host and port of the URI in the jalnotia.server
 * system property. It serves the files under stubs/server, resolved against the working directory.
 * A request path names a file below that root: a regular file there is sent with status 200, and
 * anything else gets 404. The caller owns the returned server and must stop it.
 */
package com.jalnotia.speakfrench;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Serves stubs/server at the loopback address that jalnotia.server names, as http.server would. */
final class StubServer {
    private StubServer() {
    }

    static HttpServer start() throws IOException {
        URI base = URI.create(System.getProperty("jalnotia.server"));
        Path root = Paths.get("stubs/server").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext("/", exchange -> {
            // The leading slash is cut so the path resolves below root; after normalizing, a path
            // that leads outside root, or that is not a regular file, falls to 404.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
