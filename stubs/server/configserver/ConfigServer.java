// Stand-in for the app's API server (Config.URL_CONFIG and Config.URL_VIP_CODE), which can't be had:
// it serves each game's ad config and checks VIP codes from the data files beside it.
// On its own, from the project root: java stubs/server/configserver/ConfigServer.java [port]
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ConfigServer {
    public static final Path DATA = Paths.get("stubs", "server", "configserver");
    private final HttpServer server;
    private final Path data;

    private ConfigServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apk/GetAds.aspx", this::getAds);
        server.createContext("/apk/Vipcode2.aspx", this::vipCode);
        server.start();
    }

    /** Serves the files in data on port (0 picks a free one). */
    public static ConfigServer start(int port, Path data) throws IOException {
        return new ConfigServer(port, data);
    }

    /** The base address, to which the app's paths are added, such as base() + "GetAds.aspx". */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The config of gameid and channel is the file ads-GAMEID-CHANNEL.json; 404 if there is none. */
    private void getAds(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String gameid = query.getOrDefault("gameid", ""), channel = query.getOrDefault("channel", "");
        Path file = data.resolve("ads-" + gameid + "-" + channel + ".json");
        if (!(gameid + channel).matches("\\w+") || !Files.isRegularFile(file)) {
            answer(exchange, 404, "not found");
        } else {
            answer(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        }
    }

    /** "0" for a code that vipcodes.txt lists for the game, as "GAMEID CODE" lines; "1" otherwise. */
    private void vipCode(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        String entry = query.get("gameid") + " " + query.get("code");
        boolean listed = Files.readAllLines(data.resolve("vipcodes.txt"), StandardCharsets.UTF_8).stream()
                .anyMatch(line -> line.trim().equals(entry));
        answer(exchange, 200, listed ? "0" : "1");
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ConfigServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091, DATA);
        System.out.println("config server at " + server.base());
    }
}
