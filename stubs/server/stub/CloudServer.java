/*
 * Stand-in for the app's cloud API (stubs/): its own small HTTP server that answers every endpoint
 * of api/APIService. Accounts are kept and checked (passwords arrive as Base64 HMAC-SHA256 with the
 * app's key, signed calls carry an HMAC-SHA1 of their parameters keyed with the token pair issued at
 * login); codes that would be texted are printed on the console. Devices, trips, car condition,
 * notifications and the splash campaign come from a data file given at start (times in it are
 * relative to today) and change with the calls that change them.
 *
 *   java stub.CloudServer [port] [data file]
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Serves the app's cloud calls from in-memory JSON state in three gates. handle parses the query
 * in order, reads the body and runs route under a lock on this server, then sends byte[] answers
 * as PNG, null as 404 and everything else as JSON. The first gate, route, serves the login,
 * captcha, code, registration, password-reset, splash and /upload/ paths unsigned. Every other
 * call must carry an hmac made with the token pair that login or a password change stores on the
 * user, or it gets 20231. Driving and event calls then also need an imei bound to that user, or
 * they get 20242. A captcha answer works once, so each SMS or reset request needs a fresh captcha.
 */
public class CloudServer {

    /** The key the app hashes passwords with (utils/Sha256Util). */
    static final String PASSWORD_KEY = "YOUR_SECRET_KEY";
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    private final HttpServer server;
    private final Random random = new Random();
    private final Gson gson = new Gson();

    private final List<JsonObject> users = new ArrayList<>();
    /** Every device the server knows, bound (has "userid") or waiting to be bound by its "key". */
    private final List<JsonObject> devices = new ArrayList<>();
    private final Map<String, List<JsonObject>> trips = new HashMap<>();
    private final Map<String, JsonObject> conditions = new HashMap<>();
    private final Map<String, List<JsonObject>> notifications = new HashMap<>();
    private JsonObject splash;
    private byte[] splashImage;

