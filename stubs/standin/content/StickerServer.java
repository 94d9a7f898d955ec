// Stand-in for the sticker content server (content.example), which can't be had: a local HTTP
// server that answers GET /cdn/content.json (any query) with the sticker index in the form
// ToolActivity and StickerPanel read - one object per category holding "order", "icon" and one
// image address per sticker - and serves the category icons and the sticker images (plain shapes
// in the category's colour on a transparent ground) as PNG under /stickers/<category>/<name>.png.
package standin.content;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class StickerServer {
    private static final String[] CATEGORIES = {"Hearts", "Stars", "Bubbles"};
    private static final Color[] COLOURS = {new Color(230, 30, 60), new Color(250, 200, 0), new Color(30, 120, 240)};
    private static final String[] SHAPES = {"circle", "square", "diamond"};

    private final HttpServer server;

    /** Starts a server on a free port of 127.0.0.1. */
    public StickerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cdn/content.json", this::index);
        server.createContext("/stickers/", this::image);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The value for the sticker_content_url setting (the code appends a timestamp). */
    public String getIndexUrl() {
        return getUrl() + "/cdn/content.json?";
    }

    public void stop() {
        server.stop(0);
    }

    private void index(HttpExchange exchange) throws IOException {
        JsonObject index = new JsonObject();
        for (int c = 0; c < CATEGORIES.length; c++) {
            JsonObject category = new JsonObject();
            String base = getUrl() + "/stickers/" + CATEGORIES[c] + "/";
            category.addProperty("order", c + 1);
            category.addProperty("icon", base + "icon.png");
            for (String shape : SHAPES) {
                category.addProperty(shape, base + shape + ".png");
            }
            index.add(CATEGORIES[c], category);
        }
        send(exchange, "application/json", index.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** /stickers/<category>/<shape>.png: the shape (a circle for the icon) in the category's colour. */
    private void image(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        int c = java.util.Arrays.asList(CATEGORIES).indexOf(parts.length > 3 ? parts[2] : "");
        String shape = parts.length > 3 ? parts[3].replace(".png", "") : "";
        if (c < 0 || !(shape.equals("icon") || java.util.Arrays.asList(SHAPES).contains(shape))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(COLOURS[c]);
        if (shape.equals("square")) {
            g.fillRect(8, 8, 48, 48);
        } else if (shape.equals("diamond")) {
            g.fillPolygon(new int[]{32, 60, 32, 4}, new int[]{4, 32, 60, 32}, 4);
        } else {
            g.fillOval(4, 4, 56, 56);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
