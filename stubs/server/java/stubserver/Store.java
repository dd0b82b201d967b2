// Stand-in server for the app's backend (not the real one): its in-memory state, built from the
// seed files under /stubserver/ (a test resource root) on every reset.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final String KICKED = "由于飞秘一个账号同时只能登录一个终端，您可能已经被踢下线。请确保您的账号信息没有被盗用。";
    // the seed reads the transient fields (password, token, pending, dead) too; answers leave them out
    private static final Gson SEED = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();

    static final JsonElement INDUSTRIES = JsonParser.parseReader(reader("industries.json"));
    static final JsonArray AIRPORTS = new JsonArray();
    static final Map<String, Map<String, List<Packet>>> PACKETS = new HashMap<>();
    static final Map<String, String> PIN = new LinkedHashMap<>();
    static final Map<String, Map<String, String>> DAN = new LinkedHashMap<>();
    // frame pages: path under publish/ without ".html" → title
    static final Map<String, String> PAGES = new HashMap<>();

    static {
        String icao = null;
        // Airport reports in this stub are read once from airports.txt when the class loads and
        // never change or age, so each packet keeps the date written in the file, whereas real
        // METAR and TAF reports are reissued through the day.
        for (String line : new BufferedReader(reader("airports.txt")).lines().collect(Collectors.toList())) {
            String[] f = line.split(" ");
            if (line.startsWith("#")) {
                continue;
            }
            if (Character.isDigit(line.charAt(0))) {
                // "2025-03-16 00:00 METAR ZSHC 160000Z ...="
                Packet p = new Packet();
                p.packetType = f[2];
                p.packetContent = line.substring(17);
                p.packetTime = p.crawlTime = f[0] + " " + f[1];
                p.packetSign = f[4];
                p.originSite = "CAAC";
                PACKETS.get(icao).get(f[2].toLowerCase()).add(p);
            } else {
                icao = f[0];
                JsonObject a = new JsonObject();
                a.addProperty("airport", f[1]);
                a.addProperty("city", f[2]);
                a.addProperty("", icao); // the app reads the code with getString("")
                a.addProperty("public", true);
                AIRPORTS.add(a);
                PACKETS.put(icao, Map.of("metar", new ArrayList<>(), "taf", new ArrayList<>()));
            }
        }
        JsonObject radar = JsonParser.parseReader(reader("radar.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : radar.getAsJsonObject("pin").entrySet()) {
            PIN.put(e.getKey(), page("radar/" + e.getValue().getAsString(), e.getKey()));
        }
        // ["anhui","安徽","安庆",...]: station n of a province is the page radar/anhui-n
        for (JsonElement row : radar.getAsJsonArray("dan")) {
            JsonArray r = row.getAsJsonArray();
            Map<String, String> stations = new LinkedHashMap<>();
            for (int i = 2; i < r.size(); i++) {
                stations.put(r.get(i).getAsString(), page("radar/" + r.get(0).getAsString() + "-" + (i - 1), r.get(i).getAsString()));
            }
            DAN.put(r.get(1).getAsString(), stations);
        }
        page("satellite", "卫星云图");
    }

    int defaultShown;
    Set<String> codes; // invitation codes not used yet
    List<User> users;
    List<Post> posts; // index = postId - 1
    List<Reply> replies; // index = replyId - 1
    final Map<String, String> verify = new HashMap<>(); // mobile → verify code issued
    final Map<Integer, List<Integer>> follows = new HashMap<>(); // userId → postIds, newest follow first
    final Map<Integer, Image> images = new HashMap<>();

    static Store seed() {
        Store s = SEED.fromJson(reader("seed.json"), Store.class);
        long now = now();
        // seed times are seconds relative to now
        for (int i = 0; i < s.posts.size(); i++) {
            Post p = s.posts.get(i);
            p.postId = i + 1;
            s.author(p, s.user(p.userId));
            p.content = enc(p.content);
            p.createdAt += now;
            p.endedAt += now;
            if (p.image != null) {
                // ".../post/<id>.png"
                s.images.put(Integer.parseInt(p.image.url.replaceAll(".*/|\\..*", "")), p.image);
            }
        }
        List<Reply> seeded = s.replies;
        s.replies = new ArrayList<>();
        for (Reply r : seeded) {
            Post p = s.posts.get(r.postId - 1);
            Reply n = s.reply(p, s.user(r.userId), r.area, r.replyTo, r.content, now + r.repliedAt);
            n.pending = r.pending;
            n.dead = r.dead;
            if (n.dead) {
                p.replies--;
            }
        }
        return s;
    }

    User user(int userId) {
        return users.get(userId - 1);
    }

    User user(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    // Authorization: Basic base64(token@mobile:password)
    User auth(String header) {
        if (header != null && header.startsWith("Basic ")) {
            String s = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8);
            int at = s.indexOf('@'), colon = s.indexOf(':', at + 1);
            User u = at < 0 || colon < 0 ? null : user(s.substring(at + 1, colon));
            if (u != null && u.password.equals(s.substring(colon + 1))) {
                if (!s.substring(0, at).equals(u.token)) {
                    throw new StubServer.Fail(KICKED);
                }
                return u;
            }
        }
        throw new StubServer.Fail("请先登录");
    }

    User henchman(String header) {
        User u = auth(header);
        if (!u.profile.henchman) {
            throw new StubServer.Fail("没有权限");
        }
        return u;
    }

    Post post(String postId) {
        int id = Integer.parseInt(postId);
        if (id < 1 || id > posts.size()) {
            throw new StubServer.Fail("帖子不存在");
        }
        return posts.get(id - 1);
    }

    List<Post> newest(Predicate<Post> f) {
        List<Post> l = posts.stream().filter(f).collect(Collectors.toList());
        Collections.reverse(l);
        return l;
    }

    List<Reply> replies(Predicate<Reply> f) {
        return replies.stream().filter(f).collect(Collectors.toList());
    }

    void author(Post p, User u) {
        p.userId = u.userId;
        p.bigIndustry = u.industry.big;
        p.smallIndustry = u.industry.small;
        p.sex = u.sex;
    }

    // floor = replies the post ever had + 1; a new reply waits for moderation
    Reply reply(Post p, User u, String area, int replyTo, String content, long at) {
        Reply r = new Reply();
        r.replyId = replies.size() + 1;
        r.postId = p.postId;
        r.userId = u.userId;
        r.floor = replies(x -> x.postId == p.postId).size() + 1;
        r.replyTo = replyTo;
        r.replyToTxt = replyTo > 0 ? "回" + replyTo + "楼" : null;
        r.content = enc(content);
        r.area = area;
        r.smallIndustry = u.industry.small;
        r.sex = u.sex;
        r.repliedAt = at;
        r.pending = true;
        replies.add(r);
        p.replies++;
        return r;
    }

    int upload(int width, int height, byte[] data) {
        int id = images.size() + 1;
        Image im = new Image();
        im.url = "http://images.cdn.example/post/" + id + ".jpg";
        im.extra = new Size();
        im.extra.width = width;
        im.extra.height = height;
        im.data = data;
        images.put(id, im);
        return id;
    }

    // "big|small", each part trimmed
    static Industry industry(String s) {
        String[] f = (s + "|").split("\\|", -1);
        Industry i = new Industry();
        i.big = f[0].trim();
        i.small = f[1].trim();
        return i;
    }

    // live = not DEAD, and a NORMAL post only until it ends
    static boolean live(Post p, long now) {
        return !p.statusText.equals("DEAD") && (!p.statusText.equals("NORMAL") || p.endedAt > now);
    }

    // epoch seconds, the unit of every time in the answers
    static long now() {
        return Instant.now().getEpochSecond();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static Reader reader(String name) {
        return new InputStreamReader(Store.class.getResourceAsStream("/stubserver/" + name), StandardCharsets.UTF_8);
    }

    private static String page(String page, String title) {
        PAGES.put(page, title);
        return "http://www.nmc.cn/publish/" + page + ".html";
    }

    static final class User {
        int userId;
        String mobile, nickname, sex;
        int level;
        Industry industry;
        Profile profile;
        transient String password, token;
    }

    static final class Industry {
        String big, small;
    }

    static final class Profile {
        int coins, points;
        boolean henchman;
    }

    static final class Post {
        int postId, userId;
        String content, area, bigIndustry, smallIndustry, sex;
        long createdAt, endedAt;
        String statusText;
        int ups, replies, downs;
        Image image;
        Map<String, String> extra;
        transient boolean pending;
    }

    static final class Image {
        String url;
        Size extra;
        transient byte[] data; // uploaded bytes; seed images are drawn
    }

    static final class Size {
        int width, height;
    }

    static final class Reply {
        int replyId, postId, userId, floor, replyTo;
        String replyToTxt, content, area, smallIndustry, sex;
        long repliedAt;
        transient boolean pending, dead;
    }

    static final class Packet {
        String packetType, packetContent, packetTime, crawlTime, packetSign, originSite;
    }
}
