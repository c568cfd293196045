package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's backend, which can't be had: one HTTP server on 127.0.0.1 that the
 * app reaches through the JVM's http.proxyHost/http.proxyPort, so the app's own URLs stay as they
 * are. It answers /api/?type=products|country|resellers&lang=L from the records of data/ whose
 * "langs" hold L, type=geoip from data/geoip.tsv by the client's address, and /img/NAME-RRGGBB.png
 * with a door-shaped PNG of that colour. Other types get 404.
 *
 * Run alone: java -cp target/classes:GSON_JAR backend.BackendServer PORT [DATA_DIR]
 */
public class BackendServer {
    private final Path data;

    private BackendServer(Path data) {
        this.data = data;
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(data);
        server.createContext("/", exchange -> {
            try {
                backend.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("Backend replacement on 127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath();
        Map<String, String> query = new HashMap<>();
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }

        if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring(0, path.length() - 4);
            send(exchange, 200, "image/png", door(Integer.parseInt(name.substring(name.lastIndexOf('-') + 1), 16)));
            return;
        }

        String lang = query.getOrDefault("lang", "");
        JsonElement answer;
        switch (path.startsWith("/api/") ? query.getOrDefault("type", "") : "") {
            case "products":
                answer = forLang("products.json", lang);
                break;
            case "resellers":
                answer = forLang("resellers.json", lang);
                break;
            case "country":
                JsonArray countries = forLang("countries.json", lang);
                answer = countries.size() > 0 ? countries.get(0) : new JsonObject();
                break;
            case "geoip":
                JsonObject geoip = new JsonObject();
                geoip.addProperty("country_code", country(exchange.getRemoteAddress().getAddress()));
                answer = geoip;
                break;
            default:
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        // Written as the server writes it: slashes escaped.
        String json = answer.toString().replace("/", "\\/");
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The records of a data file that are offered in lang, without their "langs".
     */
    private JsonArray forLang(String file, String lang) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement element : JsonParser.parseString(Files.readString(data.resolve(file))).getAsJsonArray()) {
            JsonObject record = element.getAsJsonObject();
            for (JsonElement recordLang : record.getAsJsonArray("langs")) {
                if (recordLang.getAsString().equals(lang)) {
                    JsonObject copy = record.deepCopy();
                    copy.remove("langs");
                    result.add(copy);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The country code of the first range in geoip.tsv that holds the address, or "" when none
     * does.
     */
    private String country(InetAddress address) throws IOException {
        byte[] bytes = address.getAddress();
        for (String line : Files.readAllLines(data.resolve("geoip.tsv"))) {
            if (line.startsWith("#") || line.isBlank()) continue;
            String[] fields = line.split("\t");
            String[] range = fields[0].split("/");
            byte[] network = InetAddress.getByName(range[0]).getAddress();
            int bits = Integer.parseInt(range[1]);
            boolean inside = network.length == bytes.length;
            for (int i = 0; inside && i < bits; i++) {
                int mask = 0x80 >> (i % 8);
                inside = (network[i / 8] & mask) == (bytes[i / 8] & mask);
            }
            if (inside) return fields[1];
        }
        return "";
    }

    /**
     * A door-proportioned PNG, 100 x 200, in one colour.
     */
    private static byte[] door(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(100, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, 100, 200);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
