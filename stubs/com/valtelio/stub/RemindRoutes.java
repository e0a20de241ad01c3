// Stand-in for the app backend's weather route and the news source the Thanos news SDK reads (not
// to be had): routes of StubServer. /api/weather (wire format) computes today's weather from the
// hourly readings in weather.json at the server's local hour; /thanos/channels and /thanos/contents
// (plain JSON) serve the channel groups and a channel's articles from news.json, a page of `count`
// articles starting at an offset drawn from the request's seed.
package com.valtelio.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

final class RemindRoutes {

    private static final int PAGE = 4;

    private RemindRoutes() {
    }

    static void install() {
        StubServer.route("/api/weather", request -> weather(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        StubServer.handle("/thanos/channels", exchange -> json(exchange, RemindRoutes::channels));
        StubServer.handle("/thanos/contents", exchange -> json(exchange, () -> contents(exchange.getRequestURI().getRawQuery())));
    }

    interface Body {
        JSONObject get() throws Exception;
    }

    private static JSONObject channels() throws Exception {
        JSONArray groups = new JSONArray();
        JSONArray source = resource("news.json").getJSONArray("groups");
        for (int i = 0; i < source.length(); i++) {
            JSONArray channels = new JSONArray();
            JSONArray names = source.getJSONObject(i).getJSONArray("channels");
            for (int j = 0; j < names.length(); j++) {
                JSONObject c = names.getJSONObject(j);
                channels.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")));
            }
            groups.put(new JSONObject().put("channels", channels));
        }
        return new JSONObject().put("groups", groups);
    }

    private static JSONObject contents(String query) throws Exception {
        int channelId = Integer.parseInt(param(query, "channelId", "0"));
        int seed = Integer.parseInt(param(query, "seed", "0"));
        JSONArray items = new JSONArray();
        JSONArray articles = resource("news.json").getJSONObject("articles").optJSONArray(String.valueOf(channelId));
        if (articles != null && articles.length() > 0) {
            int start = Math.floorMod(seed, articles.length());
            for (int i = 0; i < Math.min(PAGE, articles.length()); i++) {
                items.put(articles.getJSONObject((start + i) % articles.length()));
            }
        }
        return new JSONObject().put("items", items);
    }

    // current = the reading of this hour, max/min over the day, quality from the day's mean AQI
    static JSONObject weather(int hour) throws Exception {
        JSONArray hours = resource("weather.json").getJSONArray("hours");
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        int aqi = 0;
        for (int i = 0; i < hours.length(); i++) {
            JSONObject h = hours.getJSONObject(i);
            max = Math.max(max, h.getInt("temp"));
            min = Math.min(min, h.getInt("temp"));
            aqi += h.getInt("aqi");
        }
        aqi /= hours.length();
        JSONObject now = hours.getJSONObject(hour % hours.length());
        String quality = aqi <= 50 ? "Good" : aqi <= 100 ? "Moderate" : aqi <= 150 ? "Unhealthy for some" : "Unhealthy";
        return new JSONObject().put("temp", now.getInt("temp")).put("max", max).put("min", min)
                .put("code", now.getString("code")).put("type", now.getString("type")).put("quality", quality);
    }

    private static String param(String query, String name, String fallback) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return fallback;
    }

    static void json(com.sun.net.httpserver.HttpExchange exchange, Body body) throws IOException {
        byte[] bytes;
        try {
            bytes = body.get().toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            exchange.sendResponseHeaders(500, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject resource(String name) throws Exception {
        return new JSONObject(StubServer.data(name));
    }
}
