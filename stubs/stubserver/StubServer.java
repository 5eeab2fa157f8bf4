package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for the app's server, on 127.0.0.1. Each request is answered with the JSON file
 * dataFolder + path + ".json" (a path ending in "/" reads ".../index.json"; fileFor tells
 * answers on one path apart by a request value); with no such file
 * the answer is {"status":"FAILURE",...}. Every request is kept in memory, in order.
 */
public class StubServer {

    public static class RecordedRequest {
        public String method, path, query, body;
        public Headers headers;

        /** The first value of a query or form-body parameter, decoded, or null. */
        public String param(String name) {
            for (String part : ((query == null ? "" : query) + "&" + (body == null ? "" : body)).split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0 && decode(part.substring(0, eq)).equals(name)) {
                    return decode(part.substring(eq + 1));
                }
            }
            return null;
        }
    }

    private final HttpServer server;
    private final File dataFolder;
    private final List<RecordedRequest> requests = new ArrayList<RecordedRequest>();

    public StubServer(File dataFolder) throws IOException {
        this(dataFolder, 0);
    }

    public StubServer(File dataFolder, int port) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<RecordedRequest> requests() {
        synchronized (requests) {
            return new ArrayList<RecordedRequest>(requests);
        }
    }

    /** The last request whose path equals the given one, or null. */
    public RecordedRequest lastRequest(String path) {
        List<RecordedRequest> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        RecordedRequest request = new RecordedRequest();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getPath();
        request.query = exchange.getRequestURI().getRawQuery();
        request.headers = exchange.getRequestHeaders();
        request.body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        synchronized (requests) {
            requests.add(request);
        }

        File file = fileFor(request);
        byte[] answer;
        if (file.isFile()) {
            answer = Files.readAllBytes(file.toPath());
        } else {
            String path = request.path.replace("\\", "\\\\").replace("\"", "\\\"");
            answer = ("{\"status\":\"FAILURE\",\"message\":\"Geen gegevens voor " + path + "\"}").getBytes("UTF-8");
        }
        System.out.println("StubServer: " + request.method + " " + request.path
                + (request.query == null ? "" : "?" + request.query) + " -> " + (file.isFile() ? file.getPath() : "FAILURE"));

        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // A found file and the FAILURE object are both sent with status 200, so the two can be
        // told apart only by the body.
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /**
     * Several answers on one path are told apart by a request value (a header, e.g.
     * identifiername, or a parameter): the file path + "@" + value + ".json" is taken when it
     * exists for one of the request's values, else path + ".json".
     */
    private File fileFor(RecordedRequest request) {
        String base = request.path.endsWith("/") ? request.path + "index" : request.path;
        List<String> values = new ArrayList<String>();
        for (List<String> headerValues : request.headers.values()) {
            values.addAll(headerValues);
        }
        for (String part : (request.query + "&" + request.body).split("&")) {
            values.add(decode(part.substring(part.indexOf('=') + 1)));
        }
        for (String value : values) {
            File variant = new File(dataFolder, base + "@" + value + ".json");
            if (!value.isEmpty() && !value.contains("/") && !value.contains("\\") && variant.isFile()) {
                return variant;
            }
        }
        return new File(dataFolder, base + ".json");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // not URL-encoded text (e.g. a multipart upload's bytes)
            return text;
        }
    }

    /** Serves args[0] (default stubs/data) on port args[1] (default: a free one) until killed. */
    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/data");
        StubServer stub = new StubServer(folder, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("StubServer serving " + folder + " at " + stub.url());
    }
}
