/*
 * A plain stand-in for the shop's HTTP API, whose real server can't be had. It is a loopback HTTP
 * server on a free port that answers each request path with the JSON file of that path in a data
 * folder (/a/b/c -> <folder>/a/b/c.json); where there is no file it answers an empty success
 * envelope. It keeps each request (method, path, query, body) in order so that a run or a test can
 * read what the app sent. The app sends to it when the system property shop.server holds
 * baseUrl() (see HttpClient.serverUrl).
 *
 * Run it by hand: java -cp <classes> shopserver.ShopServer <data folder>
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ShopServer implements HttpHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String EMPTY = "{\"code\":\"0\",\"message\":\"\",\"data\":null}";

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final File dataFolder;
    private final HttpServer server;
    private final List<Request> requests = new ArrayList<Request>();

    private ShopServer(File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ShopServer start(File dataFolder) throws IOException {
        return new ShopServer(dataFolder);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    public void close() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), UTF8);
        synchronized (requests) {
            requests.add(new Request(exchange.getRequestMethod(), path,
                    exchange.getRequestURI().getRawQuery(), body));
        }
        File file = new File(dataFolder, path + ".json");
        byte[] answer = file.isFile() ? Files.readAllBytes(file.toPath()) : EMPTY.getBytes(UTF8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(new File(args[0]));
        System.out.println(server.baseUrl());
    }
}
