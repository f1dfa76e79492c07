/*
 * Stand-in for the alerts back end, which cannot be reached here: a small HTTP server on this
 * machine's loopback that answers GET /alerts.php with the alert JSON read anew, on each request,
 * from the file it is given, so an alert can be switched on and off while it runs.
 */
package com.jalmefen.alerts.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class AlertsServer implements AutoCloseable {

    private final HttpServer server;

    /** Starts serving the alert in {@code alertFile} on a free loopback port. */
    public AlertsServer(Path alertFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/alerts.php", exchange -> {
            byte[] body = Files.readAllBytes(alertFile);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give the app as its alerts.url setting. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/alerts.php";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
