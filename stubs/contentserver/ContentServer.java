// Stand-in for the app's content server (the host of the recommended photo and video packs and of
// the app's config file), which can't be had here. It serves the files of a folder over HTTP on
// 127.0.0.1, and for "/<name>.json", when no such file is there but a folder <name> is, the pack data
// file of that folder in the JSON MainActivity.importWallpaperData / importVideoData read: one item
// per photo or video in it (file name order), each pointing back at this server.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class ContentServer {

    private final File root;

    private HttpServer server;

    public ContentServer(File root) {
        this.root = root;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public ContentServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    /** The server's address, ending with "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(root, path);
            byte[] body = null;
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                body = null;
            } else if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else if (path.endsWith(".json")) {
                File folder = new File(root, path.substring(0, path.length() - ".json".length()));
                if (folder.isDirectory()) {
                    body = packData(folder, path.substring(1, path.length() - ".json".length())).getBytes(StandardCharsets.UTF_8);
                }
            }
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * {"actionAdd": [{"db", "v", "id", "n", "s", "u", "w", "h", "l", ...}], "urlInfo": {"<u>": file name},
     * "typeData": 0, "hasUpdate": false}: "s" is the folder's address, "u" the index of the item's name
     * in urlInfo. A video ("e" set) has its name without extension and its length in bytes.
     */
    String packData(File folder, String name) throws IOException {
        File[] files = folder.listFiles(File::isFile);
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        String serverUrl = getUrl() + name + "/";
        StringBuilder items = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String fileName = file.getName();
            int dot = fileName.lastIndexOf('.');
            String extension = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
            boolean isVideo = extension.equals("mp4") || extension.equals("webm") || extension.equals("3gp");
            int width = 0;
            int height = 0;
            if (!isVideo) {
                BufferedImage image = ImageIO.read(file);
                if (image != null) {
                    width = image.getWidth();
                    height = image.getHeight();
                }
            }
            if (i > 0) {
                items.append(',');
                names.append(',');
            }
            items.append("{\"db\":").append(i + 1)
                    .append(",\"v\":1")
                    .append(",\"id\":").append(quote(name + "_" + (i + 1)))
                    .append(",\"t\":1")
                    .append(",\"n\":").append(quote(isVideo ? fileName.substring(0, dot) : fileName))
                    .append(",\"s\":").append(quote(serverUrl))
                    .append(",\"u\":").append(i)
                    .append(",\"nT\":").append(quote(fileName))
                    .append(",\"uT\":").append(i)
                    .append(",\"w\":").append(width)
                    .append(",\"h\":").append(height);
            if (isVideo) {
                items.append(",\"e\":").append(quote(extension))
                        .append(",\"l\":").append(file.length());
            }
            items.append('}');
            names.append(quote(String.valueOf(i))).append(':').append(quote(fileName));
        }
        return "{\"actionAdd\":[" + items + "],\"urlInfo\":{" + names + "},\"typeData\":0,\"hasUpdate\":false}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** java -cp target/classes contentserver.ContentServer FOLDER [PORT] */
    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Serving " + args[0] + " at " + server.getUrl());
    }
}
