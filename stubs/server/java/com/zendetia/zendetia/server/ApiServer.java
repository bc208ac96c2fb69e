/*
 * Stand-in for the app's REST server (retrofit2/APIService.java), which can't be had here.
 * An HTTP server on 127.0.0.1 with in-memory data (Store). Every API reply is HTTP 200 with the
 * JSON envelope {"error_code", "error_msg", "data"}; uploaded files are served back under /uploads/.
 *
 * Tests: ApiServer server = ApiServer.start(0); ... server.url() ... server.store ... server.stop();
 * Alone: java ... com.zendetia.zendetia.server.ApiServer [port]   (default 8080)
 */
package com.zendetia.zendetia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

public final class ApiServer {

    /** A successful reply: error_msg and data. */
    record Reply(String message, JsonElement data) {}

    /** A refused request: its message becomes error_msg. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ApiError(String message) {
            super(message);
        }
    }

    interface Handler {
        Reply handle(Request request);
    }

    private record Route(String method, String[] segments, Handler handler) {}

    static final int ERROR = 1;
    static final int NOT_FOUND = 404;
    static final int SERVER_ERROR = 500;

    /** The server's data; the endpoints lock it while they answer. */
    public final Store store = new Store();

    private final HttpServer http;
    private final Path uploads;
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private ApiServer(int port) throws IOException {
        uploads = Files.createTempDirectory("zendetia-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::exchange);
        new Api(this);
    }

    /** Starts a server on 127.0.0.1 at the given port, or at a free one when port is 0. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Stops the server and deletes the uploaded files. */
    public void stop() {
        http.stop(0);
        try (Stream<Path> files = Files.walk(uploads)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // the temp directory is left behind
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Zendetia API stand-in running at " + server.url());
    }

    /** Adds an endpoint; pattern segments in braces match any one segment. Earlier routes win. */
    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern.substring(1).split("/"), handler));
    }

    /** Saves an uploaded file and returns its absolute URL on this server. */
    String saveUpload(Request.Upload upload) {
        String name = uploadCount.incrementAndGet() + "-" + upload.filename().replaceAll("[^A-Za-z0-9._-]", "_");
        try {
            Files.write(uploads.resolve(name), upload.bytes());
        } catch (IOException e) {
            throw new ApiError("Could not save the file " + upload.filename());
        }
        return url() + "uploads/" + name;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                serveUpload(exchange, path.substring("/uploads/".length()));
                return;
            }
            Request request = Request.read(exchange);
            JsonObject envelope;
            synchronized (store) {
                envelope = answer(request);
            }
            byte[] body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private JsonObject answer(Request request) {
        String[] segments = request.path.substring(1).split("/");
        for (Route route : routes) {
            if (!route.method.equals(request.method) || !matches(route.segments, segments, request)) continue;
            try {
                Reply reply = route.handler.handle(request);
                return envelope(0, reply.message(), reply.data());
            } catch (ApiError e) {
                return envelope(ERROR, e.getMessage(), JsonNull.INSTANCE);
            } catch (RuntimeException e) {
                return envelope(SERVER_ERROR, "Server error: " + e, JsonNull.INSTANCE);
            }
        }
        return envelope(NOT_FOUND, "Unknown API call: " + request.method + " " + request.path, JsonNull.INSTANCE);
    }

    private static boolean matches(String[] pattern, String[] segments, Request request) {
        if (pattern.length != segments.length) return false;
        for (int i = 0; i < pattern.length; i++) {
            boolean variable = pattern[i].startsWith("{");
            if (!variable && !pattern[i].equals(segments[i])) return false;
        }
        request.pathVars.clear();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{")) request.pathVars.put(pattern[i].substring(1, pattern[i].length() - 1), segments[i]);
        }
        return true;
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error_msg", message);
        o.add("data", data);
        return o;
    }

    private void serveUpload(HttpExchange exchange, String name) throws IOException {
        Path file = uploads.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !file.getParent().equals(uploads) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        byte[] bytes = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
