// Stand-in for the app's own backend (not to be had): a small local HTTP server (JDK httpserver)
// that speaks the app's wire format. Requests are POSTs whose body is the JSON, raw-deflated and
// prefixed with its 2-byte length (BytePacker), with "?rehcnual=<md5 of the JSON>"; answers are
// the envelope {code, logId, message, data}, raw-deflated (gzipped on top when asked). It serves
// the function list from functions.json and records "used" per id, and the pictures the data files
// name under /pic/ from pic/ beside this class. Other routes are added with route() (wire format)
// or handle() (plain HTTP).
package com.valtelio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.Inflater;

public final class StubServer {

    /**
     * A route of the app's API: gets the request JSON and returns the envelope's data.
     */
    public interface Route {
        Object handle(JSONObject request) throws Exception;
    }

    /**
     * Thrown by a route to answer with another envelope code than 1.
     */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    private static final Set<Integer> usedFunctions = ConcurrentHashMap.newKeySet();
    private static final Map<String, JSONObject> lastRequests = new ConcurrentHashMap<>();
    private static final AtomicLong logIds = new AtomicLong(1000);
    private static HttpServer server;
    private static String baseUrl;

    static {
        route("/api/function/list", request -> functionList());
        route("/api/function/used", request -> {
            int id = request.getInt("functionId");
            boolean known = false;
            JSONArray functions = functions().getJSONArray("functions");
            for (int i = 0; i < functions.length(); i++) {
                known |= functions.getJSONObject(i).getInt("id") == id;
            }
            if (known) {
                usedFunctions.add(id);
            }
            return new JSONObject().put("res", known ? 1 : 0);
        });
        RemindRoutes.install();
        AdRoutes.install();
    }

    private StubServer() {
    }

    /**
     * Starts the server on 127.0.0.1 with a free port (once; later calls return the same URL) and
     * returns its base URL, e.g. "http://127.0.0.1:41234".
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            s.createContext("/", StubServer::dispatch);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
        }
        return baseUrl;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    /**
     * Adds (or replaces) a route that speaks the app's wire format.
     */
    public static void route(String path, Route route) {
        handlers.put(path, exchange -> {
            String json;
            try {
                json = readRequestJson(exchange);
            } catch (Exception e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            JSONObject envelope = new JSONObject();
            try {
                String digest = queryParam(exchange.getRequestURI(), "rehcnual");
                if (!md5Hex(json).equals(digest)) {
                    throw new Failure(-1, "digest mismatch");
                }
                JSONObject request = new JSONObject(json);
                lastRequests.put(path, request);
                Object data = route.handle(request);
                envelope.put("code", 1).put("logId", logIds.incrementAndGet()).put("message", "ok").put("data", data);
            } catch (Failure f) {
                putFailure(envelope, f.code, f.getMessage());
            } catch (Exception e) {
                putFailure(envelope, 0, String.valueOf(e));
            }
            reply(exchange, envelope.toString());
        });
    }

    /**
     * Adds (or replaces) a plain HTTP handler for a path (pictures, feeds, ...).
     */
    public static void handle(String path, HttpHandler handler) {
        handlers.put(path, handler);
    }

    /**
     * Clears the recorded "used" marks and requests.
     */
    public static void reset() {
        usedFunctions.clear();
        lastRequests.clear();
    }

    /**
     * The JSON of the last request a wire-format route got, or null.
     */
    public static JSONObject lastRequest(String path) {
        return lastRequests.get(path);
    }

    /**
     * Answers 200 with text in the wire format: raw deflate, and gzip on top when the client asked
     * for it.
     */
    public static void reply(HttpExchange exchange, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(bytes, new Deflater(Deflater.DEFAULT_COMPRESSION, true));
        deflater.write(text.getBytes(StandardCharsets.UTF_8));
        deflater.close();
        byte[] body = bytes.toByteArray();
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(body);
            gzip.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            HttpHandler handler = path.startsWith("/pic/") ? StubServer::picture : handlers.get(path);
            if (handler == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                handler.handle(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private static void picture(HttpExchange exchange) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(exchange.getRequestURI().getPath().substring(1))) {
            if (in == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] png = in.readAllBytes();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        }
    }

    private static void putFailure(JSONObject envelope, int code, String message) {
        try {
            envelope.put("code", code).put("logId", logIds.incrementAndGet()).put("message", message);
        } catch (Exception ignored) {
        }
    }

    // 2-byte big-endian length, then that many bytes of raw deflate holding the JSON
    private static String readRequestJson(HttpExchange exchange) throws IOException {
        DataInputStream in = new DataInputStream(exchange.getRequestBody());
        byte[] packed = new byte[in.readUnsignedShort()];
        in.readFully(packed);
        InputStream json = new InflaterInputStream(new java.io.ByteArrayInputStream(packed), new Inflater(true));
        return new String(json.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JSONObject functionList() throws Exception {
        JSONObject list = functions();
        JSONArray functions = list.getJSONArray("functions");
        for (int i = 0; i < functions.length(); i++) {
            JSONObject f = functions.getJSONObject(i);
            f.put("used", usedFunctions.contains(f.getInt("id")) ? 1 : 0);
        }
        return list;
    }

    private static JSONObject functions() throws Exception {
        return new JSONObject(data("functions.json"));
    }

    /**
     * A data file held beside this class (stubs/com/valtelio/stub), with "{base}" replaced by this
     * server's base URL.
     */
    public static String data(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.replace("{base}", String.valueOf(baseUrl));
        }
    }

    private static String queryParam(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
