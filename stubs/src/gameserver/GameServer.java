// Stand-in for the game platform's servers (api.game.example, count.b.game.example), which can't be had here: the app reaches it
// as its HTTP proxy; it answers each URL path with the file of that path under the data folder and prints each request.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameServer {
    /** Every request seen, as printed. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public static HttpServer start(int port, Path dataDir) throws IOException {
        Path root = dataDir.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            List<String> fields = new ArrayList<>();
            // Query and form body are merged only for the printed record; the reply is picked by
            // the path alone, so every request to one path gets the same file.
            for (String field : ((uri.getRawQuery() == null ? "" : uri.getRawQuery()) + "&" + body).split("&")) {
                if (!field.isEmpty()) {
                    fields.add(URLDecoder.decode(field, StandardCharsets.UTF_8));
                }
            }
            String request = exchange.getRequestMethod() + " " + uri + " " + fields;
            requests.add(request);
            System.out.println(request);
            Path file = root.resolve(uri.getPath().substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] bytes = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            } else {
                // A path that leaves the data folder or names no file gets an empty 404.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server-data");
        HttpServer server = start(port, dataDir);
        System.out.println("游戏服务器替身已启动：" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "，数据目录 " + dataDir.toAbsolutePath());
    }
}
