// Stand-in for the app's notice server (btp-notice.example), which cannot be had here: a small
// file server that answers each GET with the file of the same path under a folder, check.txt and
// the notice pages. It answers proxy-form requests ("GET http://host/path") too, so the app reaches
// it through the JVM's http.proxyHost and http.proxyPort settings with its URLs unchanged.
package noticeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class NoticeServer {

    /** Serves the files under root on this port of the machine (0 takes a free one). */
    public static HttpServer start(final Path root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, root));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path root) throws IOException {
        // The path of a proxy-form request line is the path of its absolute URI.
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        String type = file.toString().endsWith(".html") ? "text/html" : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java noticeserver.NoticeServer [folder] [port]: serves stubs/notice on port 8080 by default. */
    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args.length > 0 ? args[0] : "stubs/notice").toAbsolutePath().normalize();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(root, port);
        System.out.println("Notice server on localhost:" + port + " serving " + root);
    }
}
