/*
 * Checks the Retrofit FilterService against a local com.sun HttpServer that serves a fixed JSON
 * body. The test makes the call synchronously with execute(). It then checks the HTTP method the
 * server saw, the order of the group keys in the parsed map, and the fields of one nested filter.
 */
package torvidex.perfect.beauty.camera.face.makeover.editor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvidex.perfect.beauty.camera.face.makeover.editor.AppRule;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ArtBotGroup;
import torvidex.perfect.beauty.camera.face.makeover.editor.artbot.model.ArtBotItem;

@RunWith(RobolectricTestRunner.class)
public class FilterServiceTest {
    @Rule
    public final AppRule app = new AppRule();

    /** The ArtBot filter list is a GET of the given URL, bound group by group in the server's order. */
    @Test
    public void filterGroupsAreFetchedWithGetAndKeepServerOrder() throws Exception {
        // In this JSON, Anime has order 2 and Art has order 1. Sorting by the order field would
        // put Art first, so the expected Anime-then-Art list shows that the map keeps the server's
        // key order.
        byte[] json = ("{\"Anime\":{\"thumbnail\":\"a.png\",\"order\":2,\"filters\":{\"Ghibli\":"
                + "{\"order\":1,\"premium\":true,\"thumb\":\"g.png\",\"transform\":\"ghibli\"}}},"
                + "\"Art\":{\"thumbnail\":\"b.png\",\"order\":1,\"filters\":{}}}").getBytes(StandardCharsets.UTF_8);
        String[] method = new String[1];
        // Port 0 makes the system pick a free port, which is read back later from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler records the request method, then sends a 200 with the exact body length and
        // closes the exchange so that the client's read ends.
        server.createContext("/cdn2/filters.json", exchange -> {
            method[0] = exchange.getRequestMethod();
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        try {
            // The full URL is passed to getFilterGroups, so the request goes to this local server
            // and not to the client's base URL.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cdn2/filters.json";
            Map<String, ArtBotGroup> groups = RetrofitClient.getRetrofit().create(FilterService.class)
                    .getFilterGroups(url).execute().body();
            assertEquals("GET", method[0]);
            assertEquals(Arrays.asList("Anime", "Art"), new ArrayList<>(groups.keySet()));
            ArtBotItem ghibli = groups.get("Anime").getFilters().get("Ghibli");
            assertEquals("ghibli", ghibli.getTransform());
            assertTrue(ghibli.isPremium());
        } finally {
            // The stop delay is 0, so the server shuts down at once, even when an assertion has
            // failed.
            server.stop(0);
        }
    }
}
