// Stand-in for the maker's API server (a server that can't be had): a small HTTP server on
// 127.0.0.1 that answers the app's API paths from what a data folder holds, wrapped as
// {"code": 200, "message": "success", "data": ...}.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The data folder: app_version.json (object), banners.json, product_types.json (arrays),
 * products.json (array; each product's "type" is matched with the "type" parameter),
 * ota.json (array; each entry's "pid" is matched with the "pid" parameter, "file" names a
 * firmware file of the folder, served as /ota/file/NAME and given to the app as otaDownloadUrl).
 */
public class ApiServerStandIn {

    private final HttpServer mServer;
    private final File mData;

    public ApiServerStandIn(int port, File dataFolder) throws IOException {
        mData = dataFolder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith("/ota/file/")) {
                File file = new File(mData, new File(path.substring("/ota/file/".length())).getName());
                reply(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
                return;
            }
            JsonElement data;
            switch (path) {
                case "/app/version":
                    data = read("app_version.json");
                    break;
                case "/banner/list":
                    data = read("banners.json");
                    break;
                case "/product/type/list":
                    data = read("product_types.json");
                    break;
                case "/product/list":
                    data = filter(read("products.json").getAsJsonArray(), "type", query.get("type"));
                    break;
                case "/ota/info":
                    JsonArray found = filter(read("ota.json").getAsJsonArray(), "pid", query.get("pid"));
                    if (found.size() == 0) {
                        data = null;
                        break;
                    }
                    JsonObject ota = found.get(0).getAsJsonObject();
                    JsonObject info = new JsonObject();
                    info.addProperty("otaVersion", ota.get("version").getAsString());
                    info.addProperty("otaDownloadUrl", url() + "ota/file/" + ota.get("file").getAsString());
                    data = info;
                    break;
                default:
                    reply(exchange, 404, new byte[0]);
                    return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 200);
            body.addProperty("message", "success");
            body.add("data", data);
            reply(exchange, 200, new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(mData, name).toPath()), StandardCharsets.UTF_8));
    }

    private static JsonArray filter(JsonArray items, String key, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonElement field = item.getAsJsonObject().get(key);
            if (value != null && field != null && value.equals(field.getAsString())) {
                result.add(item);
            }
        }
        return result;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", code == 200 && body.length > 0 && body[0] == '{'
                ? "application/json; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
