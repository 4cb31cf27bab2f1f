/*
 * STAND-IN for the YouTube servers, which can't be reached here. It is not part of the app.
 * A small HTTP server on 127.0.0.1 that answers the Data API v3 search that YouTubeHelper sends
 * (/youtube/v3/search), computed from the channel's entries in stubs/videos.tsv, and, as the
 * JVM's HTTP proxy, the thumbnails at http://img.youtube.com/vi/ID/mqdefault.jpg.
 */
package com.selravo.mychannel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class YouTubeServer {

    /** Each entry: kind (video, playlist, channel), id, publishedAt, title, description. */
    private final List<String[]> entries = new ArrayList<>();
    private final HttpServer server;

    public YouTubeServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/videos.tsv")))
            entries.add(line.split("\t"));
        // Newest first, as the app asks with order=date.
        entries.sort((a, b) -> b[2].compareTo(a[2]));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only search and thumbnails are served here, so playlists and channels paths get 404,
        // while the real API answers them.
        server.createContext("/youtube/v3/search", exchange -> search(exchange));
        server.createContext("/vi/", exchange -> thumbnail(exchange));
        server.start();
    }

    /** Points the app's API address and the JVM's HTTP proxy at this server. */
    public YouTubeServer install() {
        String port = String.valueOf(server.getAddress().getPort());
        System.setProperty("youtube.api.url", "http://127.0.0.1:" + port + "/youtube/v3/");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        try {
            // Any key value passes here, while the real API rejects a key it does not know.
            for (String required : new String[]{"part", "key", "channelId"})
                if (!query.containsKey(required))
                    throw new IllegalArgumentException("Required parameter: " + required);
            int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
            String token = query.get("pageToken");
            if (max < 0 || max > 50 || (token != null && !token.matches("P\\d+")))
                throw new IllegalArgumentException("Invalid maxResults or pageToken");
            int start = token == null ? 0 : Integer.parseInt(token.substring(1));

            JSONArray items = new JSONArray();
            for (String[] entry : entries.subList(Math.min(start, entries.size()),
                    Math.min(start + max, entries.size())))
                items.put(new JSONObject()
                        .put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#" + entry[0])
                                .put(entry[0] + "Id", entry[1]))
                        .put("snippet", new JSONObject().put("publishedAt", entry[2])
                                .put("channelId", query.get("channelId"))
                                .put("title", entry[3]).put("description", entry[4])));
            JSONObject answer = new JSONObject().put("kind", "youtube#searchListResult")
                    .put("pageInfo", new JSONObject().put("totalResults", entries.size())
                            .put("resultsPerPage", max))
                    .put("items", items);
            if (start + max < entries.size())
                answer.put("nextPageToken", "P" + (start + max));
            if (start > 0)
                answer.put("prevPageToken", "P" + Math.max(0, start - max));
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            String error = "{\"error\":{\"code\":400,\"message\":" + JSONObject.quote(e.getMessage())
                    + ",\"errors\":[{\"domain\":\"global\",\"reason\":\"badRequest\"}]}}";
            send(exchange, 400, "application/json", error.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain JPEG in one solid colour per video; 404 for an id that is no video of the channel. */
    private void thumbnail(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        for (String[] entry : entries) {
            if (entry[0].equals("video") && path.length == 4 && entry[1].equals(path[2])) {
                BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setColor(Color.getHSBColor(entries.indexOf(entry) * 0.17f, 0.6f, 0.9f));
                graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpeg);
                send(exchange, 200, "image/jpeg", jpeg.toByteArray());
                return;
            }
        }
        send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
