/*
 * Stand-in for the sticker store's pack server (the real one is a remote server): a small HTTP
 * server on 127.0.0.1 that serves one folder, the index and the packs' images.
 */
package packserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stands in for the sticker store's pack server: a small HTTP server on 127.0.0.1 serving one
 * folder as is. The folder holds the index "contents.json" ({"sticker_packs":[{identifier, name,
 * publisher, tray_image_file, publisher_email, publisher_website, stickers:[{image_file}]}]}) and
 * the sticker images as "<identifier>_small/<image_file>.webp", the tray beside them as
 * "<identifier>_small/<tray_image_file>". Missing files answer 404.
 * Run: java -cp target/classes packserver.PackServer FOLDER [PORT] (port 8765 by default).
 */
public final class PackServer {
    private final HttpServer server;

    /** Starts serving root on 127.0.0.1:port; port 0 picks a free one. */
    public PackServer(File root, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            File file = new File(root, path).getCanonicalFile();
            boolean ok = file.isFile() && file.getPath().startsWith(root.getCanonicalPath());
            byte[] body = ok ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.getResponseHeaders().set("Content-Type",
                    !ok ? "text/plain" : path.endsWith(".json") ? "application/json" : "image/webp");
            exchange.sendResponseHeaders(ok ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PackServer packServer = new PackServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8765);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + packServer.port() + "/");
    }
}
