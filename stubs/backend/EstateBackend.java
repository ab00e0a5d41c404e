// Stand-in for the estate back end that the app's three .example hosts serve; a loopback HTTP server
// that computes every reply from estate-data.json and the request, keeping codes, tokens and door
// openings in memory. The SMS gateway's stand-in prints each one-time code it sends.
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EstateBackend {
    private static final String ROUTE = "apis/clientapp/";
    private static final String[] SERVICES = {"doorlocker", "eshop", "booking", "lifefun", "express"};
    private static final String[] NEWS_KEYS = {"news_id", "title", "content", "thumb", "news_date", "banner", "pdf_size", "pdf_url"};
    private static final String[] CODE_KEYS = {"dooraccess_qrcode_id", "start_datetime", "end_datetime", "unit", "guest_name",
            "door_names", "is_once_time", "qrcode_image"};
    private static final Set<String> OPEN_ROUTES = Set.of("checkupdate", "reqotp", "verifyotp", "login");
    private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("yyyy-M-d H:mm");
    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");

    private final ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final JSONObject data;
    private final Map<String, String> sent = new HashMap<>(), pending = new HashMap<>(), tokens = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final List<JSONObject> codes = new ArrayList<>(), openings = new ArrayList<>();

    private EstateBackend(int port) throws IOException {
        try {
            data = new JSONObject(Files.readString(Paths.get(System.getProperty("estate.backend.data", "stubs/backend/estate-data.json"))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(this::accept);
    }

    public static EstateBackend start(int port) throws IOException {
        return new EstateBackend(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public JSONObject data() {
        return data;
    }

    public synchronized String lastOtp(String mobile) {
        return sent.get(mobile);
    }

    public synchronized List<JSONObject> openings() {
        return new ArrayList<>(openings);
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * One request per connection. A plain socket, since the JDK's HttpServer reads the app's
     * "//index.php" request target as a host and rejects it.
     */
    private void serve(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = line(in).split(" ");
            int length = 0;
            // Only a Content-Length body is read; a chunked request body, which HTTP/1.1 allows,
            // is left unread and parsed as an empty form.
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
            }
            String target = request.length > 1 ? request[1] : "";
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("^/+", "/");
            byte[] body = null;
            String type = "image/png", status = "200 OK";
            try {
                if (request[0].equals("POST") && path.equals("/index.php")) {
                    String route = form(q < 0 ? "" : target.substring(q + 1)).getOrDefault("route", "");
                    Map<String, String> f = form(new String(in.readNBytes(length), StandardCharsets.UTF_8));
                    JSONObject reply;
                    synchronized (this) {
                        reply = route.startsWith(ROUTE) ? api(route.substring(ROUTE.length()), f) : null;
                    }
                    body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
                    type = "application/json; charset=utf-8";
                } else if (request[0].equals("GET") && path.endsWith(".pdf") && named(data, path)) {
                    body = pdf();
                    type = "application/pdf";
                } else if (request[0].equals("GET")) {
                    body = image(path);
                }
            } catch (JSONException | WriterException | RuntimeException e) {
                e.printStackTrace();
                status = "500 Internal Server Error";
            }
            if (body == null) {
                body = new byte[0];
                status = status.startsWith("200") ? "404 Not Found" : status;
            }
            OutputStream out = s.getOutputStream();
            // Each reply closes the connection, so HTTP/1.1 persistent connections are not kept.
            out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') sb.append((char) c);
        }
        return sb.toString();
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null ? new String[0] : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private JSONObject api(String route, Map<String, String> f) throws JSONException {
        JSONObject r = new JSONObject().put("returnCode", "00");
        JSONObject refusal = new JSONObject().put("returnCode", "01");
        String mobile = f.getOrDefault("user_mobile", "");
        JSONObject member = null;
        if (!OPEN_ROUTES.contains(route) && f.containsKey("user_token")) {
            String userId = tokens.get(f.get("user_token"));
            if (userId == null || !userId.equals(f.get("user_id"))) return refusal;
            member = find(data.getJSONArray("members"), "user_id", userId);
        }
        switch (route) {
            case "checkupdate":
                return r.put("os_version", data.getString("os_version")).put("min_os_version", data.getString("min_os_version"));
            case "reqotp":
                if (find(data.getJSONArray("members"), "user_mobile", mobile) == null) return refusal;
                String otp = String.format("%06d", random.nextInt(1000000));
                sent.put(mobile, otp);
                pending.put(mobile, otp);
                verified.remove(mobile);
                System.out.println("SMS to " + mobile + ": one-time code " + otp);
                return r;
            case "verifyotp":
                if (!pending.containsKey(mobile) || !pending.get(mobile).equals(f.get("otp"))) return refusal;
                pending.remove(mobile);
                verified.add(mobile);
                return r;
            case "login":
                JSONObject m = find(data.getJSONArray("members"), "user_mobile", mobile);
                if (m == null || !verified.remove(mobile)) return refusal;
                String token = String.format("%032x", new java.math.BigInteger(128, random));
                tokens.put(token, m.getString("user_id"));
                if (!f.getOrDefault("user_push_id", "").isEmpty()) m.put("user_push_id", f.get("user_push_id"));
                JSONArray estates = new JSONArray();
                for (JSONObject e : estates(m, "")) {
                    estates.put(new JSONObject(e, new String[]{"estate_id", "estate_name_tc", "estate_name_en", "company_name_tc",
                            "company_name_en", "estate_bg", "estate_logo", "company_id"}));
                }
                return r.put("user_id", m.getString("user_id")).put("user_token", token).put("estates", estates);
        }
        String estateId = f.getOrDefault("estate_id", "");
        JSONObject estate = find(data.getJSONArray("estates"), "estate_id", estateId);
        if (route.equals("getestateinfo") || route.equals("gethomedata") || route.equals("getnewslist")) {
            if (estate == null) return refusal;
            if (route.equals("getestateinfo")) return r.put("info_list", new JSONArray().put(new JSONObject(estate, new String[]{"info_about", "info_terms"})));
            if (route.equals("gethomedata")) return copy(estate.getJSONObject("weather"), r);
            String blockId = f.getOrDefault("block_id", "");
            List<JSONObject> news = new ArrayList<>();
            JSONArray all = estate.getJSONArray("news");
            for (int i = 0; i < all.length(); i++) {
                JSONObject n = all.getJSONObject(i);
                if (blockId.isEmpty() || blockId.equals(n.getString("block_id"))) {
                    news.add(new JSONObject(n, NEWS_KEYS).put("block_name", find(estate.getJSONArray("blocks"), "block_id", n.getString("block_id")).getString("blockname")));
                }
            }
            news.sort(Comparator.comparing((JSONObject n) -> n.optString("news_date")).reversed());
            return r.put("news_list", new JSONArray(news));
        }
        if (member == null) return refusal;
        String userId = member.getString("user_id");
        List<JSONObject> units = units(member, estateId);
        switch (route) {
            case "checktoken":
                return r;
            case "logout":
                tokens.remove(f.get("user_token"));
                return r;
            case "getblocklist":
            case "gethomeblocks":
                JSONArray blocks = new JSONArray();
                for (JSONObject e : estates(member, estateId)) {
                    JSONArray list = e.getJSONArray("blocks");
                    for (int i = 0; i < list.length(); i++) {
                        if (find(new JSONArray(units), "block_id", list.getJSONObject(i).getString("block_id")) != null) blocks.put(list.getJSONObject(i));
                    }
                }
                for (String s : SERVICES) {
                    r.put("is_" + s + "_show", blocks.toString().contains("\"is_" + s + "_available\":\"Y\"") ? "Y" : "N");
                }
                return r.put("block_list", blocks);
            case "getunitdooraccesslist":
                JSONArray unitList = new JSONArray();
                for (JSONObject u : units) {
                    JSONArray doors = new JSONArray();
                    for (String d : ids(u.getJSONArray("doors"))) {
                        doors.put(new JSONObject().put("dooraccess_id", d).put("dooraccess_name", doorName(u, d)));
                    }
                    unitList.put(new JSONObject().put("unit_id", u.getString("unit_id")).put("unit_name", u.getString("unit_name")).put("dooraccess_list", doors));
                }
                return r.put("unit_list", unitList);
            case "remoteopendoor":
                String door = f.getOrDefault("dooraccess_id", "");
                for (JSONObject u : units) {
                    if (ids(u.getJSONArray("doors")).contains(door)) {
                        openings.add(new JSONObject().put("user_id", userId).put("estate_id", u.getString("estate_id"))
                                .put("dooraccess_id", door).put("time", LocalDateTime.now().format(OUT)));
                        System.out.println("Door " + door + " opened for member " + userId);
                        return r;
                    }
                }
                return refusal;
            case "createqrcode":
                JSONObject unit = find(new JSONArray(units), "unit_id", f.getOrDefault("unit_id", ""));
                LocalDateTime start = time(f.get("start_datetime")), end = time(f.get("end_datetime"));
                String guest = f.getOrDefault("guest_name", "").trim();
                if (unit == null || guest.isEmpty() || start == null || end == null || !end.isAfter(start)) return refusal;
                List<String> names = new ArrayList<>();
                for (String d : f.getOrDefault("dooraccess_ids", "").split(",")) {
                    if (!ids(unit.getJSONArray("doors")).contains(d.trim())) return refusal;
                    names.add(doorName(unit, d.trim()));
                }
                String code = String.format("%016X", random.nextLong());
                codes.add(0, new JSONObject().put("dooraccess_qrcode_id", String.valueOf(codes.size() + 1)).put("qrcode", code)
                        .put("user_id", userId).put("estate_id", unit.getString("estate_id")).put("unit", unit.getString("unit_name"))
                        .put("start_datetime", start.format(OUT)).put("end_datetime", end.format(OUT)).put("guest_name", guest)
                        .put("door_names", String.join(",", names)).put("is_once_time", "0".equals(f.get("is_once_time")) ? "0" : "1")
                        .put("qrcode_image", "https://app.estate-portal.example/qrcode/" + code + ".png"));
                return r.put("qrcode", code);
            case "getqrcodelist":
                JSONArray list = new JSONArray();
                boolean en = "2".equals(f.get("language_id"));
                for (JSONObject c : codes) {
                    if (!c.getString("user_id").equals(userId) || estates(member, estateId).stream().noneMatch(e -> e.optString("estate_id").equals(c.optString("estate_id")))) continue;
                    LocalDateTime now = LocalDateTime.now(), from = LocalDateTime.parse(c.getString("start_datetime"), OUT), to = LocalDateTime.parse(c.getString("end_datetime"), OUT);
                    boolean once = c.getString("is_once_time").equals("1");
                    list.put(new JSONObject(c, CODE_KEYS).put("is_once_time_text", once ? (en ? "One time" : "一次") : (en ? "Multiple times" : "多次"))
                            .put("is_valid", now.isBefore(to) ? "1" : "0").put("is_valid_time", !now.isBefore(from) && now.isBefore(to) ? "1" : "0"));
                }
                return r.put("qrcode_list", list);
        }
        return null;
    }

    private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).optString(key).equals(value)) return list.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            to.put(k, from.get(k));
        }
        return to;
    }

    private static List<String> ids(JSONArray a) throws JSONException {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getString(i));
        return l;
    }

    /** The member's units, in one estate or, for an empty or "0" estate id, in all. */
    private static List<JSONObject> units(JSONObject member, String estateId) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = member.getJSONArray("units");
        for (int i = 0; i < a.length(); i++) {
            String e = a.getJSONObject(i).getString("estate_id");
            if (estateId.isEmpty() || estateId.equals("0") || estateId.equals(e)) l.add(a.getJSONObject(i));
        }
        return l;
    }

    private List<JSONObject> estates(JSONObject member, String estateId) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        JSONArray a = data.getJSONArray("estates");
        for (int i = 0; i < a.length(); i++) {
            if (find(new JSONArray(units(member, estateId)), "estate_id", a.getJSONObject(i).getString("estate_id")) != null) l.add(a.getJSONObject(i));
        }
        return l;
    }

    private String doorName(JSONObject unit, String door) throws JSONException {
        return find(data.getJSONArray("estates"), "estate_id", unit.getString("estate_id")).getJSONObject("doors").getString(door);
    }

    private static LocalDateTime time(String s) {
        try {
            return s == null ? null : LocalDateTime.parse(s.trim().replaceAll("\\s+", " "), IN);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** True when some URL in the data (or a stored code's image) has this path. */
    private static boolean named(Object value, String path) throws JSONException {
        if (value instanceof String) return ((String) value).startsWith("http") && URI.create((String) value).getPath().equals(path);
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) if (named(((JSONArray) value).get(i), path)) return true;
        } else if (value instanceof JSONObject) {
            for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) if (named(((JSONObject) value).get(it.next()), path)) return true;
        }
        return false;
    }

    /** A solid-colour PNG for a named image, or the QR image of a stored code. */
    private synchronized byte[] image(String path) throws IOException, JSONException, WriterException {
        if (!path.endsWith(".png")) return null;
        BufferedImage img;
        JSONObject code = path.startsWith("/qrcode/") ? find(new JSONArray(codes), "qrcode", path.substring(8, path.length() - 4)) : null;
        if (code != null) {
            BitMatrix m = new QRCodeWriter().encode(code.getString("qrcode"), BarcodeFormat.QR_CODE, 256, 256);
            img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 256; x++) for (int y = 0; y < 256; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        } else if (named(data, path)) {
            img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, path.hashCode() & 0xFFFFFF);
        } else {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page blank PDF with a correct cross-reference table. */
    private static byte[] pdf() {
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>", "<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", sb.length()));
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = sb.length();
        sb.append(xref).append("trailer\n<</Size 4/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