    private final Map<String, String> captchas = new HashMap<>();
    private String lastCaptcha;
    /** Account to {code, issued at}: the codes that would be texted or mailed. */
    private final Map<String, Object[]> sentCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    public CloudServer(int port, File data) throws IOException {
        load(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/cloud/sample.json");
        CloudServer cloud = new CloudServer(port, data).start();
        System.out.println("Cloud API stand-in on http://127.0.0.1:" + cloud.port() + " with " + data);
    }

    public CloudServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The code last sent to an account by SMS or mail; tests read it as a user reads the phone. */
    public synchronized String sentCode(String account) {
        Object[] sent = sentCodes.get(account);
        return sent == null ? null : (String) sent[0];
    }

    /** The answer of the captcha last drawn; tests read it as a user reads the picture. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    // ---- data ----

    private void load(File file) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : array(data, "users")) {
            JsonObject user = e.getAsJsonObject();
            user.addProperty("password", hash(user.get("password").getAsString()));
            users.add(user);
        }
        for (JsonElement e : array(data, "devices")) {
            JsonObject device = e.getAsJsonObject();
            String imei = device.get("imei").getAsString();
            devices.add(device);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement t : array(device, "trips")) {
                list.add(trip(t.getAsJsonObject()));
            }
            list.sort((a, b) -> Long.compare(b.get("beginTime").getAsLong(), a.get("beginTime").getAsLong()));
            trips.put(imei, list);
            if (device.has("condition")) {
                conditions.put(imei, device.getAsJsonObject("condition"));
            }
            List<JsonObject> notes = new ArrayList<>();
            for (JsonElement n : array(device, "notifications")) {
                JsonObject note = n.getAsJsonObject();
                note.addProperty("time", at(note.get("daysAgo").getAsInt(), note.get("at").getAsString()));
                note.addProperty("device", device.get("name").getAsString());
                notes.add(note);
            }
            notifications.put(imei, notes);
            device.remove("trips");
            device.remove("condition");
            device.remove("notifications");
        }
        if (data.has("splash")) {
            splash = data.getAsJsonObject("splash");
            splashImage = Files.readAllBytes(new File(file.getParentFile(), splash.get("image").getAsString()).toPath());
        }
    }

    /** A trip of the data file as the app's DriveInfo: times, speeds and counts worked out. */
    private JsonObject trip(JsonObject t) {
        long begin = at(t.get("daysAgo").getAsInt(), t.get("start").getAsString());
        double minutes = t.get("minutes").getAsDouble();
        double distance = t.get("distance").getAsDouble();
        JsonArray path = array(t, "points");
        long step = path.size() > 1 ? (long) (minutes * 60000 / (path.size() - 1)) : 0;
        JsonArray points = new JsonArray();
        double top = 0;
        for (int i = 0; i < path.size(); i++) {
            JsonArray p = path.get(i).getAsJsonArray();
            JsonObject point = new JsonObject();
            point.addProperty("time", begin + i * step);
            point.addProperty("latitude", p.get(0).getAsDouble());
            point.addProperty("longitude", p.get(1).getAsDouble());
            point.addProperty("speed", p.get(2).getAsFloat());
            top = Math.max(top, p.get(2).getAsDouble());
            points.add(point);
        }
        JsonArray events = new JsonArray();
        int accelerate = 0;
        int decelerate = 0;
        int collisions = 0;
        for (JsonElement e : array(t, "events")) {
            JsonObject event = points.get(e.getAsJsonObject().get("point").getAsInt()).getAsJsonObject().deepCopy();
            String type = e.getAsJsonObject().get("type").getAsString();
            event.addProperty("type", type);
            events.add(event);
            accelerate += "ACCE".equals(type) ? 1 : 0;
            decelerate += "BRAKE".equals(type) ? 1 : 0;
            collisions += "CAR".equals(type) ? 1 : 0;
        }
        boolean hasFuel = t.has("fuel");
        double fuel = hasFuel ? t.get("fuel").getAsDouble() : -1;
        double idle = t.has("idleMinutes") ? t.get("idleMinutes").getAsDouble() : 0;
        JsonObject trip = new JsonObject();
        trip.addProperty("id", t.get("id").getAsInt());
        trip.addProperty("distance", String.valueOf(distance));
        trip.addProperty("description", t.has("description") ? t.get("description").getAsString() : "");
        trip.addProperty("beginTime", begin);
        trip.addProperty("endTime", begin + (long) (minutes * 60000));
        trip.addProperty("beginAddress", t.get("beginAddress").getAsString());
        trip.addProperty("endAddress", t.get("endAddress").getAsString());
        trip.addProperty("travelTime", minutes - idle);
        trip.addProperty("idleTime", idle);
        trip.addProperty("hot", (long) (idle * 60));
        trip.addProperty("avgSpeed", minutes > 0 ? 60 * distance / minutes : 0);
        trip.addProperty("hstSpeed", top);
        trip.addProperty("travelConsumption", hasFuel ? String.valueOf(round(fuel * distance / 100)) : "-1");
        trip.addProperty("idleConsumption", hasFuel ? String.valueOf(round(idle * 0.01)) : "0");
        trip.addProperty("avgConsumption", String.valueOf(fuel));
        trip.addProperty("accelerate", String.valueOf(accelerate));
        trip.addProperty("decelerate", String.valueOf(decelerate));
        trip.addProperty("CARTimes", String.valueOf(collisions));
        trip.addProperty("LDWTimes", String.valueOf(t.has("lanes") ? t.get("lanes").getAsInt() : 0));
        trip.add("pointList", points);
        trip.add("eventList", events);
        return trip;
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            LinkedHashMap<String, String> query = query(exchange.getRequestURI().getRawQuery());
            byte[] body = read(exchange.getRequestBody());
            Object answer;
            synchronized (this) {
                answer = route(exchange, path.replaceAll("/+", "/"), query, body);
            }
            if (answer instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) answer);
            } else if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange exchange, String path, LinkedHashMap<String, String> q, byte[] body) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        switch (path) {
            case "/v4/users/login":
                return login(q);
            case "/v4/users/validation_code2":
                return captcha();
            case "/v4/users/mobile/sms_validation_code2":
                return smsCode(q);
            case "/v4/users/mobile/register":
                return register(q);
            case "/v4/users/request_reset_pwd2":
                return requestReset(q);
            case "/v4/users/reset_pwd":
                return resetPassword(q);
            case "/splash/screen":
                return splash(base);
            case "/splash/image.png":
                return splashImage;
            default:
                break;
        }
        if (path.startsWith("/upload/")) {
            if ("PUT".equals(exchange.getRequestMethod())) {
                uploads.put(path, body);
                return new JsonObject();
            }
            return uploads.get(path);
        }
        JsonObject user = signedBy(q);
        if (user == null) {
            return error("20231");
        }
        String imei = q.containsKey("imei") ? q.get("imei") : "";
        switch (path) {
            case "/v2/users/check":
                return ok(null);
            case "/v4/users/prop":
                if ("PUT".equals(exchange.getRequestMethod())) {
                    if (!q.get("name").isEmpty()) {
                        user.addProperty("name", q.get("name"));
                    }
                    if (!q.get("img").isEmpty()) {
                        user.addProperty("img", q.get("img"));
                    }
                }
                return ok(userData(user));
            case "/v4/users/img_upload_url": {
                JsonObject url = new JsonObject();
                url.addProperty("url", base + "/upload/" + user.get("userid").getAsInt() + "/" + UUID.randomUUID() + ".jpg");
                return ok(url);
            }
            case "/v4/users/password":
                if (!user.get("password").getAsString().equals(q.get("password"))) {
                    return error("20261");
                }
                user.addProperty("password", q.get("new_password"));
                newTokens(user);
                JsonObject tokens = new JsonObject();
                tokens.addProperty("token", user.get("token").getAsString());
                tokens.addProperty("token_secret", user.get("token_secret").getAsString());
                return ok(tokens);
            case "/v4/devices/list": {
                JsonArray list = new JsonArray();
                for (JsonObject device : devicesOf(user)) {
                    list.add(deviceData(device));
                }
                return list.size() == 0 ? error("20200") : ok(list);
            }
            case "/v2/devices/edit":
            case "/v2/devices/del": {
                JsonObject device = deviceOf(user, imei);
                if (device == null) {
                    return error("20242");
                }
                if (path.endsWith("edit")) {
                    device.addProperty("name", q.get("name"));
                } else {
                    device.remove("userid");
                }
                return ok(null);
            }
            case "/v3/devices/add":
                return bind(user, q.get("key"));
            case "/v2/devices/password": {
                JsonObject device = deviceOf(user, imei);
                if (device == null) {
                    return error("20242");
                }
                JsonObject password = new JsonObject();
                password.addProperty("password", device.get("password").getAsString());
                return ok(password);
            }
            case "/v4/equipment/readEvent":
            case "/v4/equipment/delEvent":
                for (JsonObject device : devicesOf(user)) {
                    List<JsonObject> notes = notifications.get(device.get("imei").getAsString());
                    for (JsonObject note : new ArrayList<>(notes)) {
                        if (note.get("id").getAsString().equals(q.get("eventid"))) {
                            if (path.endsWith("readEvent")) {
                                note.addProperty("state", 1);
                            } else {
                                notes.remove(note);
                            }
                            return ok(null);
                        }
                    }
                }
                return error("20200");
            default:
                break;
        }
        if (deviceOf(user, imei) == null) {
            return error("20242");
        }
        switch (path) {
            case "/v1/count/getDayCount2":
                return ok(dayRecords(imei, Long.parseLong(q.get("startDate")), Long.parseLong(q.get("endDate"))));
            case "/v1/route/getMonthRouteList":
                return monthRoutes(imei, Long.parseLong(q.get("startDate")), Long.parseLong(q.get("endDate")));
            case "/v1/driver/getDriverInfo":
                return ok(driveInfo(imei, q.get("id")));
            case "/v1/driver/getTotalDriver": {
                double distance = 0;
                double minutes = 0;
                for (JsonObject trip : trips.get(imei)) {
                    distance += Double.parseDouble(trip.get("distance").getAsString());
                    minutes += (trip.get("endTime").getAsLong() - trip.get("beginTime").getAsLong()) / 60000.0;
                }
                JsonObject total = new JsonObject();
                total.addProperty("totalDistance", distance);
                total.addProperty("totalTravelTime", minutes / 60);
                return ok(total);
            }
            case "/v1/condition/getCarConditionInfo":
                return conditions.containsKey(imei) ? ok(conditions.get(imei)) : error("20200");
            case "/v4/equipment/getEventDate":
                return ok(eventDates(imei, q.get("startMonth"), q.get("endMonth")));
            case "/v4/equipment/getEvent":
                return ok(events(imei, q.get("time"), q.get("type")));
            case "/v4/equipment/getMobileFlow":
                return ok(new JsonObject());
            default:
                return null;
        }
    }

    // ---- accounts ----

    private JsonObject login(Map<String, String> q) {
        boolean byMail = q.containsKey("email");
        JsonObject user = account(byMail ? q.get("email") : q.get("mobile"));
        if (user == null) {
            return error("20253");
        }
        if (byMail && user.has("activated") && !user.get("activated").getAsBoolean()) {
            return error("40110");
        }
        if (!user.get("password").getAsString().equals(q.get("password"))) {
            return error("20261");
        }
        newTokens(user);
        return ok(userData(user));
    }

    private JsonObject captcha() {
        String code = String.format("%04d", random.nextInt(10000));
        String uniqueCode = UUID.randomUUID().toString();
        captchas.put(uniqueCode, code);
        lastCaptcha = code;
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "20000");
        answer.addProperty("valCode", Base64.getEncoder().encodeToString(drawDigits(code)));
        answer.addProperty("uniqueCode", uniqueCode);
        return answer;
    }

    private boolean captchaPasses(Map<String, String> q) {
        String expected = captchas.remove(q.get("uniqueCode"));
        return expected != null && expected.equals(q.get("client_code"));
    }

    private JsonObject smsCode(LinkedHashMap<String, String> q) {
        String mobile = q.get("mobile");
        if (!signedWith(q, mobile + "&" + q.get("client_code")) || !captchaPasses(q)) {
            return error("40120");
        }
        if (account(mobile) != null) {
            return error("20254");
        }
        sendCode(mobile);
        return ok(null);
    }

    private JsonObject register(Map<String, String> q) {
        String mobile = q.get("mobile");
        if (account(mobile) != null) {
            return error("20254");
        }
        if (codeCheck(mobile, q.get("sms_code")) != null) {
            return error("40120");
        }
        int userid = 1;
        for (JsonObject user : users) {
            userid = Math.max(userid, user.get("userid").getAsInt() + 1);
        }
        JsonObject user = new JsonObject();
        user.addProperty("userid", userid);
        user.addProperty("account", mobile);
        user.addProperty("mobile", mobile);
        user.addProperty("email", "");
        user.addProperty("name", q.get("name").isEmpty() ? mobile : q.get("name"));
        user.addProperty("img", "");
        user.addProperty("password", q.get("password"));
        users.add(user);
        sentCodes.remove(mobile);
        return ok(null);
    }

    private JsonObject requestReset(LinkedHashMap<String, String> q) {
        boolean byMobile = q.containsKey("mobile");
        String account = byMobile ? q.get("mobile") : q.get("email");
        if ((byMobile && !signedWith(q, account + "&" + q.get("client_code"))) || !captchaPasses(q)) {
            return error("40120");
        }
        JsonObject user = account(account);
        if (user == null) {
            return error("20253");
        }
        if (!byMobile && user.has("activated") && !user.get("activated").getAsBoolean()) {
            return error("40110");
        }
        sendCode(account);
        return ok(null);
    }

    private JsonObject resetPassword(Map<String, String> q) {
        String account = q.containsKey("mobile") ? q.get("mobile") : q.get("email");
        JsonObject user = account(account);
        if (user == null) {
            return error("20253");
        }
        String failure = codeCheck(account, q.get("code"));
        if (failure != null) {
            return error(failure);
        }
        user.addProperty("password", q.get("password"));
        sentCodes.remove(account);
        return ok(null);
    }

    private void sendCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(account, new Object[]{code, System.currentTimeMillis()});
        System.out.println("Code for " + account + ": " + code);
    }

    /** Null when the code is the one sent and still fresh, else the error code. */
    private String codeCheck(String account, String code) {
        Object[] sent = sentCodes.get(account);
        if (sent == null || !sent[0].equals(code)) {
            return "40111";
        }
        return System.currentTimeMillis() - (Long) sent[1] > CODE_LIFETIME_MS ? "40112" : null;
    }

    private JsonObject account(String account) {
        for (JsonObject user : users) {
            if (account != null && !account.isEmpty()
                    && (account.equals(user.get("mobile").getAsString()) || account.equals(user.get("email").getAsString()))) {
                return user;
            }
        }
        return null;
    }

    private void newTokens(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        user.addProperty("token_secret", UUID.randomUUID().toString().replace("-", ""));
    }

    private JsonObject userData(JsonObject user) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"userid", "account", "name", "email", "mobile", "img", "token", "token_secret"}) {
            data.add(key, user.get(key));
        }
        data.addProperty("flag", !devicesOf(user).isEmpty());
        return data;
    }

    /** The user whose token pair signed the call (the one its userid names, if any). */
    private JsonObject signedBy(LinkedHashMap<String, String> q) {
        for (JsonObject user : users) {
            if (!user.has("token") || (q.containsKey("userid") && !q.get("userid").equals(user.get("userid").getAsString()))) {
                continue;
            }
            if (signedWith(q, user.get("token").getAsString() + "&" + user.get("token_secret").getAsString())) {
                return user;
            }
        }
        return null;
    }

    /** Whether hmac is the HMAC-SHA1 (Base64) of "k=v&..." of the parameters before it. */
    static boolean signedWith(LinkedHashMap<String, String> q, String key) {
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> p : q.entrySet()) {
            if (p.getKey().equals("hmac")) {
                return mac("HmacSHA1", key, signed.length() > 0 ? signed.substring(1) : "").equals(p.getValue());
            }
            signed.append('&').append(p.getKey()).append('=').append(p.getValue());
        }
        return false;
    }

    static String hash(String password) {
        return mac("HmacSHA256", PASSWORD_KEY, password);
    }

    private static String mac(String algorithm, String key, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- devices and driving ----

    private List<JsonObject> devicesOf(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject device : devices) {
            if (device.has("userid") && device.get("userid").getAsInt() == user.get("userid").getAsInt()) {
                list.add(device);
            }
        }
        return list;
    }

    private JsonObject deviceOf(JsonObject user, String imei) {
        for (JsonObject device : devicesOf(user)) {
            if (device.get("imei").getAsString().equals(imei)) {
                return device;
            }
        }
        return null;
    }

    private JsonObject deviceData(JsonObject device) {
        JsonObject data = new JsonObject();
        for (String key : new String[]{"imei", "name", "productType", "p2pid", "serverString", "password"}) {
            data.add(key, device.get(key));
        }
        return data;
    }

    private JsonObject bind(JsonObject user, String key) {
        for (JsonObject device : devices) {
            if (device.has("key") && device.get("key").getAsString().equals(key)) {
                if (device.has("userid")) {
                    return error(device.get("userid").getAsInt() == user.get("userid").getAsInt() ? "20272" : "20243");
                }
                device.addProperty("userid", user.get("userid").getAsInt());
                return ok(deviceData(device));
            }
        }
        return error("40120");
    }

    private JsonArray dayRecords(String imei, long start, long end) {
        TreeMap<String, List<JsonObject>> days = new TreeMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        for (JsonObject trip : trips.get(imei)) {
            long begin = trip.get("beginTime").getAsLong();
            if (begin >= start && begin <= end) {
                days.computeIfAbsent(format.format(begin), d -> new ArrayList<>()).add(trip);
            }
        }
        JsonArray records = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> day : days.entrySet()) {
            double distance = 0;
            double minutes = 0;
            double top = 0;
            double fuel = 0;
            int withFuel = 0;
            int danger = 0;
            int accelerate = 0;
            int decelerate = 0;
            for (JsonObject trip : day.getValue()) {
                distance += Double.parseDouble(trip.get("distance").getAsString());
                minutes += (trip.get("endTime").getAsLong() - trip.get("beginTime").getAsLong()) / 60000.0;
                top = Math.max(top, trip.get("hstSpeed").getAsDouble());
                double tripFuel = Double.parseDouble(trip.get("avgConsumption").getAsString());
                if (tripFuel >= 0) {
                    fuel += tripFuel;
                    withFuel++;
                }
                danger += Integer.parseInt(trip.get("CARTimes").getAsString()) + Integer.parseInt(trip.get("LDWTimes").getAsString());
                accelerate += Integer.parseInt(trip.get("accelerate").getAsString());
                decelerate += Integer.parseInt(trip.get("decelerate").getAsString());
            }
            JsonObject record = new JsonObject();
            record.addProperty("date", day.getKey());
            record.addProperty("distance", round(distance));
            record.addProperty("time", round(minutes));
            record.addProperty("averageSpeed", minutes > 0 ? round(60 * distance / minutes) : 0);
            record.addProperty("maxSpeed", top);
            record.addProperty("fuel", withFuel > 0 ? round(fuel / withFuel) : -1);
            record.addProperty("danger", danger);
            record.addProperty("accelerate", accelerate);
            record.addProperty("decelerate", decelerate);
            records.add(record);
        }
        return records;
    }

    private JsonObject monthRoutes(String imei, long start, long end) {
        JsonArray list = new JsonArray();
        double distance = 0;
        double minutes = 0;
        double fuel = 0;
        for (JsonObject trip : trips.get(imei)) {
            long begin = trip.get("beginTime").getAsLong();
            if (begin < start || begin > end) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", trip.get("id").getAsInt());
            item.addProperty("time", String.valueOf(begin));
            item.addProperty("beginTime", String.valueOf(begin));
            item.addProperty("endTime", String.valueOf(trip.get("endTime").getAsLong()));
            item.addProperty("distance", Double.parseDouble(trip.get("distance").getAsString()));
            item.addProperty("travelTime", trip.get("travelTime").getAsDouble());
            item.addProperty("hstSpeed", trip.get("hstSpeed").getAsDouble());
            item.add("beginAddress", trip.get("beginAddress"));
            item.add("endAddress", trip.get("endAddress"));
            list.add(item);
            distance += item.get("distance").getAsDouble();
            minutes += (trip.get("endTime").getAsLong() - begin) / 60000.0;
            fuel += Math.max(0, Double.parseDouble(trip.get("travelConsumption").getAsString()));
        }
        JsonObject answer = ok(list);
        answer.addProperty("totalDistance", String.valueOf(round(distance)));
        answer.addProperty("sumTravelTime", String.valueOf(round(minutes)));
        answer.addProperty("sumTravelConsumption", String.valueOf(round(fuel)));
        return answer;
    }

    private JsonObject driveInfo(String imei, String id) {
        for (JsonObject trip : trips.get(imei)) {
            if (id == null || id.isEmpty() || id.equals("-1") || trip.get("id").getAsString().equals(id)) {
                return trip;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("id", -1);
        none.addProperty("distance", "-1");
        return none;
    }

    private JsonObject eventDates(String imei, String startDay, String endDay) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        TreeMap<String, List<String>> months = new TreeMap<>();
        for (JsonObject note : notifications.get(imei)) {
            String day = format.format(note.get("time").getAsLong());
            if (day.compareTo(startDay) >= 0 && day.compareTo(endDay) <= 0) {
                List<String> days = months.computeIfAbsent(day.substring(0, 6), m -> new ArrayList<>());
                if (!days.contains(day.substring(6))) {
                    days.add(day.substring(6));
                }
            }
        }
        JsonObject dates = new JsonObject();
        for (Map.Entry<String, List<String>> month : months.entrySet()) {
            month.getValue().sort(null);
            dates.add(month.getKey(), gson.toJsonTree(month.getValue()));
        }
        return dates;
    }

    private JsonArray events(String imei, String day, String type) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        JsonArray list = new JsonArray();
        for (JsonObject note : notifications.get(imei)) {
            if (format.format(note.get("time").getAsLong()).equals(day)
                    && (type == null || type.isEmpty() || type.equals(note.get("type").getAsString()))) {
                JsonObject item = note.deepCopy();
                item.remove("daysAgo");
                item.remove("at");
                list.add(item);
            }
        }
        return list;
    }

    private JsonObject splash(String base) {
        JsonObject answer = new JsonObject();
        if (splash == null) {
            answer.addProperty("code", "20200");
            return answer;
        }
        long day = 24 * 3600 * 1000L;
        answer.addProperty("code", "20000");
        answer.add("title", splash.get("title"));
        answer.add("linkUrl", splash.get("linkUrl"));
        answer.addProperty("startTime", System.currentTimeMillis() + splash.get("startDay").getAsLong() * day);
        answer.addProperty("endTime", System.currentTimeMillis() + splash.get("endDay").getAsLong() * day);
        JsonArray data = new JsonArray();
        JsonObject item = new JsonObject();
        item.addProperty("splashItem", base + "/splash/image.png");
        data.add(item);
        answer.add("data", data);
        return answer;
    }

    // ---- helpers ----

    /** The time in ms of hh:mm on the day daysAgo days before today. */
    static long at(int daysAgo, String time) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Draws the digits as seven-segment figures, so no font is needed. */
    static byte[] drawDigits(String code) {
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFF8E1));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x263238));
        for (int i = 0; i < code.length(); i++) {
            int s = segments[code.charAt(i) - '0'];
            int x = 12 + i * 26;
            int[][] bars = {{x, 6, 16, 4}, {x + 14, 6, 4, 18}, {x + 14, 22, 4, 20}, {x, 38, 16, 4},
                    {x, 22, 4, 20}, {x, 6, 4, 18}, {x, 22, 16, 4}};
            for (int b = 0; b < 7; b++) {
                if ((s & (1 << b)) != 0) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "20000");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        return answer;
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static JsonArray array(JsonObject object, String key) {
        return object.has(key) ? object.getAsJsonArray(key) : new JsonArray();
    }

    /** The query's parameters in their order; %XX is decoded and '+' stays '+'. */
    static LinkedHashMap<String, String> query(String raw) {
        LinkedHashMap<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length()) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
