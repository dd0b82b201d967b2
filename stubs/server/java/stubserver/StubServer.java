// Stand-in server for the app's backend (not the real one). It replaces the API hosts, the nmc.cn
// radar/satellite pages, the typhoon page and the image host (stubs/hosts points them all at
// 127.0.0.1) and computes every answer from the requests and its in-memory Store.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubserver.Store.Image;
import stubserver.Store.Post;
import stubserver.Store.Reply;
import stubserver.Store.User;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Random RANDOM = new Random();
    private static final int FRAMES = 10;
    private static final Runnable STOP = StubServer::stop;
    private static HttpServer http;
    private static HttpsServer https;
    private static Store store;

    /**
     * Binds 127.0.0.1:80 and :443 (the key is the store named by javax.net.ssl.trustStore, password
     * changeit) and loads the seed state, unless this class loader's server already holds them.
     */
    public static synchronized void start() {
        Object other = System.getProperties().get("stubserver.stop");
        if (other == STOP) {
            return;
        }
        try {
            // a server of another class loader (another Robolectric sandbox) holds the ports: stop it
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            reset();
            char[] password = "changeit".toCharArray();
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), password), password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", StubServer::handle);
                s.start();
            }
            System.getProperties().put("stubserver.stop", STOP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back to the seed state. */
    public static synchronized void reset() {
        store = Store.seed();
    }

    // not synchronized: stopping joins the dispatcher, which may wait for the lock in handle
    private static void stop() {
        http.stop(0);
        https.stop(0);
        http = https = null;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().substring(1);
            Object a;
            try {
                synchronized (StubServer.class) {
                    a = route(ex, path, params(ex, body), body);
                }
            } catch (Fail f) {
                JsonObject o = new JsonObject();
                o.addProperty("status", 0);
                o.addProperty("message", f.getMessage());
                a = o;
            } catch (RuntimeException e) {
                send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (a instanceof JsonElement) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) a).getBytes(StandardCharsets.UTF_8));
            } else if (a instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) a).getBytes(StandardCharsets.UTF_8));
            } else if (a != null) {
                send(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", (byte[]) a);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static Object route(HttpExchange ex, String path, Map<String, String> p, byte[] body) throws IOException {
        Store s = store;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        long now = Store.now();
        switch (path) {
            case "industry/list":
                return ok(Map.of("industries", Store.INDUSTRIES));
            case "airport/list":
                return ok(Map.of("airports", Store.AIRPORTS));
            case "system/var/default-shown-list":
                return ok(s.defaultShown);
            case "secure/verifycode/send": {
                if (arg(p, "mobile").isEmpty()) {
                    throw new Fail("请输入手机号");
                }
                // six digits without a leading zero: the app reads the code as a number
                int code = 100000 + RANDOM.nextInt(900000);
                s.verify.put(arg(p, "mobile"), "" + code);
                return ok(code);
            }
            case "secure/register/test":
                invitation(s, p);
                return ok(null);
            case "secure/register": {
                invitation(s, p);
                String mobile = arg(p, "mobile");
                if (s.user(mobile) != null) {
                    throw new Fail("该手机号已注册");
                }
                if (arg(p, "password").isEmpty()) {
                    throw new Fail("密码不能为空");
                }
                verify(s, mobile, arg(p, "verifycode"));
                User u = new User();
                u.userId = s.users.size() + 1;
                u.mobile = mobile;
                u.password = arg(p, "password");
                u.sex = arg(p, "sex");
                u.level = 1;
                u.industry = Store.industry(arg(p, "industry"));
                u.profile = new Store.Profile();
                u.profile.coins = 20;
                s.users.add(u);
                s.codes.remove(arg(p, "bc"));
                return ok(null);
            }
            case "secure/signin": {
                User u = s.user(arg(p, "mobile"));
                if (u == null || !u.password.equals(arg(p, "password"))) {
                    throw new Fail("手机号或密码错误");
                }
                u.token = UUID.randomUUID().toString().replace("-", "");
                return ok(Map.of("token", u.token, "user", u));
            }
            case "secure/password/change": {
                User u = s.auth(auth);
                if (!u.password.equals(arg(p, "old"))) {
                    throw new Fail("原密码错误");
                }
                u.password = arg(p, "password");
                return ok(null);
            }
            case "secure/password/forget": {
                User u = s.user(arg(p, "mobile"));
                if (u == null) {
                    throw new Fail("该手机号未注册");
                }
                verify(s, u.mobile, arg(p, "verifycode"));
                u.password = arg(p, "password");
                return ok(null);
            }
            case "my/setup/nickname": {
                User u = s.auth(auth);
                if (u.nickname != null) {
                    throw new Fail("昵称只能设置一次");
                }
                u.nickname = arg(p, "nickname");
                return ok(null);
            }
            case "my/update/mobile": {
                User u = s.auth(auth);
                if (s.user(arg(p, "mobile")) != null) {
                    throw new Fail("该手机号已注册");
                }
                verify(s, arg(p, "mobile"), arg(p, "code"));
                u.mobile = arg(p, "mobile");
                return ok(null);
            }
            case "my/update/industry":
                s.auth(auth).industry = Store.industry(arg(p, "industry"));
                return ok(null);
            case "my/lifetime":
                // a post lives as many days as its author's level
                return ok(s.auth(auth).level);
            case "post/list": {
                String from = arg(p, "from");
                int limit = Integer.parseInt(p.getOrDefault("limit", "20"));
                List<Post> l = s.newest(x -> Store.live(x, now) && (from.isEmpty() || x.postId <= Integer.parseInt(from))
                        && any(arg(p, "area"), x.area) && any(arg(p, "bigIndustry"), x.bigIndustry) && any(arg(p, "smallIndustry"), x.smallIndustry));
                return ok(Map.of("posts", l.subList(0, Math.min(limit, l.size()))));
            }
            case "letme/post": {
                User u = s.auth(auth);
                if (arg(p, "content").isEmpty()) {
                    throw new Fail("内容不能为空");
                }
                int days = Integer.parseInt(arg(p, "buyDays"));
                // each bought day costs 2 coins
                if (days * 2 > u.profile.coins) {
                    throw new Fail("飞币不足");
                }
                u.profile.coins -= days * 2;
                Post x = new Post();
                x.postId = s.posts.size() + 1;
                s.author(x, u);
                x.content = Store.enc(arg(p, "content"));
                x.area = arg(p, "area");
                x.createdAt = now;
                x.endedAt = now + (u.level + days) * 86400L;
                x.statusText = "NORMAL";
                x.image = s.images.get(Integer.parseInt(arg(p, "imageId")));
                x.pending = true;
                s.posts.add(x);
                return ok(Map.of("post", x));
            }
            case "letme/upload/post-image": {
                s.auth(auth);
                byte[] data = part(ex, body, "image");
                BufferedImage img = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
                if (img == null) {
                    throw new Fail("没有图片");
                }
                int id = s.upload(img.getWidth(), img.getHeight(), data);
                return ok(Map.of("imageId", id, "url", s.images.get(id).url));
            }
            case "letme/concern": {
                User u = s.auth(auth);
                Post x = s.post(arg(p, "postId"));
                List<Integer> f = s.follows.computeIfAbsent(u.userId, k -> new ArrayList<>());
                if (!f.contains(x.postId)) {
                    f.add(0, x.postId);
                }
                return ok(null);
            }
            case "my/concern": {
                List<Map<String, Object>> l = new ArrayList<>();
                for (int id : s.follows.getOrDefault(s.auth(auth).userId, List.of())) {
                    l.add(Map.of("postId", id, "post", s.posts.get(id - 1)));
                }
                return ok(Map.of("list", l));
            }
            case "letme/unconcern": {
                User u = s.auth(auth);
                if (!s.follows.getOrDefault(u.userId, new ArrayList<>()).remove((Integer) Integer.parseInt(arg(p, "postId")))) {
                    throw new Fail("没有关注该帖");
                }
                return ok(null);
            }
            case "post/new_actions": {
                s.auth(auth);
                List<Map<String, Integer>> l = new ArrayList<>();
                for (String item : arg(p, "body").split(",")) {
                    if (!item.isEmpty()) {
                        // "postId|seconds": what the post got after that time; nothing adds ups or downs
                        String[] f = item.split("\\|");
                        int id = Integer.parseInt(f[0]);
                        long at = Long.parseLong(f[1]);
                        int n = s.replies(r -> r.postId == id && !r.dead && r.repliedAt > at).size();
                        l.add(Map.of("postId", id, "up", 0, "reply", n, "down", 0));
                    }
                }
                return ok(l);
            }
            case "henchman/post/pendings":
                s.henchman(auth);
                return ok(Map.of("posts", s.newest(x -> x.pending && !x.statusText.equals("DEAD"))));
            case "henchman/reply/pendings":
                s.henchman(auth);
                return ok(Map.of("replies", s.replies(r -> r.pending && !r.dead)));
            case "henchman/post/die":
            case "henchman/post/immortal":
            case "henchman/post/release": {
                s.henchman(auth);
                Post x = s.post(arg(p, "postId"));
                x.pending = false;
                if (path.endsWith("die")) {
                    x.statusText = "DEAD";
                } else if (path.endsWith("immortal")) {
                    x.statusText = "IMMORTAL";
                }
                return ok(null);
            }
            case "henchman/reply/die":
            case "henchman/reply/release": {
                // the app sends the reply's postId: every pending reply of that post
                s.henchman(auth);
                Post x = s.post(arg(p, "postId"));
                for (Reply r : s.replies(r -> r.postId == x.postId && r.pending)) {
                    r.pending = false;
                    if (path.endsWith("die")) {
                        r.dead = true;
                        x.replies--;
                    }
                }
                return ok(null);
            }
            case "henchman/post/dies":
                s.henchman(auth);
                return ok(Map.of("posts", s.newest(x -> x.statusText.equals("DEAD"))));
            case "henchman/reply/dies":
                s.henchman(auth);
                return ok(Map.of("replies", s.replies(r -> r.dead)));
            case "radarurl/pin":
                return ok(Store.PIN);
            case "radarurl/dan":
                return ok(Store.DAN);
            case "":
                // The typhoon page in this stub is fixed text that always reports no active
                // typhoon in the northwest Pacific, stamped with the current local time, whereas
                // the real page follows the storms actually active.
                return "<html><head><meta charset=\"utf-8\"><title>台风路径</title></head><body><h3>台风路径</h3>"
                        + "<p>西北太平洋目前没有活动的台风。</p><p>更新时间 " + LocalDateTime.now().withNano(0) + "</p></body></html>";
            default:
                break;
        }
        if (path.startsWith("post/replies/")) {
            Post x = s.post(path.substring(13));
            return ok(Map.of("replies", s.replies(r -> r.postId == x.postId && !r.dead)));
        }
        if (path.startsWith("letme/reply/")) {
            User u = s.auth(auth);
            if (arg(p, "content").isEmpty()) {
                throw new Fail("回复不能为空");
            }
            Post x = s.post(path.substring(12));
            int replyTo = arg(p, "floor").isEmpty() ? 0 : Integer.parseInt(arg(p, "floor"));
            return ok(Map.of("reply", s.reply(x, u, arg(p, "area"), replyTo, arg(p, "content"), now)));
        }
        if (path.startsWith("airport/packet/") && path.endsWith(".txt")) {
            Object packets = Store.PACKETS.get(path.substring(15, path.length() - 4));
            if (packets == null) {
                throw new Fail("没有该机场的报文");
            }
            return ok(packets);
        }
        if (path.startsWith("publish/") && path.endsWith(".html") && Store.PAGES.containsKey(path.substring(8, path.length() - 5))) {
            String page = path.substring(8, path.length() - 5);
            // Radar and satellite pages here are bare markup holding only the title and FRAMES
            // image tags, pointing at /frames/<page>/1.png to 10.png, not the real nmc.cn page
            // with its own layout and observed images.
            StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(Store.PAGES.get(page))
                    .append("</title></head><body><h3>").append(Store.PAGES.get(page)).append("</h3>\n");
            // newest frame first
            for (int n = 1; n <= FRAMES; n++) {
                b.append("<img src=\"http://www.nmc.cn/frames/").append(page).append('/').append(n).append(".png\">\n");
            }
            return b.append("</body></html>").toString();
        }
        int slash = path.lastIndexOf('/');
        if (path.startsWith("frames/") && path.endsWith(".png") && Store.PAGES.containsKey(path.substring(7, slash))) {
            int n = Integer.parseInt(path.substring(slash + 1, path.length() - 4));
            return n < 1 || n > FRAMES ? null : frame(path.substring(7, slash), n);
        }
        for (Image im : s.images.values()) {
            if (im.url.endsWith("/" + path)) {
                return im.data != null ? im.data : solid(im);
            }
        }
        return null;
    }

    private static void invitation(Store s, Map<String, String> p) {
        if (!s.codes.contains(arg(p, "bc"))) {
            throw new Fail("邀请码无效");
        }
        if (!arg(p, "sex").equals("male") && !arg(p, "sex").equals("female")) {
            throw new Fail("请选择性别");
        }
        if (arg(p, "industry").isEmpty()) {
            throw new Fail("请选择行业");
        }
    }

    // the code issued for that mobile, used once
    private static void verify(Store s, String mobile, String code) {
        if (!code.equals(s.verify.get(mobile))) {
            throw new Fail("验证码错误");
        }
        s.verify.remove(mobile);
    }

    // an empty filter (or 全部) matches anything
    private static boolean any(String filter, String value) {
        return filter.isEmpty() || filter.equals("全部") || filter.equals(value);
    }

    private static String arg(Map<String, String> p, String name) {
        return p.getOrDefault(name, "");
    }

    private static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    // query string plus the form body (also sent on GET)
    private static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        if (!type(ex).startsWith("multipart/")) {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8),
                        i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String type(HttpExchange ex) {
        String t = ex.getRequestHeaders().getFirst("Content-Type");
        return t == null ? "" : t;
    }

    // the bytes of a multipart/form-data part
    private static byte[] part(HttpExchange ex, byte[] body, String name) {
        String type = type(ex);
        if (!type.startsWith("multipart/")) {
            return null;
        }
        String s = new String(body, StandardCharsets.ISO_8859_1);
        int at = s.indexOf("name=\"" + name + "\"");
        if (at < 0) {
            return null;
        }
        int from = s.indexOf("\r\n\r\n", at) + 4;
        return Arrays.copyOfRange(body, from, s.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), from));
    }

    // a frame of a radar/satellite page: the page's own background and an echo that moves east (n = 1 is the newest)
    private static byte[] frame(String page, int n) throws IOException {
        // Frames here are drawn rather than observed: a dark background whose hue comes from the
        // page name's hash, and three nested ovals (green, yellow, red) centred at x = 240 - 20n,
        // so n = 10 sits at x = 40 and n = 1 at x = 220, with y fixed per page between 50 and 159;
        // the real nmc.cn frames are radar or satellite images.
        BufferedImage img = new BufferedImage(282, 212, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = page.hashCode() & 0xffff, x = 240 - 20 * n, y = 50 + h % 110;
        g.setColor(Color.getHSBColor(h % 360 / 360f, 0.3f, 0.3f));
        g.fillRect(0, 0, 282, 212);
        g.setColor(Color.GREEN);
        g.fillOval(x - 30, y - 20, 60, 40);
        g.setColor(Color.YELLOW);
        g.fillOval(x - 18, y - 12, 36, 24);
        g.setColor(Color.RED);
        g.fillOval(x - 8, y - 5, 16, 10);
        return png(img);
    }

    // a seed post image: one colour, the size its post states
    private static byte[] solid(Image im) throws IOException {
        // Seed post images carry no stored bytes in this stub, so each request redraws one flat
        // colour, its hue taken from the URL's hash, at the width and height the post states,
        // whereas a real image host returns the picture itself.
        BufferedImage img = new BufferedImage(im.extra.width, im.extra.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor(im.url.hashCode() % 100 / 100f, 0.5f, 0.7f));
        g.fillRect(0, 0, im.extra.width, im.extra.height);
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
    }

    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }
}
