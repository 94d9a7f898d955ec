// Stand-in for the ArtBot filter server (backend.example), which can't be had: a local HTTP server
// that lists two groups of plain filters (GET /cdn2/filters.json, thumbnails under /thumbs/),
// keeps uploaded pictures under an id (POST /upload) and answers POST /transform with the stored
// picture run through the named transform, as PNG; an unknown id or transform gets the server's
// JSON error.
package standin.artbot;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The handlers share one map from id to picture: upload stores each picture under "img" plus a
 * counter starting at 1, and transform looks it up. Thumbnails and transforms both go through
 * apply, which gives null for an unknown name; a thumbnail then gets an empty body and a transform
 * gets the JSON error. Each filter list is built from a group's entries after its first entry, the
 * group title, with order counting from 1 and a capitalised key such as "Sepia". Every reply has
 * status 200, errors included. Upload reads the bytes between the first blank line and the next
 * boundary, so it takes the body's first part.
 */
public class ArtBotServer {
    private static final String[][] GROUPS = {{"Classic", "greyscale", "sepia"}, {"Pop", "invert", "posterise"}};

    private final HttpServer server;
    private final Map<String, BufferedImage> images = new ConcurrentHashMap<>();
    private final AtomicInteger uploads = new AtomicInteger();

    /** Starts a server on a free port of 127.0.0.1. */
    public ArtBotServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cdn2/filters.json", this::filters);
        server.createContext("/thumbs/", this::thumb);
        server.createContext("/upload", this::upload);
        server.createContext("/transform", this::transform);
        server.start();
    }

    /** The server's address, e.g. http://127.0.0.1:40123, for both ArtBot settings. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void filters(HttpExchange exchange) throws IOException {
        JsonObject groups = new JsonObject();
        for (int g = 0; g < GROUPS.length; g++) {
            JsonObject group = new JsonObject();
            JsonObject filters = new JsonObject();
            for (int f = 1; f < GROUPS[g].length; f++) {
                JsonObject filter = new JsonObject();
                filter.addProperty("order", f);
                filter.addProperty("premium", false);
                filter.addProperty("thumb", getUrl() + "/thumbs/" + GROUPS[g][f] + ".png");
                filter.addProperty("transform", GROUPS[g][f]);
                filters.add(GROUPS[g][f].substring(0, 1).toUpperCase() + GROUPS[g][f].substring(1), filter);
            }
            group.addProperty("thumbnail", getUrl() + "/thumbs/" + GROUPS[g][1] + ".png");
            group.addProperty("order", g + 1);
            group.add("filters", filters);
            groups.add(GROUPS[g][0], group);
        }
        send(exchange, "application/json", groups.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A colour ramp run through the transform the file is named after. */
    private void thumb(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        BufferedImage ramp = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                ramp.setRGB(x, y, (x * 4) << 16 | (y * 4) << 8 | 160);
            }
        }
        BufferedImage result = apply(ramp, path.substring(path.lastIndexOf('/') + 1).replace(".png", ""));
        send(exchange, "image/png", result == null ? new byte[0] : png(result));
    }

    /** Multipart upload of the part "file"; answers {"id": ...}. */
    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        int stop = indexOf(body, end, start);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(body, start, stop - start));
        String id = "img" + uploads.incrementAndGet();
        images.put(id, image);
        send(exchange, "application/json", ("{\"id\":\"" + id + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** {"id": ..., "filter": ...} -> the transformed picture as PNG, or the JSON error. */
    private void transform(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        BufferedImage image = images.get(request.get("id").getAsString());
        BufferedImage result = image == null ? null : apply(image, request.get("filter").getAsString());
        if (result == null) {
            String msg = image == null ? "illegal id" : "transform failed";
            send(exchange, "application/json",
                    ("{\"status\":\"error\",\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, "image/png", png(result));
        }
    }

    /** The named plain transform of every pixel, or null for an unknown name. */
    static BufferedImage apply(BufferedImage image, String transform) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                int grey = (r * 299 + g * 587 + b * 114) / 1000;
                switch (transform) {
                    case "greyscale":
                        r = g = b = grey;
                        break;
                    case "sepia":
                        r = Math.min(255, grey + 40);
                        g = Math.min(255, grey + 20);
                        b = Math.max(0, grey - 20);
                        break;
                    case "invert":
                        r = 255 - r;
                        g = 255 - g;
                        b = 255 - b;
                        break;
                    case "posterise":
                        r = r / 64 * 85;
                        g = g / 64 * 85;
                        b = b / 64 * 85;
                        break;
                    default:
                        return null;
                }
                result.setRGB(x, y, r << 16 | g << 8 | b);
            }
        }
        return result;
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
