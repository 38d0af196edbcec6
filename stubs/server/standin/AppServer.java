/*
 * Stand-in for the app's own server (.../Vit/vit_api/vit_view_it_app/), which is not part of this
 * project: a small HTTP server on 127.0.0.1 that counts ticket clicks, stores posted cinemas and
 * users in memory, answers each new user with its numeric id, and prints every record it stores.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

    private static final String BASE = "/Vit/vit_api/vit_view_it_app/";

    private final HttpServer server;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final List<JsonObject> cinemas = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<JsonObject> users = Collections.synchronizedList(new ArrayList<JsonObject>());

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(BASE, this::handle);
        server.start();
    }

    /** The base url that the app's server setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public int clicks(String name) {
        return clicks.getOrDefault(name, 0);
    }

    public List<JsonObject> cinemas() {
        return cinemas;
    }

    public List<JsonObject> users() {
        return users;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(BASE.length());
        String method = exchange.getRequestMethod();
        String answer = null;
        if (method.equals("GET") && path.startsWith("add_buy_tickets_click/")) {
            String name = path.substring("add_buy_tickets_click/".length());
            int count = clicks.merge(name, 1, Integer::sum);
            System.out.println("app server: " + name + " = " + count);
            answer = String.valueOf(count);
        } else if (method.equals("POST") && (path.equals("add_cinema") || path.equals("add_user"))) {
            JsonObject record = new JsonParser().parse(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            List<JsonObject> records = path.equals("add_cinema") ? cinemas : users;
            synchronized (records) {
                records.add(record);
                answer = String.valueOf(records.size());
            }
            System.out.println("app server: " + path + " #" + answer + " " + record);
        }
        byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
