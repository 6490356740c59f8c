/*
 * Replacement for the Google Places web API (https://maps.googleapis.com/maps/api/place/...), which
 * cannot be reached here: a small HTTP server answering nearbysearch/json, details/json and photo
 * from the data file stubs/places/places.json (another file with -Dplaces.data=...). Nearby search
 * filters the places for real: by their distance from `location` within `radius` (metres), by
 * `name` (a case-insensitive part of the name or of a type), `keyword` (name, type or address)
 * and `type`.
 * Opening hours (open_now, weekday_text) are worked out from each place's periods at the data
 * file's time zone. It also serves each place's website (/site/<id>) as a small page and plain
 * one-colour PNG pictures for photos and icons. The key is not checked.
 * Start: java -cp <gson jar> stubs/places/PlacesServer.java 8089
 */
package places;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class PlacesServer {
    static final String HOST = "https://maps.googleapis.com";
    static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    static JsonArray places;
    static ZoneId zone;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Places replacement on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on the port (0: any free port) of 127.0.0.1. */
    public static HttpServer start(int port) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("places.data", "stubs/places/places.json")))) {
            JsonObject data = new Gson().fromJson(in, JsonObject.class);
            places = data.getAsJsonArray("places");
            zone = ZoneId.of(data.get("zone").getAsString());
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", PlacesServer::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.equals("/maps/api/place/nearbysearch/json")) {
                send(ex, 200, "application/json", nearby(q).toString());
            } else if (path.equals("/maps/api/place/details/json")) {
                send(ex, 200, "application/json", details(q).toString());
            } else if (path.equals("/maps/api/place/photo")) {
                // The maxwidth and maxheight parameters are ignored, and the answer is always the
                // 48x48 picture itself. The real photo request requires one of them and scales the
                // image to it.
                JsonObject p = find(q.getOrDefault("photoreference", "").replaceFirst("^ph-", ""));
                if (p == null) send(ex, 404, "text/plain", "no such photo");
                else png(ex, Color.decode(p.get("photo_color").getAsString()));
            } else if (path.startsWith("/icons/")) {
                png(ex, Color.GRAY);
            } else if (path.startsWith("/site/") && find(path.substring(6)) != null) {
                JsonObject p = find(path.substring(6));
                send(ex, 200, "text/html", "<html><head><title>" + str(p, "name") + "</title></head><body><h1>"
                        + str(p, "name") + "</h1><p>" + str(p, "formatted_address") + "</p><p>" + str(p, "phone") + "</p></body></html>");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString());
        }
    }

    static JsonObject nearby(Map<String, String> q) {
        JsonObject out = new JsonObject();
        JsonArray results = new JsonArray();
        String[] loc = q.getOrDefault("location", "").split(",");
        if (loc.length != 2) {
            out.addProperty("status", "INVALID_REQUEST");
            out.add("results", results);
            return out;
        }
        double lat = Double.parseDouble(loc[0].trim()), lng = Double.parseDouble(loc[1].trim());
        // Without radius this stub searches 50000 metres and ignores rankby. The real Nearby
        // Search requires radius unless rankby=distance is given.
        double radius = Double.parseDouble(q.getOrDefault("radius", "50000"));
        String name = q.getOrDefault("name", "").trim().toLowerCase(Locale.ROOT);
        String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        String type = q.getOrDefault("type", q.getOrDefault("types", "")).trim();
        // Nearby Search here returns every matching place in one response, in the data file's
        // order, with no next_page_token. The real service ranks results by prominence and gives
        // at most 20 per page.
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            String types = p.get("types").toString();
            if (metres(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) > radius) continue;
            if (!str(p, "name").toLowerCase(Locale.ROOT).contains(name) && !types.toLowerCase(Locale.ROOT).contains(name)) continue;
            if (!(str(p, "name") + " " + types + " " + str(p, "vicinity")).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            if (!type.isEmpty() && !p.getAsJsonArray("types").contains(new JsonPrimitive(type))) continue;
            results.add(summary(p));
        }
        out.add("results", results);
        out.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        return out;
    }

    static JsonObject details(Map<String, String> q) {
        JsonObject out = new JsonObject();
        JsonObject p = find(q.getOrDefault("placeid", q.getOrDefault("place_id", "")));
        if (p == null) {
            out.addProperty("status", "NOT_FOUND");
            return out;
        }
        JsonObject r = summary(p);
        r.addProperty("formatted_address", str(p, "formatted_address"));
        r.addProperty("formatted_phone_number", str(p, "phone"));
        r.addProperty("international_phone_number", str(p, "international_phone"));
        if (p.has("website")) r.addProperty("website", str(p, "website"));
        if (r.has("opening_hours")) {
            JsonObject hours = r.getAsJsonObject("opening_hours");
            hours.add("periods", p.get("periods"));
            JsonArray text = new JsonArray();
            for (int d = 1; d <= 7; d++) text.add(DAYS[d % 7] + ": " + dayHours(p.getAsJsonArray("periods"), d % 7));
            hours.add("weekday_text", text);
        }
        r.add("reviews", p.get("reviews"));
        out.add("result", r);
        out.addProperty("status", "OK");
        return out;
    }

    /** The fields a nearby search gives for a place. */
    static JsonObject summary(JsonObject p) {
        JsonObject r = new JsonObject();
        String id = str(p, "place_id");
        r.addProperty("place_id", id);
        r.addProperty("reference", id);
        r.addProperty("name", str(p, "name"));
        r.addProperty("vicinity", str(p, "vicinity"));
        if (p.has("rating")) r.addProperty("rating", p.get("rating").getAsDouble()); // none if not rated yet
        r.add("types", p.get("types"));
        r.addProperty("icon", HOST + "/icons/" + p.getAsJsonArray("types").get(0).getAsString() + ".png");
        JsonObject location = new JsonObject();
        location.addProperty("lat", p.get("lat").getAsDouble());
        location.addProperty("lng", p.get("lng").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        r.add("geometry", geometry);
        if (p.has("periods")) {
            JsonObject hours = new JsonObject();
            hours.addProperty("open_now", openNow(p.getAsJsonArray("periods"), ZonedDateTime.now(zone)));
            r.add("opening_hours", hours);
        }
        // Each place gets exactly one photo entry with a fixed 48x48 size and no
        // html_attributions. The real service gives the original photo's dimensions and an
        // attribution list.
        JsonObject photo = new JsonObject();
        photo.addProperty("photo_reference", "ph-" + id);
        photo.addProperty("width", 48);
        photo.addProperty("height", 48);
        JsonArray photos = new JsonArray();
        photos.add(photo);
        r.add("photos", photos);
        return r;
    }

    /** Periods as in the Places API: day 0 is Sunday, times "HHMM"; one period without close is open always. */
    static boolean openNow(JsonArray periods, ZonedDateTime now) {
        int week = 7 * 1440;
        int t = (now.getDayOfWeek().getValue() % 7) * 1440 + now.getHour() * 60 + now.getMinute();
        for (JsonElement e : periods) {
            JsonObject period = e.getAsJsonObject();
            if (!period.has("close")) return true;
            int open = minute(period.getAsJsonObject("open")), close = minute(period.getAsJsonObject("close"));
            if (close <= open) close += week;
            if ((t >= open && t < close) || (t + week >= open && t + week < close)) return true;
        }
        return false;
    }

    static String dayHours(JsonArray periods, int day) {
        StringBuilder sb = new StringBuilder();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("h:mm a", Locale.US);
        for (JsonElement e : periods) {
            JsonObject period = e.getAsJsonObject();
            if (!period.has("close")) return "Open 24 hours";
            if (period.getAsJsonObject("open").get("day").getAsInt() != day) continue;
            if (sb.length() > 0) sb.append(", ");
            sb.append(time(period.getAsJsonObject("open")).format(f)).append(" \u2013 ").append(time(period.getAsJsonObject("close")).format(f));
        }
        return sb.length() > 0 ? sb.toString() : "Closed";
    }

    static LocalTime time(JsonObject dayTime) {
        String s = dayTime.get("time").getAsString();
        return LocalTime.of(Integer.parseInt(s.substring(0, 2)), Integer.parseInt(s.substring(2)));
    }

    static int minute(JsonObject dayTime) {
        LocalTime t = time(dayTime);
        return dayTime.get("day").getAsInt() * 1440 + t.getHour() * 60 + t.getMinute();
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371009 * Math.asin(Math.sqrt(h));
    }

    static JsonObject find(String id) {
        for (JsonElement e : places) {
            if (str(e.getAsJsonObject(), "place_id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void png(HttpExchange ex, Color color) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        send(ex, 200, "image/png", bytes.toByteArray());
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
