/*
 * Stands in for the backgrounds server, which can't be had here. GET /backgrounds/ answers the names
 * of the picture files in the given folder, one per line, oldest first; GET /backgrounds/<name>
 * answers that file's bytes, or 404.
 * Start: java stubs/BackgroundsServer.java <port> <folder>
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class BackgroundsServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/backgrounds/", exchange -> answer(exchange, folder));
        server.start();
        return server;
    }

    private static List<File> pictures(File folder) {
        File[] files = folder.listFiles(f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpe?g|webp)"));
        return Arrays.stream(files == null ? new File[0] : files)
                .sorted(Comparator.comparingLong(File::lastModified).thenComparing(File::getName))
                .collect(Collectors.toList());
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/backgrounds/".length());
        List<File> pictures = pictures(folder);
        byte[] body = null;
        if (name.isEmpty()) {
            StringBuilder list = new StringBuilder();
            for (File picture : pictures) {
                list.append(picture.getName()).append('\n');
            }
            body = list.toString().getBytes(StandardCharsets.UTF_8);
        } else if (pictures.contains(new File(folder, name))) {
            body = Files.readAllBytes(new File(folder, name).toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
