// Backend stand-in: the handlers of the app's /api/ endpoints over in-memory state seeded from seed.json.
package backend;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class Api {
    private final BackendServer server;
    final Map<Integer, User> users = new ConcurrentHashMap<>();
    final Map<String, User> sessions = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, List<Long>> codeTimes = new ConcurrentHashMap<>();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<Integer, Map<String, Object>> labels = new LinkedHashMap<>();
    private final List<Map<String, Object>> categories = new ArrayList<>();
    private final Map<Integer, String> questions = new LinkedHashMap<>();
    private final List<String> goodTags = new ArrayList<>();
    private final List<String> badTags = new ArrayList<>();
    private final Map<String, Object> tips = new HashMap<>();
    private final List<Map<String, Object>> gifCategories = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    private final Map<String, Map<String, Object>> questionsAsked = new ConcurrentHashMap<>();
    final Map<Integer, String> calls = new ConcurrentHashMap<>();
    private final List<Integer> likesNew = new ArrayList<>();
    private final Map<Integer, List<Long>> likeTimes = new HashMap<>();
    final List<Map<String, Object>> messages = new ArrayList<>();
    final Map<Integer, List<String>> pending = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextUid = 100001;
    private String maintenanceSetting;
    private long maintenanceEnd;

    Api(BackendServer server) throws IOException {
        this.server = server;
        seed(JsonParser.parseString(Files.readString(Paths.get(System.getProperty("backend.seed", "stubs/backend/seed.json")))).getAsJsonObject());
        account();
        social();
        media();
    }

    Object handle(String path, Req req) {
        Function<Req, Object> route = routes.get(path);
        if (route == null) throw new Fail(404, "no endpoint " + path);
        synchronized (this) {
            return route.apply(req);
        }
    }

    private void on(String path, Function<Req, Object> handler) {
        routes.put(path, handler);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> list(List<?> items, boolean hasMore) {
        return map("list", items, "has_more", hasMore);
    }

    private User user(int uid) {
        User u = users.get(uid);
        if (u == null) throw new Fail(502, "no such user");
        return u;
    }

    /** Under the system property backend.maintenance (seconds), login calls answer 20131 with the seconds left. */
    private void checkMaintenance() {
        String setting = System.getProperty("backend.maintenance");
        if (setting == null || setting.isEmpty()) return;
        if (!setting.equals(maintenanceSetting)) {
            maintenanceSetting = setting;
            maintenanceEnd = System.currentTimeMillis() / 1000 + Long.parseLong(setting);
        }
        long left = maintenanceEnd - System.currentTimeMillis() / 1000;
        if (left > 0) throw new Fail(20131, String.valueOf(left));
    }

    private Map<String, Object> login(User u, Req req) {
        if (u.banned) throw new Fail(20001, "account banned");
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, u);
        if (req.s("device_uuid") != null) u.device = req.s("device_uuid");
        u.lastSeen = System.currentTimeMillis() / 1000;
        Map<String, Object> account = u.account(u, session);
        u.created = false;
        return map("user", account);
    }

    private User register() {
        User u = new User();
        u.uid = nextUid++;
        u.displayUid = 10000000 + u.uid;
        u.step = "profile";
        u.created = true;
        users.put(u.uid, u);
        for (int liker : likesNew) like(users.get(liker), u, true);
        return u;
    }

    int addUser(String nickname, int sex) {
        User u = register();
        u.step = null;
        u.created = false;
        u.nickname = nickname;
        u.sex = sex;
        u.born = "1999-01-01";
        u.photos.add(map("url", image("#ffb300", "png"), "is_real", false));
        u.icon = (String) u.photos.get(0).get("url");
        return u.uid;
    }

    private User byMobile(String countryCode, long mobile) {
        return users.values().stream().filter(u -> u.mobile == mobile && String.valueOf(countryCode).equals(u.countryCode)).findFirst().orElse(null);
    }

    private void checkCode(Req req) {
        String key = req.s("country_code") + " " + req.s("mobile");
        String code = codes.get(key);
        if (code == null || Integer.parseInt(code) != req.i("code")) throw new Fail(511, "wrong code");
        codes.remove(key);
    }

    private void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 24) throw new Fail(10001, "password must have 6-24 characters");
    }

    private void account() {
        on("user/get_code", r -> {
            String key = r.s("country_code") + " " + r.s("mobile");
            long now = System.currentTimeMillis();
            List<Long> times = codeTimes.computeIfAbsent(key + " " + r.s("type"), k -> new ArrayList<>());
            times.removeIf(t -> t < now - 3600_000);
            if (times.size() >= 5) throw new Fail(r.i("type") == 1 ? 10008 : 10009, "too many codes");
            times.add(now);
            String code = String.valueOf(1000 + random.nextInt(9000));
            codes.put(key, code);
            System.out.println("backend SMS to +" + key.replace(' ', '-') + " (type " + r.s("type") + "): code " + code);
            return null;
        });
        on("user/mobile_login", r -> {
            checkMaintenance();
            checkCode(r);
            User u = byMobile(r.s("country_code"), Long.parseLong(r.s("mobile")));
            if (u == null) {
                u = register();
                u.countryCode = r.s("country_code");
                u.mobile = Long.parseLong(r.s("mobile"));
            }
            return login(u, r);
        });
        on("user/account_login", r -> {
            checkMaintenance();
            long id = Long.parseLong(r.s("display_uid"));
            User u = users.values().stream().filter(x -> x.displayUid == id).findFirst().orElse(byMobile(r.s("country_code"), id));
            if (u == null) throw new Fail(502, "no such account");
            if (u.password == null) throw new Fail(506, "no password set");
            if (!u.password.equals(r.s("password"))) throw new Fail(505, "wrong password");
            if (u.device != null && r.s("device_uuid") != null && !u.device.equals(r.s("device_uuid"))) {
                throw new Fail(20080, "new device: verify by SMS code");
            }
            return login(u, r);
        });
        on("user/facebook_login", r -> {
            checkMaintenance();
            if (r.s("user_id") == null || r.s("access_token") == null) throw new Fail(502, "no facebook account");
            User u = users.values().stream().filter(x -> r.s("user_id").equals(x.facebookId)).findFirst().orElse(null);
            if (u == null) (u = register()).facebookId = r.s("user_id");
            return login(u, r);
        });
        on("user/google_login", r -> {
            checkMaintenance();
            if (r.s("id_token") == null) throw new Fail(502, "no google account");
            User u = users.values().stream().filter(x -> r.s("id_token").equals(x.googleId)).findFirst().orElse(null);
            if (u == null) (u = register()).googleId = r.s("id_token");
            return login(u, r);
        });
        on("user/update_google_token", r -> {
            r.me().googleToken = r.s("token");
            return null;
        });
        on("user/get_my_info", r -> {
            checkMaintenance();
            User u = r.me();
            u.lastSeen = System.currentTimeMillis() / 1000;
            return map("user", u.account(u, r.s("session_key")));
        });
        on("user/set_password", r -> {
            checkPassword(r.s("password"));
            r.me().password = r.s("password");
            return null;
        });
        on("user/edit_password", r -> {
            User u = r.me();
            if (u.password != null && !u.password.equals(r.s("old_password"))) throw new Fail(523, "wrong old password");
            checkPassword(r.s("new_password"));
            u.password = r.s("new_password");
            return null;
        });
        on("user/retrieve_password", r -> {
            checkCode(r);
            User u = byMobile(r.s("country_code"), Long.parseLong(r.s("mobile")));
            if (u == null) throw new Fail(502, "no such account");
            checkPassword(r.s("password"));
            u.password = r.s("password");
            return null;
        });
        on("user/info", r -> {
            User me = r.me();
            return user(r.i("uid")).detail(me, labels, questions);
        });
        on("user/update_info", r -> {
            User u = r.me();
            String v = r.s("value");
            switch (r.s("key")) {
                case "nickname":
                    if (v.trim().isEmpty()) throw new Fail(20113, "empty nickname");
                    if (u.remain <= 0) throw new Fail(20114, "no nickname changes left");
                    u.remain--;
                    u.nickname = v;
                    break;
                case "signature": u.sign = v; break;
                case "born": u.born = v; break;
                case "country_name": u.country = v; break;
                case "sex": u.sex = Integer.parseInt(v); break;
                case "job": u.job = BackendServer.GSON.fromJson(v, Map.class); break;
                case "photos":
                    u.photos = BackendServer.GSON.fromJson(v, List.class);
                    if (!u.photos.isEmpty()) u.icon = (String) u.photos.get(0).get("url");
                    break;
                default: throw new Fail(10002, "unknown key " + r.s("key"));
            }
            return map("attraction", map("is_finish", u.rank() == 100), "data", u.detail(u, labels, questions));
        });
        on("user/upload_register_info", r -> {
            User u = r.me();
            String icon = r.fileUrls.get("file");
            if (icon == null) throw new Fail(20118, "no photo");
            String nickname = r.s("nickname") == null ? "" : r.s("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > 20) throw new Fail(20113, "nickname must have 1-20 characters");
            if (r.s("born") == null || !r.s("born").matches("\\d{4}-\\d{2}-\\d{2}") || r.s("born").compareTo(java.time.LocalDate.now().toString()) > 0) throw new Fail(20122, "bad birthday");
            if (r.i("sex") != 1 && r.i("sex") != 2) throw new Fail(20117, "bad sex");
            u.nickname = r.s("nickname");
            u.born = r.s("born");
            u.sex = r.i("sex");
            u.country = r.s("country_name");
            u.icon = icon;
            u.photos = new ArrayList<>(List.of(map("url", icon, "is_real", false)));
            u.step = u.real ? null : "verify";
            return map("url", icon, "is_real", u.real);
        });
    }

    void like(User from, User to, boolean like) {
        from.verdicts.put(to.uid, like);
        to.likedBy.put(from.uid, like);
        if (like && Boolean.TRUE.equals(from.likedBy.get(to.uid))) {
            long now = System.currentTimeMillis() / 1000;
            from.matches.put(to.uid, now);
            to.matches.put(from.uid, now);
        } else if (like) {
            Map<String, Object> info = likeInfo(to);
            server.push(to.uid, 1039, BackendServer.GSON.toJson(map("data", BackendServer.GSON.toJson(map("num", info.get("number"), "icon", info.get("icon"))))));
        }
    }

    /** Users who liked `u` and whom `u` hasn't judged, newest first. */
    private List<User> likers(User u) {
        List<User> out = new ArrayList<>();
        u.likedBy.forEach((uid, liked) -> {
            if (liked && !u.verdicts.containsKey(uid)) out.add(0, users.get(uid));
        });
        if (u.switches.getOrDefault(2, false)) out.removeIf(x -> !x.real);
        return out;
    }

    private Map<String, Object> likeInfo(User u) {
        List<User> likers = likers(u);
        return map("number", likers.size(), "icon", likers.isEmpty() ? null : likers.get(0).icon,
                "has_red", likers.stream().anyMatch(x -> !u.seenLikes.contains(x.uid)));
    }

    /**
     * Why `u` may not like now, or 0: 20130 real-only deck while unverified, 20111 the unverified
     * daily likes used (setting backend.likesUnverified, 20), 20112 the daily likes used (backend.likes, 100).
     */
    private int likeBlock(User u) {
        List<Long> times = likeTimes.computeIfAbsent(u.uid, k -> new ArrayList<>());
        times.removeIf(t -> t < System.currentTimeMillis() - 86400_000);
        if (!u.real && u.switches.getOrDefault(1, false)) return 20130;
        if (!u.real && times.size() >= Integer.getInteger("backend.likesUnverified", 20)) return 20111;
        return times.size() >= Integer.getInteger("backend.likes", 100) ? 20112 : 0;
    }

    private Object doLike(Req r) {
        User me = r.me();
        User to = user(r.i("to_uid"));
        boolean like = Boolean.parseBoolean(r.s("is_like"));
        int block = like ? likeBlock(me) : 0;
        if (block != 0) throw new Fail(block, "can't like now");
        if (like) likeTimes.get(me.uid).add(System.currentTimeMillis());
        like(me, to, like);
        return me.matches.containsKey(to.uid) ? map("pair_user", to.account(me, null)) : map();
    }

    private List<Object> switches(User u) {
        return List.of(map("index", 1, "is_open", u.switches.getOrDefault(1, false)), map("index", 2, "is_open", u.switches.getOrDefault(2, false)));
    }

    private Object conversations(Req r, boolean chatted) {
        User me = r.me();
        List<String> filter = r.all("filter_uid");
        List<Object> out = me.matches.keySet().stream()
                .filter(uid -> !filter.contains(String.valueOf(uid)) && chatted == me.chats.containsKey(uid))
                .sorted((a, b) -> Long.compare(me.matches.get(b), me.matches.get(a)))
                .map(uid -> users.get(uid).account(me, null)).collect(Collectors.toList());
        int limit = r.i("limit") > 0 ? r.i("limit") : out.size();
        return list(out.subList(0, Math.min(limit, out.size())), out.size() > limit);
    }

    private List<User> search(User me, String keyword) {
        return users.values().stream().filter(u -> u != me && (String.valueOf(u.displayUid).equals(keyword) || String.valueOf(u.uid).equals(keyword)
                || u.nickname != null && u.nickname.toLowerCase().contains(keyword.toLowerCase()))).collect(Collectors.toList());
    }

    private void social() {
        on("set/recommend", r -> {
            User me = r.me();
            List<String> handled = r.all("uid");
            List<User> cards = users.values().stream().filter(u -> u != me && !u.banned && u.icon != null && u.step == null
                    && !me.verdicts.containsKey(u.uid) && !handled.contains(String.valueOf(u.uid))
                    && (me.sex == 0 || u.sex != me.sex) && (!me.switches.getOrDefault(1, false) || u.real)).collect(Collectors.toList());
            cards.sort((a, b) -> Boolean.compare(b.uid == r.i("recommend_uid"), a.uid == r.i("recommend_uid")));
            int limit = Math.max(1, r.i("limit"));
            return list(cards.stream().limit(limit).map(u -> u.card(me)).collect(Collectors.toList()), cards.size() > limit);
        });
        on("set/do_like", this::doLike);
        on("set/do_my_like", this::doLike);
        on("set/check_do_like", r -> {
            int block = likeBlock(r.me());
            if (block != 0) throw new Fail(block, "can't like now");
            return null;
        });
        on("set/get_my_like_info", r -> likeInfo(r.me()));
        on("set/get_like_list2", r -> {
            User me = r.me();
            List<User> likers = likers(me);
            int from = Math.min(r.i("offset"), likers.size()), to = Math.min(from + r.i("limit"), likers.size());
            return list(likers.subList(from, to).stream().map(u -> u.card(me)).collect(Collectors.toList()), to < likers.size());
        });
        on("set/watch_like_list", r -> {
            User me = r.me();
            r.all("uid").forEach(uid -> me.seenLikes.add(Integer.parseInt(uid)));
            return null;
        });
        on("set/get_switch", r -> list(switches(r.me()), false));
        on("set/set_switch2", r -> {
            User me = r.me();
            me.switches.put(r.i("index"), Boolean.parseBoolean(r.s("is_open")));
            return list(switches(me), false);
        });
        on("friend/get_conversation_list", r -> conversations(r, true));
        on("friend/get_quiet_conversation_list", r -> conversations(r, false));
        on("friend/delete", r -> {
            User me = r.me();
            me.matches.remove(r.i("friend_uid"));
            user(r.i("friend_uid")).matches.remove(me.uid);
            return null;
        });
        on("friend/search", r -> {
            User me = r.me();
            return list(search(me, r.s("keyword")).stream().filter(u -> me.matches.containsKey(u.uid)).map(u -> u.account(me, null)).collect(Collectors.toList()), false);
        });
        on("user/search", r -> {
            User me = r.me();
            List<User> found = search(me, r.s("keyword"));
            if (found.isEmpty()) throw new Fail(502, "no such user");
            return map("user", found.get(0).account(me, null));
        });
        on("follow/add_star", r -> {
            r.me().stars.add(r.i("follow_uid"));
            return null;
        });
        on("follow/delete_star", r -> {
            r.me().stars.remove(r.i("follow_uid"));
            return null;
        });
        on("customize/remark_update", r -> {
            r.me().remarks.put(r.i("to_uid"), r.s("remark"));
            return null;
        });
        on("tag/tag_info", r -> {
            User me = r.me();
            User to = user(r.i("to_uid"));
            return map("good_list", impressCatalogue(to, goodTags, 1), "bad_list", impressCatalogue(to, badTags, 2),
                    "my_tag", to.impressions.get(me.uid));
        });
        on("tag/add", r -> impress(r, false));
        on("tag/update", r -> impress(r, true));
        on("label/my_all_label", r -> {
            User me = r.me();
            return map("labels", me.labels.stream().map(labels::get).collect(Collectors.toList()), "config_list", categories,
                    "remain", 5 - (int) labels.values().stream().filter(l -> Integer.valueOf(me.uid).equals(l.get("owner"))).count());
        });
        on("label/update_label", r -> {
            User me = r.me();
            me.labels.clear();
            r.all("ids").forEach(id -> me.labels.add(Integer.parseInt(id)));
            return map("labels", me.labels.stream().map(labels::get).collect(Collectors.toList()), "rank", me.rank());
        });
        on("label/add_customize", r -> {
            User me = r.me();
            if (labels.values().stream().filter(l -> Integer.valueOf(me.uid).equals(l.get("owner"))).count() >= 5) throw new Fail(20110, "no custom labels left");
            Map<String, Object> label = map("id", labels.size() + 1000, "value", r.s("value"), "style", 3, "owner", me.uid);
            labels.put((Integer) label.get("id"), label);
            return map("label", label);
        });
        on("user/get_personal_answer", r -> {
            User me = r.me();
            return list(questions.entrySet().stream().map(q -> User.qa(q.getKey(), q.getValue(), me.answers.get(q.getKey()))).collect(Collectors.toList()), false);
        });
        on("user/set_personal_answer", r -> {
            User me = r.me();
            me.answers.put(r.i("id"), r.s("answer"));
            return map("item", User.qa(r.i("id"), questions.get(r.i("id")), r.s("answer")), "rank", me.rank());
        });
        on("user/del_personal_answer", r -> {
            r.me().answers.remove(r.i("id"));
            return null;
        });
        on("tips/get", r -> map("tips_map", tips.get(r.s("key"))));
        on("sys/check_update", r -> map("version", "1.0", "version_code", r.i("version_code"), "type", 0, "is_notice", false));
        on("sys/check_package", r -> map("is_exit", false));
        on("feedback/submit", r -> {
            if ((r.s("content") == null || r.s("content").trim().isEmpty()) && r.all("images").stream().allMatch(String::isEmpty)) throw new Fail(10003, "empty feedback");
            feedback.add(map("id", feedback.size() + 1, "uid", r.me().uid, "content", r.s("content"), "reply", null,
                    "create_at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()), "images", r.all("images")));
            return null;
        });
        on("feedback/list", r -> {
            int uid = r.me().uid;
            List<Object> mine = feedback.stream().filter(f -> f.get("uid").equals(uid)).collect(Collectors.toList());
            java.util.Collections.reverse(mine);
            return list(mine, false);
        });
        on("user/report", r -> report(r, map("types", r.s("types"), "remark", r.s("remark"), "images", r.all("new_images"), "chat_id", r.i("chat_id"))));
        on("user/report_private_image", r -> report(r, map("image", r.s("image"))));
        on("chat/info", r -> {
            User me = r.me();
            User to = user(r.i("to_uid"));
            return map("can_chat", me.matches.containsKey(to.uid), "remain_count", 0, "safe_mode", me.safeMode.getOrDefault(to.uid, 0),
                    "info_card", map("label", to.labels.stream().map(labels::get).collect(Collectors.toList()), "favorite_type", null,
                            "job", to.job == null ? null : to.job.get("company")), "can_private", true, "private_bubble", null);
        });
        on("user/chat_safe_mode", r -> safeMode(r.me(), user(r.i("to_uid")), r.i("mode")));
        on("chat/apply_safe", r -> safeMode(r.me(), user(r.i("to_uid")), 0));
        on("chat/cancel_apply", r -> safeApply(r, 3));
        on("chat/reply_safe", r -> safeApply(r, r.i("reply") == 2 ? 2 : 1));
        on("chat/random_question", r -> {
            r.me();
            Integer next = questions.keySet().stream().filter(id -> id > r.i("last_id")).findFirst().orElse(questions.keySet().iterator().next());
            return map("id", next, "question", questions.get(next));
        });
        on("chat/add_question", r -> {
            questionsAsked.put(r.s("uuid"), map("asker", r.me().uid, "id", r.i("id"), "my_answer", r.s("answer"), "answer", null));
            return null;
        });
        on("chat/reply_question", r -> {
            Map<String, Object> q = questionsAsked.computeIfAbsent(r.s("uuid"), k -> map("asker", r.i("to_uid"), "id", r.i("id"), "my_answer", null));
            q.put("answer", r.s("answer"));
            return null;
        });
        on("chat/break_answer", r -> {
            Map<String, Object> q = questionsAsked.get(r.s("uuid"));
            if (q == null) throw new Fail(10004, "no such question");
            return map("status", q.get("answer") == null ? 0 : 1, "my_answer", q.get("my_answer"), "answer", q.get("answer"));
        });
        on("user/call_phone", r -> {
            User me = r.me();
            User to = user(r.i("to_uid"));
            if (!me.matches.containsKey(to.uid)) throw new Fail(20095, "not matched");
            if (calls.containsKey(to.uid)) throw new Fail(20096, "busy");
            String channel = "call_" + me.uid + "_" + to.uid + "_" + System.currentTimeMillis();
            calls.put(me.uid, channel);
            calls.put(to.uid, channel);
            JsonObject signal = new JsonObject();
            signal.addProperty("type", 21);
            signal.addProperty("ts", System.currentTimeMillis() / 1000);
            server.chat.sendText(me.uid, to.uid, "[call]", signal, System.currentTimeMillis());
            return map("channel", channel, "token", UUID.randomUUID().toString());
        });
        on("user/answer_phone", r -> {
            String channel = calls.get(r.me().uid);
            if (channel == null) throw new Fail(20095, "no call");
            return map("channel", channel, "token", UUID.randomUUID().toString());
        });
        on("user/refuse_phone", r -> {
            calls.remove(r.me().uid);
            calls.remove(r.i("to_uid"));
            return null;
        });
        on("im/send", r -> {
            sendChat(r.me(), user(r.i("to_uid")), r.s("body"));
            return null;
        });
    }

    /** Chat relay for the chat SDK stand-in: kept per recipient and pushed as socket frame 5001 {from, body}. */
    void sendChat(User from, User to, String body) {
        long now = System.currentTimeMillis() / 1000;
        from.chats.put(to.uid, now);
        to.chats.put(from.uid, now);
        String frame = BackendServer.GSON.toJson(map("from", from.uid, "body", body));
        messages.add(map("from", from.uid, "to", to.uid, "body", body));
        if (!server.socket.byUid.containsKey(to.uid)) pending.computeIfAbsent(to.uid, k -> new ArrayList<>()).add(frame);
        server.push(to.uid, 5001, frame);
    }

    void replyFeedback(int uid, String reply) {
        for (int i = feedback.size() - 1; i >= 0; i--) {
            if (feedback.get(i).get("uid").equals(uid)) {
                feedback.get(i).put("reply", reply);
                return;
            }
        }
    }

    /** Sets the pair's safe mode and tells the other side with a type-28 chat notice. */
    private Object safeMode(User me, User to, int mode) {
        boolean changed = me.safeMode.getOrDefault(to.uid, 0) != mode;
        me.safeMode.put(to.uid, mode);
        to.safeMode.put(me.uid, mode);
        if (changed) server.chat.sendText(me.uid, to.uid, "[SafeMode]", BackendServer.GSON.toJsonTree(map("type", 28, "safe_mode", mode)).getAsJsonObject(), System.currentTimeMillis());
        return null;
    }

    /** Answers a safe-mode request (status 1 refused, 2 agreed, 3 cancelled) with a type-1001 chat notice to the other side. */
    private Object safeApply(Req r, int status) {
        User me = r.me();
        User to = user(r.i("to_uid"));
        server.chat.sendText(me.uid, to.uid, "[SafeMode]", BackendServer.GSON.toJsonTree(map("type", 1001, "uuid", r.s("uuid"), "status", status)).getAsJsonObject(), System.currentTimeMillis());
        return safeMode(me, to, status == 2 ? 1 : 0);
    }

    private Object report(Req r, Map<String, Object> report) {
        report.put("uid", r.me().uid);
        report.put("report_uid", user(r.i("report_uid")).uid);
        reports.add(report);
        System.out.println("backend report: " + report);
        return null;
    }

    private List<Object> impressCatalogue(User to, List<String> names, int type) {
        List<Map<String, Object>> counts = to.impressionCounts(null);
        return names.stream().map(n -> map("tag", n, "count", counts.stream().filter(c -> n.equals(c.get("tag"))).mapToInt(c -> (int) c.get("count")).sum(),
                "color", User.tagColor(n), "type", type, "is_customize", false)).collect(Collectors.toList());
    }

    private Object impress(Req r, boolean replace) {
        User me = r.me();
        User to = user(r.i("to_uid"));
        if (!replace && to.impressions.containsKey(me.uid)) throw new Fail(20109, "already tagged");
        Map<String, Object> mine = map("tag", r.s("tag"), "count", 1, "color", User.tagColor(r.s("tag")), "type", badTags.contains(r.s("tag")) ? 2 : 1, "is_customize", true);
        to.impressions.put(me.uid, mine);
        return map("my_tag", mine, "list", to.impressionCounts(me));
    }

    private String verdict() {
        return System.getProperty("backend.face", "real");
    }

    private void markReal(User u) {
        u.real = true;
        u.step = null;
        u.photos.forEach(p -> p.put("is_real", true));
    }

    private void media() {
        on("user/upload_image", r -> map("url", upload(r)));
        on("user/upload_private_image", r -> map("url", upload(r)));
        on("user/upload_audio", r -> map("url", upload(r)));
        on("image/upload_album_photo", r -> map("url", upload(r), "is_real", false));
        on("user/upload_and_save_photo", r -> {
            User me = r.me();
            me.icon = upload(r);
            if (me.photos.isEmpty()) me.photos.add(map("url", me.icon, "is_real", false));
            else me.photos.set(0, map("url", me.icon, "is_real", false));
            if (verdict().equals("real")) markReal(me);
            return map("is_real", me.real, "url", me.icon);
        });
        on("voice/add", r -> {
            User me = r.me();
            me.voiceUrl = r.s("voice_url");
            me.voiceTime = r.i("voice_time");
            return map("rank", me.rank());
        });
        on("voice/del_voice", r -> {
            User me = r.me();
            me.voiceUrl = null;
            me.voiceTime = 0;
            return null;
        });
        on("face/get_biz_token", r -> map("biz_token", r.me().uid + "-" + UUID.randomUUID(), "is_gesture", verdict().equals("gesture")));
        on("face/verify", r -> {
            User me = r.me();
            if (r.s("biz_token") == null || !r.s("biz_token").startsWith(me.uid + "-")) throw new Fail(20140, "bad biz token");
            if (verdict().equals("fail")) throw new Fail(20141, "face not matched");
            if (verdict().equals("real")) markReal(me);
            return map("is_real", me.real, "is_gesture", verdict().equals("gesture"));
        });
        on("face/get_gesture", r -> {
            r.me();
            return map("name", "thumbs_up", "image", gestureImage);
        });
        on("face/upload_gesture_image", r -> {
            User me = r.me();
            upload(r);
            if (verdict().equals("fail")) throw new Fail(20143, "gesture not matched");
            markReal(me);
            return map("is_real", true);
        });
        on("face/get_senior_verify", r -> map("photo", r.me().icon, "about_map", tips.get("verify")));
        on("face/find_account_verify", r -> {
            User u = user(r.i("uid"));
            if (verdict().equals("fail")) throw new Fail(20141, "face not matched");
            u.password = String.format("%06d", random.nextInt(1000000));
            return map("is_real", true, "display_uid", u.displayUid, "password", u.password);
        });
        on("emoji/get_list", r -> list(gifCategories, false));
        on("emoji/get_gif_list", r -> {
            List<Object> all = gifCategories.stream().flatMap(c -> ((List<?>) c.get("emoji_list")).stream()).collect(Collectors.toList());
            int from = Math.min(r.i("offset"), all.size()), to = Math.min(from + r.i("limit"), all.size());
            return list(all.subList(from, to), to < all.size());
        });
    }

    private String upload(Req r) {
        r.me();
        if (r.fileUrls.isEmpty()) throw new Fail(10006, "no file");
        return r.fileUrls.values().iterator().next();
    }

    private String gestureImage;

    private String image(String color, String format) {
        BufferedImage img = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 120, 160);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return server.save(out.toByteArray(), "." + format);
    }

    /** A one-second 8 kHz tone as a WAV file. */
    private String voice(int hz) {
        int n = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / 8000.0)));
        return server.save(b.array(), ".wav");
    }

    private void seed(JsonObject s) {
        for (JsonElement cat : s.getAsJsonArray("labels")) {
            List<Object> list = new ArrayList<>();
            for (JsonElement l : cat.getAsJsonObject().getAsJsonArray("label_list")) {
                Map<String, Object> label = map("id", l.getAsJsonObject().get("id").getAsInt(), "value", l.getAsJsonObject().get("value").getAsString(), "style", 1);
                labels.put((Integer) label.get("id"), label);
                list.add(label);
            }
            categories.add(map("type", cat.getAsJsonObject().get("type").getAsString(), "label_list", list));
        }
        s.getAsJsonObject("questions").entrySet().forEach(e -> questions.put(Integer.parseInt(e.getKey()), e.getValue().getAsString()));
        s.getAsJsonArray("good_tags").forEach(t -> goodTags.add(t.getAsString()));
        s.getAsJsonArray("bad_tags").forEach(t -> badTags.add(t.getAsString()));
        s.getAsJsonObject("tips").entrySet().forEach(e -> tips.put(e.getKey(), BackendServer.GSON.fromJson(e.getValue(), Map.class)));
        gestureImage = image("#4db6ac", "png");
        for (JsonElement c : s.getAsJsonArray("gifs")) {
            JsonObject o = c.getAsJsonObject();
            List<Object> gifs = new ArrayList<>();
            for (JsonElement color : o.getAsJsonArray("colors")) gifs.add(map("emoji_url", image(color.getAsString(), "gif")));
            gifCategories.add(map("package_id", gifCategories.size() + 1, "name", o.get("name").getAsString(), "icon", ((Map<?, ?>) gifs.get(0)).get("emoji_url"), "emoji_list", gifs));
        }
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = BackendServer.GSON.fromJson(o, User.class);
            u.displayUid = 10000000 + u.uid;
            u.photos = new ArrayList<>();
            for (JsonElement color : o.getAsJsonArray("colors")) u.photos.add(map("url", image(color.getAsString(), "png"), "is_real", u.real));
            if (!u.photos.isEmpty()) u.icon = (String) u.photos.get(0).get("url");
            if (o.has("voice_hz")) {
                u.voiceUrl = voice(o.get("voice_hz").getAsInt());
                u.voiceTime = 1;
            }
            users.put(u.uid, u);
            if (o.has("likes_new") && o.get("likes_new").getAsBoolean()) likesNew.add(u.uid);
        }
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("likes")) o.getAsJsonArray("likes").forEach(to -> like(users.get(o.get("uid").getAsInt()), users.get(to.getAsInt()), true));
        }
    }
}
