// Stand-in for the app's backend: the state it keeps in memory, filled from the app's own requests, and the small
// seed that a fresh install needs to show. Nothing here is written to disk; a restart starts from the seed again.
package standin.backend;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in remembers. One lock (the Store itself) guards it all: handlers take it, read or change
 * state, build their JSON and let go before any slow write to the network.
 *
 * <p>The seed (what a fresh install shows before the app has sent anything):
 * <ul>
 *   <li>three public AI characters on the plaza, owned by the stand-in's author "Stand-in Studio": Luna (ai_1001),
 *       Kai (ai_1002) and Mira (ai_1003; temperature 1, so teen mode hides her);</li>
 *   <li>three system voices: sys_gentle_female, sys_warm_male, sys_bright_young;</li>
 *   <li>one product, "Stand-in Toy A1" (productNo PRD-A1, deviceNo A1, Bluetooth name regex MYA1.*, functions 01
 *       and 02), the toy that stubs/toy stands in for;</li>
 *   <li>two member products (vip_month, vip_quarter) with their benefit texts;</li>
 *   <li>two points packages (pp_100, pp_600) and one custom-voice slot product (voice_slot_1);</li>
 *   <li>three points-mall products: a bubble skin (80 points, unlimited), a story ticket (500 points, 20 in stock) and
 *       a sold-out avatar frame (50 points, stock 0);</li>
 *   <li>one blind-box notice (resource/notification) pointing at a page the stand-in serves;</li>
 *   <li>two story scripts with Luna (the product's story list): "The Lighthouse" (story_3001), open to all, whose
 *       lines drive the toy and offer a choice (waiting below leads to an AI scene, "A talk on the shore", a chat with
 *       Luna on that line's dialogue number), and "Midnight Garden" (story_3002), for members only.</li>
 * </ul>
 * Every new account starts with one free custom-voice slot, 0 points, no membership. Payments are never completed.
 * Every account may call its characters for CALL_MINUTES_A_DAY minutes a day.
 * Points come only from invite rewards (100 for each account that signs up with the user's invite code) and are
 * spent in the points mall.
 */
final class Store {
    static final String BASE = "https://www.app-host.example";
    static final String OSS_BUCKET_HOST = "moneu.oss-cn-beijing.aliyuncs.com";
    static final String OSS_HOST = "oss-cn-beijing.aliyuncs.com";
    static final String SYSTEM_AUTHOR = "system";
    static final String SYSTEM_AUTHOR_NAME = "Stand-in Studio";
    static final int PUBLIC = 2;   // visibleType the app sends for "visible to all"
    static final int PRIVATE = 1;  // visibleType for "only me"
    static final int CHAT_SINGLE = 1, CHAT_GROUP = 2, CHAT_SCRIPT = 3, CHAT_SCENE = 4;
    static final int ROLE_USER = 1, ROLE_AI = 2;
    static final int CALL_MINUTES_A_DAY = 30;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private long counter = 1000;

    // ---- global state ----
    final Map<String, String> sessions = new HashMap<>();            // SESS token -> user id
    final Map<String, User> users = new LinkedHashMap<>();           // user id -> user
    final Map<String, String> phoneAccounts = new HashMap<>();       // device -> the account its phone logins reach
    final Map<String, String> wxAccounts = new HashMap<>();          // WeChat third code -> user id
    final Map<String, String> wxCodes = new HashMap<>();             // WeChat auth code -> third code
    final Map<String, AiObject> objects = new LinkedHashMap<>();     // AI characters, seed and the app's
    final Map<String, Story> stories = new LinkedHashMap<>();        // group stories
    final List<Voice> systemVoices = new ArrayList<>();
    final Map<String, Voice> pendingVoices = new HashMap<>();        // designed/cloned, not yet saved
    final Map<String, ControlModel> models = new LinkedHashMap<>();  // control modes the app saved
    final Map<String, Reply> replies = new HashMap<>();              // dialogue id -> reply to stream
    final Map<String, StoredFile> files = new HashMap<>();           // "host/path" -> uploaded bytes
    final Set<String> ossSignatures = new LinkedHashSet<>();         // Authorization values handed out
    final Map<String, Remote> remotes = new LinkedHashMap<>();       // remote session id -> remote play

    final Map<String, Object> product = new LinkedHashMap<>();
    final List<Map<String, Object>> memberProducts = new ArrayList<>();
    final List<Map<String, Object>> benefitDescs = new ArrayList<>();
    final List<Map<String, Object>> pointsPackages = new ArrayList<>();
    final List<Map<String, Object>> pointsMall = new ArrayList<>();        // stock null = unlimited
    final List<Map<String, Object>> voiceProducts = new ArrayList<>();
    final List<Map<String, Object>> notices = new ArrayList<>();

    // ---- entities ----
    static final class User {
        String id, nickName, avatar, gender = "", inviteCode, invitedBy, imToken, wxThirdCode;
        boolean identityAuth, wxBind;
        int points, voiceSlots = 1, authorStatus;
        int callMinutesUsed;                                           // on callDay
        String callDay = "";
        final Map<String, String> authorChannels = new LinkedHashMap<>(); // creator verification: field -> value
        long createdAt = System.currentTimeMillis();
        final LinkedHashMap<String, String[]> settings = new LinkedHashMap<>(); // key -> {name, value}
        final Map<String, Chat> chats = new LinkedHashMap<>();
        final Map<String, Persona> personas = new LinkedHashMap<>();
        final Map<String, String> personaBindings = new HashMap<>();   // targetId|chatType -> settingNo
        final List<Voice> voices = new ArrayList<>();
        final Set<String> collected = new LinkedHashSet<>();          // control model numbers
        final Map<String, Order> orders = new LinkedHashMap<>();
        final Map<String, Card> cards = new LinkedHashMap<>();         // serial -> owned card
        final List<PointsRecord> ledger = new ArrayList<>();
        final List<Invite> invites = new ArrayList<>();
        final Map<String, ScriptProgress> scripts = new HashMap<>();   // objectNo|version -> progress
        final Map<String, Integer> chosenVersion = new HashMap<>();    // objectId|chatType -> version
        final Set<String> devices = new LinkedHashSet<>();            // product numbers named in chat/v2/selectDevice
    }

    static final class Snapshot {
        int version;
        String name = "", desc = "", prompt = "", prologue = "", avatarUrl = "", bgUrl = "", sampleLines = "",
                voiceCode = "";
        List<String> productNos = new ArrayList<>();
    }

    static final class AiObject {
        String objectId, ownerId;
        int status = 1, visibleType = PRIVATE, temperature;
        long createdAt = System.currentTimeMillis();
        int playedCount;
        final List<Snapshot> versions = new ArrayList<>();
        Snapshot current() { return versions.get(versions.size() - 1); }
        Snapshot at(int version) {
            for (Snapshot s : versions) if (s.version == version) return s;
            return current();
        }
    }

    static final class Role {
        String objectId;
        int version;
    }

    static final class Story {
        String objectNo, ownerId;
        int version = 1, visibleType = PRIVATE, status = 1;
        String storyName = "", storyAbstract = "", avatar = "";
        String chapterName = "", chapterPrompt = "", bgMusic = "", bgImg = "";
        String leadingRoleName = "", leadingRoleSetting = "";
        boolean showNarratage;
        /** visible in the product's story list: 1 open to all, 3 members only. */
        int listVisible = 1;
        /** A seeded script's dialogues in order; a line with "branch" follows only the option of that key. Empty for
         * a group story, whose script is built from its chapter and roles. */
        final List<Map<String, Object>> script = new ArrayList<>();
        final List<Role> roles = new ArrayList<>();
        final Map<String, String> prologues = new LinkedHashMap<>(); // role objectId -> prologue
    }

    static final class Record {
        long id;
        int role;
        String content, senderId = "", botName = "", botAvatar = "";
        long time = System.currentTimeMillis();
    }

    static final class MemoryPart {
        String id, content;
        long time = System.currentTimeMillis();
    }

    static final class Chat {
        String objectId, sessionId;
        int chatType, version;
        boolean top, removed, memoryOpen, summaryOpen, summaryEdited;
        long topAt, lastAt, memoryClosedAt;
        int unread;
        String summary = "";
        String callId = "";                                            // the call open on this chat, if any
        long callStartedAt;
        final List<Record> records = new ArrayList<>();
        final List<MemoryPart> memory = new ArrayList<>();
    }

    static final class Persona {
        String settingNo, settingName, content;
    }

    static final class Voice {
        String voiceCode, voiceName, extVoiceCode = "", template = "", audioUrl = "";
        boolean custom;
        int visibleType = PRIVATE;
    }

    static final class ControlModel {
        String modelNo, ownerId, modelName = "", musicUrl = "", musicBgUrl = "", productNo = "";
        int visibleType = PRIVATE, usage;
        long createdAt = System.currentTimeMillis();
        com.google.gson.JsonElement productCommands;   // v2 shape, as the app sent it
        com.google.gson.JsonElement controlModelCommands; // v1 shape, as the app sent it
        final Set<String> collectors = new LinkedHashSet<>();
    }

    static final class Order {
        String orderNo, kind, code;
        int payType, points;
        String amount;
        long createdAt = System.currentTimeMillis();
    }

    static final class Card {
        String serial, objectId;
        int version;
        boolean owned;
    }

    static final class PointsRecord {
        long id;
        int points, bizType, balanceAfter;
        String bizTypeName, bizId, remark, time;
    }

    static final class Invite {
        String userId, avatarUrl, time;
        int rewardPoints;
    }

    static final class ScriptProgress {
        String dialogueNo = "";
        boolean ending;
        String bgUrl = "";
        final List<String> choices = new ArrayList<>();
    }

    /** One speaker's part of a reply. */
    static final class Part {
        String characterId, characterName, characterAvatar, text;
        long recordId;
    }

    /** A reply waiting for its SSE stream; streamed is set when the app reads it. */
    static final class Reply {
        String dialogueId, userId, objectId, userRecordId;
        int chatType, version;
        final List<Part> parts = new ArrayList<>();
        com.google.gson.JsonObject about;   // the chatAboutEvent streamed with it (device commands), or null
        volatile boolean streamed;
    }

    static final class StoredFile {
        byte[] bytes;
        String contentType;
        long time = System.currentTimeMillis();
    }

    static final class Remote {
        String remoteSessionId, remoteCode, launchUserId, controlUserId, productNo;
        boolean ended;
    }

    // ---- ids and time ----

    /** A fresh number; ids never carry "401", which the app would take for a logout. */
    synchronized long nextNumber() {
        do {
            counter++;
        } while (Long.toString(counter).contains("401"));
        return counter;
    }

    String nextId(String prefix) {
        return prefix + nextNumber();
    }

    static String token() {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) sb.append(String.format("%02x", RANDOM.nextInt(256)));
            if (!sb.toString().contains("401")) return sb.toString();
        }
    }

    static String digits(int n) {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
            if (!sb.toString().contains("401")) return sb.toString();
        }
    }

    static String time(long ms) {
        return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TIME);
    }

    static String img(String name) {
        return BASE + "/standin/img/" + name + ".png";
    }

    static String page(String name) {
        return BASE + "/standin/page/" + name;
    }

    static String media(String name) {
        return BASE + "/standin/media/" + name + ".wav";
    }

    // ---- users ----

    User newUser() {
        User u = new User();
        u.id = nextId("u");
        u.nickName = "User " + u.id.substring(1);
        u.avatar = img("user-" + u.id);
        u.inviteCode = "IV" + u.id.substring(1);
        u.imToken = token();
        u.settings.put("receiveBotMsg", new String[]{"Receive AI messages", "true"});
        users.put(u.id, u);
        return u;
    }

    String openSession(User u) {
        String t = token();
        sessions.put(t, u.id);
        return t;
    }

    void deleteUser(User u) {
        users.remove(u.id);
        sessions.values().removeIf(id -> id.equals(u.id));
        phoneAccounts.values().removeIf(id -> id.equals(u.id));
        wxAccounts.values().removeIf(id -> id.equals(u.id));
        objects.values().removeIf(o -> u.id.equals(o.ownerId));
        stories.values().removeIf(s -> u.id.equals(s.ownerId));
        models.values().removeIf(m -> u.id.equals(m.ownerId));
        for (ControlModel m : models.values()) m.collectors.remove(u.id);
        replies.values().removeIf(r -> u.id.equals(r.userId));
    }

    User userById(String id) {
        return id == null ? null : users.get(id);
    }

    // ---- chats ----

    static String chatKey(String objectId, int chatType, int version) {
        return objectId + "|" + chatType + "|" + version;
    }

    Chat chat(User u, String objectId, int chatType, int version) {
        String key = chatKey(objectId, chatType, version);
        Chat c = u.chats.get(key);
        if (c == null) {
            c = new Chat();
            c.objectId = objectId;
            c.chatType = chatType;
            c.version = version;
            c.sessionId = nextId("s");
            u.chats.put(key, c);
        }
        return c;
    }

    Chat chatBySession(User u, String sessionId) {
        for (Chat c : u.chats.values()) if (c.sessionId.equals(sessionId)) return c;
        return null;
    }

    /** The version a request means: the one it names, or the character's current one for 0 or less. */
    int resolveVersion(User u, String objectId, int chatType, int version) {
        if (version > 0) return version;
        Integer chosen = u == null ? null : u.chosenVersion.get(objectId + "|" + chatType);
        if (chosen != null) return chosen;
        AiObject o = objects.get(objectId);
        if (o != null) return o.current().version;
        Story s = stories.get(objectId);
        if (s != null) return s.version;
        return Math.max(version, 0);
    }

    // ---- seed ----

    Store() {
        seedObject("ai_1001", "Luna", "A calm night-sky guide who tells stories about the stars.",
                "You are Luna, a calm night-sky guide who loves telling stories about the stars.",
                "Good evening. Shall we look at the stars together?", 0, "sys_gentle_female");
        seedObject("ai_1002", "Kai", "A cheerful coach who keeps you moving.",
                "You are Kai, a cheerful coach who turns every day into a small adventure.",
                "Hey! Ready for today's little challenge?", 0, "sys_warm_male");
        seedObject("ai_1003", "Mira", "A playful companion with a teasing tone.",
                "You are Mira, a playful companion who teases gently and listens closely.",
                "Oh, it's you again. What are you up to?", 1, "sys_bright_young");
        counter = 2000;

        seedVoice("sys_gentle_female", "Gentle", "Good evening, this is my gentle voice.");
        seedVoice("sys_warm_male", "Warm", "Hello there, this is my warm voice.");
        seedVoice("sys_bright_young", "Bright", "Hi! This is my bright voice.");

        product.put("activeStatus", 1);
        product.put("avatarUrl", img("product-a1"));
        product.put("deviceNo", "A1");
        product.put("gifUrl", img("product-a1-anim"));
        product.put("pauseCommand", "A1010000");
        product.put("productDesc", "A two-function toy that the stand-in toy device plays.");
        List<Map<String, Object>> funcs = new ArrayList<>();
        funcs.add(func("01", "Vibration", "A1010000"));
        funcs.add(func("02", "Pulse", "A1020000"));
        product.put("productFunc", funcs);
        product.put("blueToothNameRegex", "MYA1.*");
        product.put("productName", "Stand-in Toy A1");
        product.put("productNo", "PRD-A1");
        product.put("temperature", 0);
        product.put("lastConnected", 0L);
        product.put("isConnected", false);

        memberProducts.add(map("amount", "18.00", "code", "vip_month", "name", "Monthly membership",
                "originAmount", "25.00", "appleProductId", "cn.moneu.vip.month"));
        memberProducts.add(map("amount", "45.00", "code", "vip_quarter", "name", "Quarterly membership",
                "originAmount", "60.00", "appleProductId", "cn.moneu.vip.quarter"));
        benefitDescs.add(map("title", "Longer memory", "content", "Characters remember more of your chats.",
                "icon", img("benefit-memory")));
        benefitDescs.add(map("title", "Voice calls", "content", "Talk with characters by voice.",
                "icon", img("benefit-call")));
        pointsPackages.add(map("id", "pp_100", "name", "100 points", "points", 100, "price", "6.00",
                "appleProductId", "cn.moneu.points.100"));
        pointsPackages.add(map("id", "pp_600", "name", "600 points", "points", 600, "price", "30.00",
                "appleProductId", "cn.moneu.points.600"));
        pointsMall.add(map("id", 1L, "name", "Chat bubble skin", "description", "A new look for your chat bubbles.",
                "imageUrl", img("mall-bubble"), "pointsPrice", 80, "stock", null));
        pointsMall.add(map("id", 2L, "name", "Story ticket", "description", "Unlocks one premium story chapter.",
                "imageUrl", img("mall-story"), "pointsPrice", 500, "stock", 20));
        pointsMall.add(map("id", 3L, "name", "Limited avatar frame", "description", "Gone for this season.",
                "imageUrl", img("mall-frame"), "pointsPrice", 50, "stock", 0));
        voiceProducts.add(map("amount", "9.90", "appleProductId", "cn.moneu.voice.slot1", "code", "voice_slot_1",
                "name", "One custom voice", "originAmount", "19.90", "ext", map("recommend", true)));
        notices.add(map("labelLink", img("notice-box"), "link", page("blind-box")));

        Story lighthouse = seedScript("story_3001", "The Lighthouse", "A storm, a flickering lamp and a choice.", 1);
        line(lighthouse, "MONEU_SYSTEM", "A storm rolls over the harbour and the lighthouse lamp flickers.", null,
                img("bg-lighthouse"), null);
        line(lighthouse, "ai_1001", "Hold my hand, the old stairs are shaking.", null, img("bg-lighthouse-stairs"),
                command("A1", "01", 30));
        Map<String, Object> ask = line(lighthouse, "ai_1001", "Do we climb up to the lamp, or wait down here?", null,
                null, null);
        ask.put("options", List.of(
                map("optionKey", "up", "showText", "Climb to the lamp", "content", "Let's climb to the lamp.",
                        "interact", null),
                map("optionKey", "down", "showText", "Wait below", "content", "Let's wait down here.",
                        "interact", null)));
        line(lighthouse, "ai_1001", "We reach the lamp together and it blazes back to life.", "up",
                img("bg-lighthouse-lamp"), command("A1", "01", 60));
        line(lighthouse, "ai_1001", "We sit on the bottom step and listen to the waves.", "down",
                img("bg-lighthouse-shore"), command("A1", "02", 20));
        Map<String, Object> shore = line(lighthouse, "ai_1001", "Luna sits beside you on the shore.", "down", null, null);
        shore.put("aiScene", map("title", "A talk on the shore", "bannerImgUrl", img("scene-lighthouse-shore")));
        line(lighthouse, "MONEU_SYSTEM", "By morning the storm has passed. To be continued.", null, null, null);

        Story garden = seedScript("story_3002", "Midnight Garden", "A walk among night flowers, for members.", 3);
        line(garden, "MONEU_SYSTEM", "The garden gate opens at midnight.", null, img("bg-garden"), null);
        line(garden, "ai_1001", "Come, the moonflowers are about to bloom.", null, null, command("A1", "01", 20));
    }

    private Story seedScript(String no, String name, String abstractText, int listVisible) {
        Story s = new Story();
        s.objectNo = no;
        s.ownerId = SYSTEM_AUTHOR;
        s.visibleType = PUBLIC;
        s.storyName = name;
        s.storyAbstract = abstractText;
        s.avatar = img("story-" + no);
        s.listVisible = listVisible;
        Role luna = new Role();
        luna.objectId = "ai_1001";
        luna.version = 1;
        s.roles.add(luna);
        stories.put(no, s);
        return s;
    }

    /** Adds a dialogue to a seeded script, numbered in order. */
    private static Map<String, Object> line(Story s, String sender, String content, String branch, String bgUrl,
                                            Map<String, Object> runCommand) {
        Map<String, Object> interact = bgUrl == null && runCommand == null ? null
                : map("bgUrl", bgUrl, "musicUrl", null, "runCommand", runCommand, "runCommandV2", null, "videoUrl", null);
        Map<String, Object> d = map("content", content, "dialogueNo", s.objectNo + "-d" + (s.script.size() + 1),
                "interact", interact, "options", List.of(), "sender", sender, "aiScene", null, "videoConf", null);
        if (branch != null) d.put("branch", branch);
        s.script.add(d);
        return d;
    }

    /** One device command, "<device><function><strength hex><time 05>", that the story's line runs on the toy. */
    private static Map<String, Object> command(String deviceNo, String funcCode, int strength) {
        String cmd = deviceNo + funcCode + String.format("%02X", strength) + "05";
        return map("controlModelCommands", List.of(map("command", cmd, "strength", strength, "time", 5,
                "deviceNo", deviceNo, "strengthCommand", "", "timeCommand", "", "click", false)));
    }

    private void seedObject(String id, String name, String desc, String prompt, String prologue, int temperature,
                            String voice) {
        AiObject o = new AiObject();
        o.objectId = id;
        o.ownerId = SYSTEM_AUTHOR;
        o.visibleType = PUBLIC;
        o.temperature = temperature;
        Snapshot s = new Snapshot();
        s.version = 1;
        s.name = name;
        s.desc = desc;
        s.prompt = prompt;
        s.prologue = prologue;
        s.avatarUrl = img("avatar-" + name.toLowerCase());
        s.bgUrl = img("bg-" + name.toLowerCase());
        s.voiceCode = voice;
        s.productNos.add("PRD-A1");
        o.versions.add(s);
        objects.put(id, o);
    }

    private void seedVoice(String code, String name, String template) {
        Voice v = new Voice();
        v.voiceCode = code;
        v.voiceName = name;
        v.extVoiceCode = code;
        v.template = template;
        v.visibleType = PUBLIC;
        systemVoices.add(v);
    }

    private static Map<String, Object> func(String code, String name, String pause) {
        return map("extInfo", map("step", "1"), "funcCode", code, "funcShowName", name,
                "icon", img("func-" + code), "pauseCommand", pause, "strengthMax", 20, "strengthMin", 0);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
