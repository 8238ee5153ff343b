// Stand-in for the wallpaper server that the app names (it can't be had here): a small HTTP server
// on loopback over a folder of images.
//   GET /wallpaperslist.php?folder=F  the image file names in F, sorted, joined by "|", then " ~"
//   GET /F/NAME, GET /F/thumbs/NAME   the files
// Run it alone with: java stubs/WallpaperServer.java PORT FOLDER

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

public class WallpaperServer {

    private final HttpServer server;
    private final File root;

    /** Starts serving root on the given loopback port; port 0 takes a free one. */
    public WallpaperServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The address to use as the app's server_url. */
    public String getUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        if (path.equals("/wallpaperslist.php") && query != null && query.startsWith("folder=")) {
            File[] files = new File(root, query.substring("folder=".length())).listFiles(File::isFile);
            if (files != null) {
                String list = Arrays.stream(files).map(File::getName).sorted().collect(Collectors.joining("|"));
                body = (list + " ~").getBytes(StandardCharsets.UTF_8);
            }
        } else if (new File(root, path).isFile()) {
            body = Files.readAllBytes(new File(root, path).toPath());
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        WallpaperServer server = new WallpaperServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at " + server.getUrl());
    }
}
