// Stand-in for the shop's server: HTTP on port 80 and HTTPS on 443 (loopback) for the api, media, page and SOAP addresses.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

public final class ShopServer {

    static final String WWW = "www.shop.example";
    static final String SOAP_PATH = "/index.php/api/index/index/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    static Catalog catalog;
    private static Set<String> images;

    private ShopServer() {
    }

    /** Loads the catalog and starts both servers, once; later calls do nothing until stop(). */
    public static synchronized void start() {
        if (http != null) return;
        try {
            catalog = Catalog.load();
            images = catalog.images();
            InetAddress loopback = InetAddress.getLoopbackAddress();
            pool = Executors.newFixedThreadPool(4);
            https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        for (HttpServer s : Arrays.asList(http, https)) {
            s.createContext("/", ShopServer::handle);
            s.setExecutor(pool);
            s.start();
        }
    }

    /** Stops both servers, so further requests meet a refused connection. */
    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        http = null;
        https = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            if (path.startsWith("/api/")) {
                Object answer = catalog.answer(path.substring(5), query(ex.getRequestURI().getRawQuery()));
                if (answer != null) {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else if (host.equalsIgnoreCase(WWW)) {
                if (path.equals(SOAP_PATH) && ex.getRequestMethod().equals("POST")) {
                    Soap.handle(ex, catalog);
                    return;
                }
                if (path.startsWith("/media/") && path.endsWith(".png")
                        && images.contains(path.substring(7, path.length() - 4))) {
                    // Each listed image is a 120-pixel square of one solid colour taken from the
                    // name's hash, not a stored picture as the shop would serve.
                    send(ex, 200, "image/png", png(path.substring(7)));
                    return;
                }
                // Any path of lowercase letters, digits and dashes gets a generic page titled
                // after it, where the shop would answer an unknown address with not found.
                if (path.matches("(/[a-z0-9-]+)*/?")) {
                    String title = path.replaceAll("^/|/$", "");
                    String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A small PNG in one solid colour taken from the image name. */
    private static byte[] png(String name) throws IOException {
        int size = 120;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return q;
    }
}
