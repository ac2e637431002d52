// Backend stand-in: one account and its profile, and the JSON views the app's data classes read.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class User {
    int uid;
    int displayUid;
    String countryCode;
    long mobile;
    String password;
    String nickname;
    String born;
    String country;
    int sex;
    String sign;
    String icon;
    List<Map<String, Object>> photos = new ArrayList<>();
    String voiceUrl;
    int voiceTime;
    Map<String, String> job;
    Set<Integer> labels = new LinkedHashSet<>();
    Map<Integer, String> answers = new TreeMap<>();
    boolean real;
    /** Nickname changes left. */
    int remain = 3;
    boolean banned;
    String step;
    boolean created;
    String device;
    String facebookId;
    String googleId;
    String googleToken;
    long createdAt = System.currentTimeMillis() / 1000;
    long lastSeen = createdAt;
    /** Other users' verdicts on this user: uid -> liked. */
    final Map<Integer, Boolean> likedBy = new LinkedHashMap<>();
    /** This user's verdicts on others. */
    final Map<Integer, Boolean> verdicts = new LinkedHashMap<>();
    final Map<Integer, Long> matches = new LinkedHashMap<>();
    /** Last message time per peer, from messages sent through im/send. */
    final Map<Integer, Long> chats = new LinkedHashMap<>();
    final Set<Integer> seenLikes = new LinkedHashSet<>();
    final Set<Integer> stars = new LinkedHashSet<>();
    final Map<Integer, String> remarks = new HashMap<>();
    /** Impression tags others gave this user: giver uid -> ImpressTag. */
    final Map<Integer, Map<String, Object>> impressions = new LinkedHashMap<>();
    final Map<Integer, Boolean> switches = new HashMap<>();
    final Map<Integer, Integer> safeMode = new HashMap<>();

    int rank() {
        Object[] parts = {icon, nickname, born, country, sign, job, voiceUrl, labels.isEmpty() ? null : labels,
                answers.isEmpty() ? null : answers, photos.size() > 1 ? photos : null};
        int filled = 0;
        for (Object p : parts) if (p != null) filled++;
        return filled * 100 / parts.length;
    }

    /** AccountInfo as `viewer` sees it; the session key only for the account's own login. */
    Map<String, Object> account(User viewer, String session) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("session_key", session);
        m.put("uid", uid);
        m.put("icon", icon);
        m.put("nickname", nickname);
        m.put("sex", sex);
        m.put("born", born);
        m.put("signature", sign);
        m.put("display_uid", displayUid);
        m.put("is_real", real);
        m.put("is_ban", banned);
        m.put("is_star", viewer.stars.contains(uid));
        m.put("remark", viewer.remarks.get(uid));
        m.put("chat_mode", viewer.safeMode.getOrDefault(uid, 0));
        m.put("is_friend", viewer.matches.containsKey(uid));
        m.put("country", country);
        m.put("pair_ts", viewer.matches.getOrDefault(uid, 0L));
        m.put("chat_ts", viewer.chats.getOrDefault(uid, 0L));
        m.put("last_ts", lastSeen);
        m.put("new_step", step);
        m.put("is_create", created);
        return m;
    }

    Map<String, Object> detail(User viewer, Map<Integer, Map<String, Object>> labelCatalogue,
                               Map<Integer, String> questions) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("display_uid", displayUid);
        m.put("icon", icon);
        m.put("photos", photos);
        m.put("nickname", nickname);
        m.put("remain", remain);
        m.put("remark", viewer.remarks.get(uid));
        m.put("sex", sex);
        m.put("born", born);
        m.put("job", job);
        m.put("rank", rank());
        m.put("signature", sign);
        m.put("list", impressionCounts(viewer));
        m.put("is_real", real);
        m.put("voice", voiceUrl == null ? null : Map.of("voice_time", voiceTime, "voice_url", voiceUrl));
        List<Object> tags = new ArrayList<>();
        for (int id : labels) tags.add(labelCatalogue.get(id));
        m.put("labels", tags);
        m.put("can_tag", viewer != this ? 3 : 0);
        List<Object> qa = new ArrayList<>();
        answers.forEach((id, answer) -> qa.add(qa(id, questions.get(id), answer)));
        m.put("personal_answer", qa);
        m.put("country_name", country);
        return m;
    }

    static Map<String, Object> qa(int id, String question, String answer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("question", question);
        m.put("answer", answer);
        m.put("tips", "Answer in up to 50 characters");
        return m;
    }

    /** ImpressTag list: each tag given to this user with its count; is_customize marks the viewer's own. */
    List<Map<String, Object>> impressionCounts(User viewer) {
        Map<String, Map<String, Object>> byTag = new LinkedHashMap<>();
        impressions.forEach((giver, tag) -> {
            Map<String, Object> t = byTag.computeIfAbsent((String) tag.get("tag"), k -> new LinkedHashMap<>(Map.of("tag", k, "count", 0, "color", tag.get("color"), "type", tag.get("type"))));
            t.put("count", (int) t.get("count") + 1);
            if (viewer != null && giver == viewer.uid) t.put("is_customize", true);
        });
        return new ArrayList<>(byTag.values());
    }

    /** The colour the app gives a tag (ImpressTagPopup.computeTagColor): one of its eight by the tag's characters. */
    static int tagColor(String tag) {
        int[] colors = {0x4570ff, 0x00d8c9, 0x26a5ff, 0xffac33, 0x00d8c9, 0x0ae31e, 0x9b0ae3, 0xff33ba};
        int i = 0;
        for (char c : tag.toCharArray()) i = (i + (c & 0xff)) % colors.length;
        return colors[i];
    }

    /** VoiceData: the card the deck and the like-me list show. */
    Map<String, Object> card(User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("icon", icon);
        m.put("sex", sex);
        m.put("nickname", nickname);
        m.put("born", born);
        m.put("photo", photos.isEmpty() ? icon : photos.get(0).get("url"));
        m.put("is_real", real);
        m.put("is_person", real);
        m.put("vid", uid);
        m.put("voice_time", voiceTime);
        m.put("voice_url", voiceUrl);
        m.put("is_new", !viewer.seenLikes.contains(uid));
        m.put("is_watch", viewer.seenLikes.contains(uid));
        m.put("create_at", String.valueOf(createdAt));
        m.put("country_name", country);
        return m;
    }
}
