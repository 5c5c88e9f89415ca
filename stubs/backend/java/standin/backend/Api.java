// Stand-in for the app's backend: the REST calls under /moneu/android/. Each answer is built from what the app sent
// before (kept in Store) and carries every field of the data class the app parses it into.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.backend.Store.AiObject;
import standin.backend.Store.Card;
import standin.backend.Store.Chat;
import standin.backend.Store.ControlModel;
import standin.backend.Store.Invite;
import standin.backend.Store.MemoryPart;
import standin.backend.Store.Order;
import standin.backend.Store.Part;
import standin.backend.Store.Persona;
import standin.backend.Store.PointsRecord;
import standin.backend.Store.Record;
import standin.backend.Store.Remote;
import standin.backend.Store.Reply;
import standin.backend.Store.Role;
import standin.backend.Store.ScriptProgress;
import standin.backend.Store.Snapshot;
import standin.backend.Store.Story;
import standin.backend.Store.User;
import standin.backend.Store.Voice;

/**
 * Answers the app's backend calls from the in-memory Store. handle accepts only paths in KNOWN and
 * returns a 401 envelope to a call with no user, unless the path starts with login/ or common/.
 * Otherwise it runs dispatch while holding the Store's lock and wraps the result in a {code,
 * message, data} envelope, with code 0 on success; a thrown Failure becomes an envelope with its
 * own code and message. Each case reads its fields through the lenient s, i, l, bool, obj and list
 * helpers, which fall back to a default when a field is missing or has the wrong type. A
 * chat/object call stores the user's record and the replies, pushes a packType 15 frame and hands
 * the Reply to Push.replyCreated; markStreamed and markUnread later update that chat's unread
 * count, again under the Store's lock.
 */
final class Api {
    /** What the transport does for the API: push WebSocket frames and watch replies nobody streams. */
    interface Push {
        void packet(String userId, int packType, JsonObject data);
        void replyCreated(Reply reply);
    }

    /** One call: its input, the user its cookies name (or null), and the cookies to set on the answer. */
    static final class Call {
        final String path;
        final JsonObject body;
        final User user;
        final List<String[]> setCookies = new ArrayList<>();
        /** The phone the request comes from, as the app's "mobile" header names it ("" when it sends none). */
        String device = "";
        Call(String path, JsonObject body, User user) {
            this.path = path;
            this.body = body;
            this.user = user;
        }
    }

    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Store st;
    private final Push push;
    private final byte[] ossSecret = Store.token().getBytes(StandardCharsets.UTF_8);

    Api(Store store, Push push) {
        this.st = store;
        this.push = push;
    }

    /** Paths that answer without a session. */
    static boolean isPublic(String path) {
        return path.startsWith("login/") || path.startsWith("common/");
    }

    /** The envelope for a known path, or null when the path is unknown. */
    JsonObject handle(Call c) {
        if (!KNOWN.contains(c.path)) return null;
        if (c.user == null && !isPublic(c.path)) return envelope(401, "Please log in again", new JsonObject());
        try {
            JsonElement data;
            synchronized (st) {
                data = dispatch(c);
            }
            return envelope(0, "", data == null ? new JsonObject() : data);
        } catch (Failure f) {
            return envelope(f.code, f.getMessage(), new JsonObject());
        }
    }

    static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    private static final java.util.Set<String> KNOWN = java.util.Set.of(
            "common/appVersionInfo", "common/commonLinks", "common/openScreen", "common/supportedLanguages",
            "common/exclusiveCard/get",
            "login/sendMobileVerification", "login/withMobile", "login/wx/bind",
            "user/logoff", "user/logout", "user/info", "user/info/edit", "user/identityAuth", "user/setting/get",
            "user/setting/update", "user/author/auth", "user/invite/record/list", "user/promptSetting/list",
            "user/promptSetting/getBound", "user/promptSetting/edit", "user/promptSetting/delete",
            "user/promptSetting/bind",
            "resource/notification", "resource/banner", "resource/oss/sign", "resource/genImg",
            "resource/listGenImgStyle", "resource/voice/list", "resource/voice/edit", "resource/voice/reprint/upload",
            "resource/voice/template",
            "chat/getMessageStatus", "chat/plaza", "chat/object", "chat/chatDetail", "chat/listChatVersions",
            "chat/switchChatVersion", "chat/session/list", "chat/session/top", "chat/session/cancelTop",
            "chat/session/remove", "chat/editChatRecord", "chat/removeChatRecords", "chat/resetPlaySession",
            "chat/listChatRecords", "chat/listChatRecord", "chat/chatRecords", "chat/history", "chat/record/list",
            "chat/regenerateChatRecord", "chat/inspirationReply", "chat/readMessageDone", "chat/call/create",
            "chat/call/end", "chat/s2s/callback", "chat/v2/selectDevice", "chat/boards", "chat/listMemoryPart",
            "chat/openMemory", "chat/closeMemory", "chat/addMemoryPart", "chat/editMemoryPart",
            "chat/deleteMemoryPart", "chat/listMemoryAgent", "chat/getStatusSummary", "chat/openStatusSummary",
            "chat/closeStatusSummary", "chat/editStatusSummary", "chat/exclusiveCard/list",
            "promotion/exclusiveCard/receive",
            "object/list", "object/detail", "object/edit", "object/changeStatus", "object/polishSetting",
            "object/editStory", "object/detailStory", "object/delete", "object/listStory", "object/listCateGory",
            "product/story", "product/v2/story", "product/list", "product/access", "product/bind",
            "product/controlModel/list", "product/controlModel/plaza", "product/controlModel/collect",
            "product/controlModel/edit", "product/controlModel/v2/edit", "product/controlModel/switchVisible",
            "product/collectControlModel/v2/list",
            "story/script/context", "story/script/dialogue/list", "story/uploadScriptContext",
            "story/resetScriptContext",
            "voice/listAgentVoice", "voice/listMyVoice", "voice/designVoice", "voice/saveVoice",
            "voice/getVoiceProductInfo", "voice/payCustomVoice",
            "member/benefit", "member/open", "pay/pullResult",
            "points/package/list", "points/mall/list", "points/record/list", "points/mall/exchange",
            "points/recharge/create",
            "remote/launch", "remote/match", "remote/terminate", "remote/message/decode",
            "im/recommendControlModel", "im/guessAnswer", "im/guessControl", "im/v2/guessControl", "im/send");

    private JsonElement dispatch(Call c) {
        JsonObject b = c.body;
        User u = c.user;
        switch (c.path) {
            // ---------------- common ----------------
            case "common/appVersionInfo":
                return o("infos", new JsonArray());
            case "common/commonLinks":
                return commonLinks();
            case "common/openScreen":
                return o("imgUrl", Store.img("open-screen"));
            case "common/supportedLanguages":
                return o("defaultLanguage", o("code", "zh-CN", "displayName", "简体中文"),
                        "languages", arr(o("code", "zh-CN", "displayName", "简体中文"),
                                o("code", "zh-TW", "displayName", "繁體中文"),
                                o("code", "en-US", "displayName", "English"),
                                o("code", "ja-JP", "displayName", "日本語"),
                                o("code", "ko-KR", "displayName", "한국어")));
            case "common/exclusiveCard/get":
                return cardGet(u, b);

            // ---------------- login and user ----------------
            case "login/sendMobileVerification":
                if (s(b, "phone").isEmpty()) throw new Failure(1, "Please enter your phone number");
                return new JsonPrimitive("The code was sent");
            case "login/withMobile":
                return loginWithMobile(c);
            case "login/wx/bind":
                return wxBind(c);
            case "user/logout":
                st.sessions.values().removeIf(id -> id.equals(u.id));
                return null;
            case "user/logoff":
                st.deleteUser(u);
                return null;
            case "user/info":
                return o("userInfo", userInfo(u));
            case "user/info/edit": {
                String nick = s(b, "nickName").trim();
                if (!nick.isEmpty()) u.nickName = nick;
                String avatar = s(b, "avator", s(b, "avatar"));
                if (!avatar.isEmpty()) u.avatar = avatar;
                if (b.has("gender")) u.gender = s(b, "gender");
                return null;
            }
            case "user/identityAuth":
                return identityAuth(u, b);
            case "user/setting/get": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String[]> e : u.settings.entrySet())
                    list.add(o("settingKey", e.getKey(), "settingName", e.getValue()[0],
                            "settingValue", e.getValue()[1]));
                return o("settings", list);
            }
            case "user/setting/update": {
                String key = s(b, "settingKey");
                if (key.isEmpty()) throw new Failure(1, "settingKey is missing");
                String[] cur = u.settings.get(key);
                u.settings.put(key, new String[]{cur == null ? key : cur[0], s(b, "settingValue")});
                return null;
            }
            case "user/author/auth": {
                // Creator verification: the channel accounts and store links, kept for review (status 1).
                u.authorChannels.clear();
                for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                    String value = e.getValue().isJsonPrimitive() ? e.getValue().getAsString().trim() : "";
                    if (!value.isEmpty()) u.authorChannels.put(e.getKey(), value);
                }
                if (u.authorChannels.isEmpty()) throw new Failure(1, "Please fill in at least one channel");
                u.authorStatus = 1;
                return null;
            }
            case "user/invite/record/list":
                return inviteList(u, b);
            case "user/promptSetting/list": {
                JsonArray list = new JsonArray();
                for (Persona p : u.personas.values())
                    list.add(o("settingNo", p.settingNo, "settingName", p.settingName, "content", p.content));
                return o("settings", list);
            }
            case "user/promptSetting/edit": {
                String no = s(b, "settingNo");
                Persona p = u.personas.get(no);
                if (p == null) {
                    if (!no.isEmpty()) throw new Failure(1, "This persona no longer exists");
                    p = new Persona();
                    p.settingNo = st.nextId("ps");
                    u.personas.put(p.settingNo, p);
                }
                p.settingName = s(b, "settingName");
                p.content = s(b, "content");
                return o("settingNo", p.settingNo);
            }
            case "user/promptSetting/delete": {
                String no = s(b, "settingNo");
                u.personas.remove(no);
                u.personaBindings.values().removeIf(no::equals);
                return null;
            }
            case "user/promptSetting/getBound":
                return o("settingNo", u.personaBindings.get(s(b, "targetId") + "|" + i(b, "chatType", 1)));
            case "user/promptSetting/bind": {
                String no = s(b, "settingNo");
                String key = s(b, "targetId") + "|" + i(b, "chatType", 1);
                if (no.isEmpty()) u.personaBindings.remove(key);
                else if (!u.personas.containsKey(no)) throw new Failure(1, "This persona no longer exists");
                else u.personaBindings.put(key, no);
                return null;
            }

            // ---------------- resources ----------------
            case "resource/notification":
                return o("notifications", json(st.notices));
            case "resource/banner":
                return banners();
            case "resource/oss/sign":
                return o("signkey", ossSign(s(b, "key", s(b, "content"))));
            case "resource/genImg": {
                String seed = Integer.toHexString((s(b, "desc") + s(b, "styleCode") + System.nanoTime()).hashCode());
                JsonArray urls = new JsonArray();
                for (int k = 1; k <= 4; k++) urls.add(Store.img("gen-" + seed + "-" + s(b, "styleCode") + "-" + k));
                return o("urls", urls);
            }
            case "resource/listGenImgStyle":
                return o("avatarInstances", arr(o("code", "anime", "name", "Anime", "url", Store.img("style-anime")),
                        o("code", "watercolor", "name", "Watercolor", "url", Store.img("style-watercolor")),
                        o("code", "pixel", "name", "Pixel", "url", Store.img("style-pixel"))));
            case "resource/voice/list":
                return legacyVoiceList(u);
            case "resource/voice/edit":
                return legacyVoiceEdit(u, b);
            case "resource/voice/reprint/upload":
                return legacyVoicePrint(u, b);
            case "resource/voice/template": {
                Voice v = findVoice(s(b, "voiceCode"));
                return o("voiceResource", o("voiceCode", v.voiceCode, "voiceName", v.voiceName,
                        "voiceTemplate", v.template));
            }

            // ---------------- chat ----------------
            case "chat/getMessageStatus": {
                int n = 0;
                for (Chat ch : u.chats.values()) if (!ch.removed) n += ch.unread;
                return o("unreadMsgCount", n);
            }
            case "chat/plaza":
                return plaza(u, b);
            case "chat/object":
                return chatObject(u, b);
            case "chat/chatDetail":
                return chatDetail(u, b);
            case "chat/listChatVersions":
                return chatVersions(u, b);
            case "chat/switchChatVersion":
                u.chosenVersion.put(s(b, "objectId") + "|" + i(b, "chatType", 1), i(b, "version", 0));
                return null;
            case "chat/session/list":
                return sessionList(u);
            case "chat/session/top":
            case "chat/session/cancelTop":
            case "chat/session/remove": {
                Chat ch = st.chatBySession(u, s(b, "sessionId"));
                if (ch == null) throw new Failure(1, "This conversation no longer exists");
                if (c.path.endsWith("/top")) {
                    ch.top = true;
                    ch.topAt = System.currentTimeMillis();
                } else if (c.path.endsWith("cancelTop")) {
                    ch.top = false;
                } else {
                    ch.removed = true;
                    ch.top = false;
                    ch.unread = 0;
                }
                return null;
            }
            case "chat/editChatRecord": {
                Record r = findRecord(u, l(b, "chatRecordId"));
                if (r == null) throw new Failure(1, "This message no longer exists");
                r.content = s(b, "content");
                return null;
            }
            case "chat/removeChatRecords": {
                java.util.Set<Long> ids = new java.util.HashSet<>();
                for (JsonElement e : list(b, "chatRecordIds")) ids.add(asLong(e));
                for (Chat ch : u.chats.values()) ch.records.removeIf(r -> ids.contains(r.id));
                return null;
            }
            case "chat/resetPlaySession": {
                Chat ch = existingChat(u, b);
                if (ch != null) {
                    ch.records.clear();
                    ch.unread = 0;
                    ch.summary = "";
                    ch.summaryEdited = false;
                }
                u.scripts.remove(s(b, "objectId") + "|" + st.resolveVersion(u, s(b, "objectId"), i(b, "chatType", 1), i(b, "version", 0)));
                return null;
            }
            case "chat/listChatRecords":
            case "chat/listChatRecord":
            case "chat/chatRecords":
            case "chat/history":
            case "chat/record/list":
                return chatRecords(u, b);
            case "chat/regenerateChatRecord":
                return regenerate(u, b);
            case "chat/inspirationReply":
                return inspirations(u, b);
            case "chat/readMessageDone": {
                String sid = s(b, "sessionId");
                String oid = s(b, "objectId", s(b, "targetId"));
                int ct = i(b, "chatType", 0), ver = i(b, "version", 0);
                for (Chat ch : u.chats.values()) {
                    boolean match = !sid.isEmpty() ? ch.sessionId.equals(sid)
                            : ch.objectId.equals(oid) && (ct == 0 || ch.chatType == ct) && (ver <= 0 || ch.version == ver);
                    if (match) ch.unread = 0;
                }
                return null;
            }
            case "chat/call/create": {
                // While the call is open, the chat's turns stay out of its history: chat/s2s/callback brings them.
                Chat ch = chatFor(u, b);
                ch.callId = st.nextId("call");
                ch.callStartedAt = System.currentTimeMillis();
                return o("callId", ch.callId, "audioInfo", audioInfo(u));
            }
            case "chat/call/end":
                audioInfo(u); // a new day's count starts before this call is counted
                for (Chat ch : u.chats.values()) if (!ch.callId.isEmpty() && ch.callId.equals(s(b, "callId"))) {
                    u.callMinutesUsed += (int) ((System.currentTimeMillis() - ch.callStartedAt + 59_999) / 60_000);
                    ch.callId = "";
                }
                return o("audioInfo", audioInfo(u));
            case "chat/s2s/callback":
                return s2sCallback(u, b);
            case "chat/v2/selectDevice": {
                List<String> nos = strings(list(b, "productNos"));
                JsonArray pcs = new JsonArray();
                for (String no : nos.isEmpty() ? List.of("PRD-A1") : nos)
                    if (productByNo(no) != null) pcs.add(productCommand(deviceNo(no), 8, 2000));
                for (String no : nos) if (productByNo(no) != null) u.devices.add(no);
                JsonArray v1 = new JsonArray();
                for (JsonElement pc : pcs) v1.addAll(v1Commands(pc.getAsJsonObject()));
                return o("commandInfo", o("productCommands", pcs), "command", o("controlModelCommands", v1));
            }
            case "chat/boards":
                return boards(u, s(b, "bizId"));
            case "chat/listMemoryPart": {
                Chat ch = chatFor(u, b);
                List<MemoryPart> parts = new ArrayList<>(ch.memory);
                parts.sort(Comparator.comparingLong((MemoryPart p) -> p.time).reversed());
                JsonArray list = new JsonArray();
                for (MemoryPart p : page(parts, b))
                    list.add(o("content", p.content, "createDateTime", Store.time(p.time), "id", p.id,
                            "syncing", false));
                return o("memoryParts", list, "open", ch.memoryOpen, "openible", true, "syncing", false);
            }
            case "chat/openMemory":
                chatFor(u, b).memoryOpen = true;
                return null;
            case "chat/closeMemory": {
                Chat ch = chatFor(u, b);
                ch.memoryOpen = false;
                ch.memoryClosedAt = System.currentTimeMillis();
                return null;
            }
            case "chat/addMemoryPart": {
                String content = s(b, "content").trim();
                if (content.isEmpty()) throw new Failure(1, "The memory is empty");
                MemoryPart p = new MemoryPart();
                p.id = st.nextId("m");
                p.content = content;
                chatFor(u, b).memory.add(p);
                return o("id", p.id);
            }
            case "chat/editMemoryPart": {
                MemoryPart p = findMemory(u, s(b, "id"));
                if (p == null) throw new Failure(1, "This memory no longer exists");
                p.content = s(b, "content");
                return null;
            }
            case "chat/deleteMemoryPart": {
                List<String> ids = strings(list(b, "ids"));
                for (Chat ch : u.chats.values()) ch.memory.removeIf(p -> ids.contains(p.id));
                return null;
            }
            case "chat/listMemoryAgent":
                return memoryAgents(u);
            case "chat/getStatusSummary": {
                Chat ch = chatFor(u, b);
                return o("open", ch.summaryOpen, "statusSummary", ch.summaryOpen ? ch.summary : "");
            }
            case "chat/openStatusSummary": {
                Chat ch = chatFor(u, b);
                ch.summaryOpen = true;
                if (ch.summary.isEmpty()) ch.summary = summarize(ch);
                return null;
            }
            case "chat/closeStatusSummary":
                chatFor(u, b).summaryOpen = false;
                return null;
            case "chat/editStatusSummary": {
                Chat ch = chatFor(u, b);
                ch.summary = s(b, "content");
                ch.summaryEdited = true;
                return null;
            }
            case "chat/exclusiveCard/list": {
                JsonArray list = new JsonArray();
                for (Card card : u.cards.values()) if (card.owned) list.add(cardJson(card));
                return o("exclusiveCards", list, "exclusiveCard", JsonNull.INSTANCE);
            }
            case "promotion/exclusiveCard/receive": {
                Card card = resolveCard(u, s(b, "cardSerialNumber"));
                card.owned = true;
                u.cards.put(card.serial, card);
                return o("exclusiveCard", cardJson(card), "exclusiveCards", new JsonArray());
            }

            // ---------------- AI characters and group stories ----------------
            case "object/list": {
                List<AiObject> mine = new ArrayList<>();
                for (AiObject ob : st.objects.values()) if (u.id.equals(ob.ownerId) && ob.status != 0) mine.add(ob);
                mine.sort(Comparator.comparingLong((AiObject ob) -> ob.createdAt).reversed());
                JsonArray list = new JsonArray();
                for (AiObject ob : page(mine, b)) list.add(objectJson(ob, ob.current().version));
                return o("objects", list, "pageInfo", pageInfo(b, mine.size()));
            }
            case "object/detail":
                return objectDetail(u, b);
            case "object/edit":
                return objectEdit(u, b);
            case "object/changeStatus": {
                AiObject ob = ownObject(u, s(b, "objectId"));
                ob.status = 0;
                return null;
            }
            case "object/polishSetting":
                return o("setting", polish(s(b, "setting")));
            case "object/editStory":
                return storyEdit(u, b);
            case "object/detailStory":
                return o("object", storyDetail(ownOrVisibleStory(u, s(b, "objectId"))));
            case "object/delete": {
                String id = s(b, "objectId");
                Story story = st.stories.get(id);
                if (story != null) {
                    if (!u.id.equals(story.ownerId)) throw new Failure(1, "Only the creator can delete this");
                    story.status = 0;
                } else {
                    ownObject(u, id).status = 0;
                }
                for (Chat ch : u.chats.values()) if (ch.objectId.equals(id)) ch.removed = true;
                return null;
            }
            case "object/listStory": {
                List<Story> mine = new ArrayList<>();
                for (Story story : st.stories.values()) if (u.id.equals(story.ownerId) && story.status != 0) mine.add(story);
                JsonArray list = new JsonArray();
                for (Story story : page(mine, b))
                    list.add(o("objectNo", story.objectNo, "name", story.storyName, "avatarUrl", storyAvatar(story),
                            "status", story.status, "statusDesc", "Normal", "visibleType", story.visibleType,
                            "version", story.version));
                int[] p = paging(b);
                return o("entries", list, "pageInfo", o("totalItem", mine.size(),
                        "totalPage", (mine.size() + p[1] - 1) / p[1], "pageSize", p[1], "currentPage", p[0],
                        "begin", (p[0] - 1) * p[1], "offset", p[1]));
            }
            case "object/listCateGory":
                return o("objectCategorys", arr(o("categoryName", "All", "categoryNo", "")));

            // ---------------- products, stories, control modes ----------------
            case "product/list":
                return o("products", arr(json(st.product)));
            case "product/access":
                if (productByNo(s(b, "productNo")) == null) throw new Failure(1, "Unknown product");
                return o("productNo", s(b, "productNo"));
            case "product/bind":
                // Binding a serial would grant membership; the stand-in can verify no serial, so it never succeeds.
                return o("success", false);
            case "product/story":
            case "product/v2/story":
                return scriptList(u);
            case "product/controlModel/list": {
                String no = s(b, "productNo");
                List<ControlModel> list = new ArrayList<>();
                for (ControlModel m : st.models.values())
                    if ((no.isEmpty() || no.equals(m.productNo)) && (m.visibleType == Store.PUBLIC || u.id.equals(m.ownerId)))
                        list.add(m);
                JsonArray models = new JsonArray();
                for (ControlModel m : page(list, b)) models.add(legacyModelJson(m, u));
                return o("models", models, "pageInfo", pageInfo(b, list.size()));
            }
            case "product/controlModel/plaza": {
                List<String> nos = strings(list(b, "productNos"));
                List<ControlModel> list = new ArrayList<>();
                for (ControlModel m : st.models.values())
                    if (m.visibleType == Store.PUBLIC && (nos.isEmpty() || nos.contains(m.productNo))) list.add(m);
                list.sort(Comparator.comparingLong((ControlModel m) -> m.createdAt).reversed());
                JsonArray rows = new JsonArray();
                for (ControlModel m : page(list, b)) rows.add(plazaModelJson(m, u));
                return o("rows", rows, "models", rows.deepCopy(), "pageInfo", pageInfo(b, list.size()));
            }
            case "product/collectControlModel/v2/list": {
                String no = s(b, "productNo");
                List<ControlModel> list = new ArrayList<>();
                for (ControlModel m : st.models.values())
                    if ((no.isEmpty() || no.equals(m.productNo)) && (u.id.equals(m.ownerId) || m.collectors.contains(u.id)))
                        list.add(m);
                list.sort(Comparator.comparingLong((ControlModel m) -> m.createdAt).reversed());
                JsonArray rows = new JsonArray();
                for (ControlModel m : page(list, b)) rows.add(plazaModelJson(m, u));
                return rows;
            }
            case "product/controlModel/collect": {
                ControlModel m = st.models.get(s(b, "modelNo"));
                if (m == null) throw new Failure(1, "This mode no longer exists");
                boolean now = !m.collectors.remove(u.id);
                if (now) m.collectors.add(u.id);
                return o("collect", now);
            }
            case "product/controlModel/switchVisible": {
                ControlModel m = st.models.get(s(b, "modelNo"));
                if (m == null || !u.id.equals(m.ownerId)) throw new Failure(1, "Only the creator can change this");
                m.visibleType = i(b, "visibleType", Store.PRIVATE);
                return null;
            }
            case "product/controlModel/edit":
            case "product/controlModel/v2/edit":
                return modelEdit(u, b);
            case "story/script/context": {
                Story story = ownOrVisibleStory(u, s(b, "objectNo"));
                ScriptProgress p = progress(u, story);
                // A story not started yet stands before its first line ("-d0"): no history, and it plays from the start.
                String at = p.dialogueNo.isEmpty() ? story.objectNo + "-d0" : p.dialogueNo;
                return o("bgUrl", p.bgUrl.isEmpty() ? storyBg(story) : p.bgUrl, "dialogueNo", at,
                        "ending", p.ending);
            }
            case "story/script/dialogue/list":
                return scriptDialogues(u, b);
            case "story/uploadScriptContext": {
                Story story = ownOrVisibleStory(u, s(b, "objectNo"));
                ScriptProgress p = progress(u, story);
                String no = s(b, "dialogueNo");
                if (!no.isEmpty()) p.dialogueNo = no;
                if (!s(b, "bgUrl").isEmpty()) p.bgUrl = s(b, "bgUrl");
                if (!s(b, "choice").isEmpty()) p.choices.add(s(b, "choice"));
                List<JsonObject> script = script(story);
                p.ending = !script.isEmpty() && no.equals(s(script.get(script.size() - 1), "dialogueNo"));
                return null;
            }
            case "story/resetScriptContext": {
                Story story = ownOrVisibleStory(u, s(b, "objectNo"));
                u.scripts.remove(story.objectNo + "|" + story.version);
                return null;
            }

            // ---------------- voices ----------------
            case "voice/listAgentVoice": {
                JsonArray list = new JsonArray();
                for (Voice v : u.voices) list.add(o("custom", true, "voiceCode", v.voiceCode, "voiceName", v.voiceName, "isClick", false));
                for (Voice v : st.systemVoices) list.add(o("custom", false, "voiceCode", v.voiceCode, "voiceName", v.voiceName, "isClick", false));
                return o("voiceResources", list);
            }
            case "voice/listMyVoice": {
                JsonArray list = new JsonArray();
                for (Voice v : u.voices) list.add(o("custom", true, "isClick", false, "voiceCode", v.voiceCode, "voiceName", v.voiceName));
                return o("count", u.voiceSlots, "voiceResources", list);
            }
            case "voice/designVoice": {
                String text = s(b, "text").isEmpty() ? s(b, "prompt") : s(b, "text");
                Voice v = new Voice();
                v.extVoiceCode = st.nextId("ext");
                v.template = text;
                v.voiceName = s(b, "prompt");
                st.pendingVoices.put(v.extVoiceCode, v);
                return o("voiceCode", v.extVoiceCode,
                        "voiceHex", HexFormat.of().formatHex(Media.speech(text, v.extVoiceCode, 1, 1)));
            }
            case "voice/saveVoice": {
                Voice pending = st.pendingVoices.get(s(b, "extVoiceCode"));
                if (pending == null) throw new Failure(1, "Record or design the voice first");
                if (u.voiceSlots <= 0) throw new Failure(1, "No custom voice slots left");
                st.pendingVoices.remove(pending.extVoiceCode);
                pending.voiceCode = st.nextId("cv");
                pending.voiceName = s(b, "voiceName").isEmpty() ? "My voice" : s(b, "voiceName");
                pending.custom = true;
                u.voices.add(pending);
                u.voiceSlots--;
                return o("voiceResource", o("custom", true, "dealing", false, "delete", false,
                        "extVoiceCode", pending.extVoiceCode, "extVoiceEmoCode", "", "extVoiceLanCode", "",
                        "s2sSupport", false, "visibleType", pending.visibleType, "voiceCode", pending.voiceCode,
                        "voiceName", pending.voiceName));
            }
            case "voice/getVoiceProductInfo":
                return o("products", json(st.voiceProducts), "resourceDesc",
                        "Each slot holds one custom voice, cloned from your recording or designed from a description.",
                        "cloneVoiceAgreement", Store.page("clone-voice-agreement"),
                        "voicePurchaseAgreement", Store.page("voice-purchase-agreement"));
            case "voice/payCustomVoice":
                return o("payPreOrder", order(u, "voice", s(b, "code"), i(b, "payType", 1), 0));

            // ---------------- membership, points, payment ----------------
            case "member/benefit":
                return o("benefitDescs", json(st.benefitDescs), "memberProducts", json(st.memberProducts));
            case "member/open":
                return o("payPreOrder", order(u, "member", s(b, "code"), i(b, "payType", 1), 0));
            case "pay/pullResult": {
                Order ord = u.orders.get(s(b, "orderNo"));
                if (ord == null) throw new Failure(1, "Unknown order");
                return o("success", false); // a payment is never completed here
            }
            case "points/package/list":
                return o("packages", json(st.pointsPackages));
            case "points/mall/list":
                return o("products", json(st.pointsMall));
            case "points/mall/exchange":
                return exchange(u, l(b, "productId"));
            case "points/record/list": {
                List<PointsRecord> recs = new ArrayList<>();
                for (int k = u.ledger.size() - 1; k >= 0; k--) {
                    PointsRecord r = u.ledger.get(k);
                    if (!b.has("bizType") || b.get("bizType").isJsonNull() || i(b, "bizType", 0) == r.bizType) recs.add(r);
                }
                JsonArray list = new JsonArray();
                for (PointsRecord r : page(recs, b))
                    list.add(o("id", r.id, "points", r.points, "bizType", r.bizType, "bizTypeName", r.bizTypeName,
                            "bizId", r.bizId, "remark", r.remark, "balanceAfter", r.balanceAfter, "dbctime", r.time));
                return o("records", list);
            }
            case "points/recharge/create": {
                int points = i(b, "points", 0);
                if (points <= 0) throw new Failure(1, "Choose a points package");
                return order(u, "points", "points_" + points, i(b, "payType", 1), points);
            }

            // ---------------- remote play and IM helpers ----------------
            case "remote/launch": {
                if (productByNo(s(b, "productNo")) == null) throw new Failure(1, "Unknown product");
                Remote r = new Remote();
                r.remoteSessionId = st.nextId("rs");
                r.remoteCode = Store.digits(6);
                r.launchUserId = u.id;
                r.productNo = s(b, "productNo");
                st.remotes.put(r.remoteSessionId, r);
                return o("accid", "im_" + u.id, "remoteCode", r.remoteCode, "token", u.imToken,
                        "remoteSessionId", r.remoteSessionId);
            }
            case "remote/match": {
                String code = s(b, "remoteCode").trim();
                Remote r = null;
                for (Remote x : st.remotes.values()) if (!x.ended && x.remoteCode.equals(code)) r = x;
                if (r == null) {
                    // The app sends the code encrypted under its public key with random padding, which the stand-in
                    // cannot read: it takes the one open session that another user launched and nobody joined yet.
                    List<Remote> open = new ArrayList<>();
                    for (Remote x : st.remotes.values())
                        if (!x.ended && x.controlUserId == null && !x.launchUserId.equals(u.id)) open.add(x);
                    if (open.size() == 1) r = open.get(0);
                }
                if (r == null) throw new Failure(1, "No remote session has this code");
                if (r.launchUserId.equals(u.id)) throw new Failure(1, "This is your own remote code");
                r.controlUserId = u.id;
                User launcher = st.userById(r.launchUserId);
                Map<String, Object> p = productByNo(r.productNo);
                return o("controlAccId", "im_" + u.id, "controlAccToken", u.imToken,
                        "launchAccId", "im_" + r.launchUserId, "launchAccToken", launcher == null ? "" : launcher.imToken,
                        "remoteSessionId", r.remoteSessionId,
                        "productVo", o("avatarUrl", p.get("avatarUrl"), "deviceNo", p.get("deviceNo"),
                                "productDesc", p.get("productDesc"), "productName", p.get("productName"),
                                "productNo", p.get("productNo")));
            }
            case "remote/terminate": {
                Remote r = st.remotes.get(s(b, "remoteSessionId"));
                if (r != null) r.ended = true;
                return null;
            }
            case "remote/message/decode":
                return o("message", s(b, "message"));
            case "im/recommendControlModel": {
                List<String> nos = strings(list(b, "productNos"));
                JsonArray models = new JsonArray();
                for (String no : nos.isEmpty() ? List.of("PRD-A1") : nos) {
                    Map<String, Object> p = productByNo(no);
                    if (p == null) continue;
                    JsonArray items = new JsonArray();
                    for (Object f : (List<?>) p.get("productFunc")) {
                        String code = (String) ((Map<?, ?>) f).get("funcCode");
                        JsonArray its = new JsonArray();
                        its.add(o("commandInfo", o("productCommands", arr(funcPattern(deviceNo(no), code, 5))), "modelName", "Gentle", "click", false));
                        its.add(o("commandInfo", o("productCommands", arr(funcPattern(deviceNo(no), code, 10))), "modelName", "Wave", "click", false));
                        its.add(o("commandInfo", o("productCommands", arr(funcPattern(deviceNo(no), code, 16))), "modelName", "Strong", "click", false));
                        items.add(o("funcCode", code, "items", its));
                    }
                    models.add(o("funcControlModelItems", items, "productNo", no));
                }
                return o("productModels", models);
            }
            case "im/guessAnswer": {
                String last = "";
                for (JsonElement e : list(b, "messages")) if (e.isJsonObject()) last = s(e.getAsJsonObject(), "content");
                String topic = clip(last, 20);
                return o("guessAnswers", arr(
                        o("optionContent", topic.isEmpty() ? "Tell me more." : "Tell me more about \"" + topic + "\"."),
                        o("optionContent", "I like that."),
                        o("optionContent", "What happens next?")));
            }
            case "im/guessControl":
            case "im/v2/guessControl": {
                String last = "";
                for (JsonElement e : list(b, "messages")) if (e.isJsonObject()) last = s(e.getAsJsonObject(), "content");
                List<String> nos = strings(list(b, "productNos"));
                String dev = !s(b, "deviceNo").isEmpty() ? s(b, "deviceNo")
                        : deviceNo(nos.isEmpty() ? "PRD-A1" : nos.get(0));
                return o("toCommands", o("productCommands", arr(productCommand(dev, strengthFor(last), 3000))));
            }
            case "im/send":
                return o("msgId", st.nextId("im"), "pass", true);
            default:
                return null;
        }
    }

    // ======================= login =======================

    private JsonElement loginWithMobile(Call c) {
        JsonObject b = c.body;
        if (s(b, "mobile").isEmpty() || s(b, "verification").isEmpty())
            throw new Failure(1, "Please enter your phone number and the code");
        // The phone and the code come encrypted under the app's public key with random padding; the stand-in cannot
        // read them, so every phone login from one device (the app's "mobile" header) reaches the same account (a new
        // one after that account logs off).
        // A login that carries an account's invite code is a new phone signing up (no one enters a code of their own):
        // it gets an account of its own, the invitee's, and later logins without a code still reach the phone account.
        String invite = s(b, "inviteCode").trim();
        User inviter = null;
        for (User x : st.users.values()) if (!invite.isEmpty() && invite.equalsIgnoreCase(x.inviteCode)) inviter = x;
        User u = st.userById(st.phoneAccounts.get(c.device));
        boolean invitee = u != null && inviter != null;
        if (u == null || invitee) {
            u = st.newUser();
            if (!invitee) st.phoneAccounts.put(c.device, u.id);
            if (inviter != null) {
                u.invitedBy = inviter.id;
                Invite inv = new Invite();
                inv.userId = u.id;
                inv.avatarUrl = u.avatar;
                inv.time = Store.time(System.currentTimeMillis());
                inv.rewardPoints = 100;
                inviter.invites.add(inv);
                addPoints(inviter, 100, 3, "Invite reward", u.id, "Invited " + u.nickName);
            }
        }
        String third = s(b, "thirdCode");
        if (!third.isEmpty() && st.wxAccounts.containsKey(third) == false) {
            st.wxAccounts.put(third, u.id);
            u.wxBind = true;
            u.wxThirdCode = third;
        }
        c.setCookies.add(new String[]{"SESS", st.openSession(u)});
        c.setCookies.add(new String[]{"user_id", u.id});
        return null;
    }

    private JsonElement wxBind(Call c) {
        String code = s(c.body, "code");
        if (code.isEmpty()) throw new Failure(1, "WeChat sign-in was cancelled");
        String third = st.wxCodes.computeIfAbsent(code, k -> st.nextId("wx"));
        User u = st.userById(st.wxAccounts.get(third));
        if (u != null) {
            c.setCookies.add(new String[]{"SESS", st.openSession(u)});
            c.setCookies.add(new String[]{"user_id", u.id});
            return o("mobileBind", true, "thirdCode", third);
        }
        return o("mobileBind", false, "thirdCode", third);
    }

    private JsonObject userInfo(User u) {
        return o("amount", "0.00", "points", u.points, "authorStatus", u.authorStatus, "avatar", u.avatar,
                "benefits", new JsonArray(), "memberLevel", 0, "memberServiceDeadline", JsonNull.INSTANCE,
                "nickName", u.nickName, "imAccountId", "im_" + u.id, "imToken", u.imToken, "wxBind", u.wxBind,
                "identityAuth", u.identityAuth,
                // a gender never chosen comes as null (the profile screen then starts from "male")
                "gender", u.gender.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(u.gender),
                "inviteCode", u.inviteCode);
    }

    private JsonElement identityAuth(User u, JsonObject b) {
        String name = s(b, "realName").trim();
        String id = s(b, "idCardNumber").trim().toUpperCase(Locale.ROOT);
        if (name.isEmpty()) throw new Failure(1, "Please enter your real name");
        if (!id.matches("\\d{17}[\\dX]")) throw new Failure(1, "The ID card number is not valid");
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * w[k];
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) throw new Failure(1, "The ID card number is not valid");
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            throw new Failure(1, "The ID card number is not valid");
        }
        boolean adult = !birth.plusYears(18).isAfter(LocalDate.now());
        u.identityAuth = adult;
        return o("auth", adult);
    }

    private JsonElement inviteList(User u, JsonObject b) {
        int total = 0;
        for (Invite inv : u.invites) total += inv.rewardPoints;
        JsonArray list = new JsonArray();
        List<Invite> recent = new ArrayList<>(u.invites);
        java.util.Collections.reverse(recent);
        for (Invite inv : page(recent, b))
            list.add(o("avatarUrl", inv.avatarUrl, "inviteTime", inv.time, "rewardPoints", inv.rewardPoints));
        return o("inviteCount", u.invites.size(), "totalRewardPoints", total, "records", list,
                "pageInfo", pageInfo(b, u.invites.size()));
    }

    /** Spends the product's price from the user's points (bizType 2, a negative record); refuses when short. */
    private JsonElement exchange(User u, long productId) {
        Map<String, Object> product = null;
        for (Map<String, Object> p : st.pointsMall) if (((Long) p.get("id")) == productId) product = p;
        if (product == null) throw new Failure(1, "This item is not available");
        Integer stock = (Integer) product.get("stock");
        if (stock != null && stock <= 0) throw new Failure(1, "This item is sold out");
        int price = (Integer) product.get("pointsPrice");
        if (u.points < price) throw new Failure(1, "Not enough points");
        if (stock != null) product.put("stock", stock - 1);
        addPoints(u, -price, 2, "Exchange", String.valueOf(productId), "Redeemed " + product.get("name"));
        return null;
    }

    private void addPoints(User u, int points, int bizType, String bizName, String bizId, String remark) {
        u.points += points;
        PointsRecord r = new PointsRecord();
        r.id = st.nextNumber();
        r.points = points;
        r.bizType = bizType;
        r.bizTypeName = bizName;
        r.bizId = bizId;
        r.remark = remark;
        r.balanceAfter = u.points;
        r.time = Store.time(System.currentTimeMillis());
        u.ledger.add(r);
    }

    // ======================= common pages =======================

    private JsonObject commonLinks() {
        return o("aboutUrl", Store.page("about"), "customerServiceUrl", Store.page("customer-service"),
                "feedbackUrl", Store.page("feedback"), "cloneVoiceAgreement", Store.page("clone-voice-agreement"),
                "voicePurchaseAgreement", Store.page("voice-purchase-agreement"),
                "voiceRuleDesc", "A custom voice needs a clear recording of at least ten seconds.",
                "memoryRuleDesc", "Memories are notes the character keeps about your chats; you can edit or delete them.",
                "voiceDemo", Store.media("voice-demo"), "userPrivacyUrl", Store.page("privacy"),
                "redeemUrl", Store.page("redeem"), "downloadUrl", Store.page("download"),
                "ubServiceUrl", Store.page("user-agreement"), "forceIdentityAuth", false,
                "pageIdentityAuth", o("ai_tab", false, "main_page", false, "home_exclusive_script", false,
                        "me_create_ai", false, "me_exclusive_ai", false, "me_my_ai_click", false,
                        "msg_ai_session_click", false));
    }

    private JsonObject banners() {
        JsonArray list = new JsonArray();
        Map<String, Object> p = st.product;
        list.add(o("title", p.get("productName"), "desc", p.get("productDesc"), "imgUrl", Store.img("banner-product"),
                "jumpType", "1", "jumpUrl", Store.page("product-" + p.get("productNo")), "paperType", "",
                "paperContent", ""));
        for (AiObject ob : st.objects.values()) {
            if (!Store.SYSTEM_AUTHOR.equals(ob.ownerId) || ob.status == 0) continue;
            Snapshot s = ob.current();
            list.add(o("title", s.name, "desc", s.desc, "imgUrl", s.bgUrl, "jumpType", "1",
                    "jumpUrl", Store.page("character-" + ob.objectId), "paperType", "", "paperContent", ""));
        }
        return o("banners", list);
    }

    private String ossSign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(ossSecret, "HmacSHA1"));
            // The value copies the OSS form "OSS keyId:base64(HMAC-SHA1)". Unlike a real OSS
            // signature, it uses the fixed key id "standin" and a secret taken from Store.token()
            // when this Api was built, so no real storage service would accept it; the signature
            // is recorded in st.ossSignatures.
            String sig = "OSS standin:" + java.util.Base64.getEncoder()
                    .encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
            st.ossSignatures.add(sig);
            return sig;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ======================= characters =======================

    private static String visibleDesc(int visibleType) {
        return visibleType == Store.PUBLIC ? "Visible to all" : "Only me";
    }

    private String authorName(String ownerId) {
        if (Store.SYSTEM_AUTHOR.equals(ownerId)) return Store.SYSTEM_AUTHOR_NAME;
        User owner = st.userById(ownerId);
        return owner == null ? "" : owner.nickName;
    }

    private String authorAvatar(String ownerId) {
        if (Store.SYSTEM_AUTHOR.equals(ownerId)) return Store.img("author-studio");
        User owner = st.userById(ownerId);
        return owner == null ? "" : owner.avatar;
    }

    private static JsonObject shopInfo() {
        return o("jdLink", "", "redBookLink", "", "taobaoLink", "", "tiktokLink", "", "tmallLink", "");
    }

    private Map<String, Object> productByNo(String no) {
        return st.product.get("productNo").equals(no) ? st.product : null;
    }

    private String deviceNo(String productNo) {
        Map<String, Object> p = productByNo(productNo);
        return p == null ? "A1" : (String) p.get("deviceNo");
    }

    private JsonArray products(List<String> nos) {
        JsonArray list = new JsonArray();
        for (String no : nos) {
            Map<String, Object> p = productByNo(no);
            if (p != null) list.add(json(p));
        }
        return list;
    }

    Voice findVoice(String code) {
        for (Voice v : st.systemVoices) if (v.voiceCode.equals(code)) return v;
        for (User u : st.users.values()) for (Voice v : u.voices) if (v.voiceCode.equals(code)) return v;
        return st.systemVoices.get(0);
    }

    private JsonObject voiceResource(String code) {
        Voice v = findVoice(code);
        return o("voiceTemplate", v.template, "voiceCode", v.voiceCode, "voiceName", v.voiceName,
                "extVoiceCode", v.extVoiceCode, "extVoiceEmoCode", "", "extVoiceLanCode", "", "isClick", false,
                "visibleType", v.visibleType, "custom", v.custom, "dealing", false, "s2sSupport", false,
                "delete", false);
    }

    private JsonObject botConf(String objectId, int version) {
        AiObject ob = st.objects.get(objectId);
        Snapshot s = ob == null ? new Snapshot() : ob.at(version);
        return o("botNo", objectId, "avatar", s.avatarUrl, "botNickName", s.name, "prompt", s.prompt,
                "voiceResource", voiceResource(s.voiceCode), "voiceResourceV2", voiceResource(s.voiceCode));
    }

    private JsonObject objectJson(AiObject ob, int version) {
        Snapshot s = ob.at(version);
        return o("authorShopInfo", shopInfo(), "avatarUrl", s.avatarUrl, "bg", s.bgUrl, "desc", s.desc,
                "name", s.name, "nickName", authorName(ob.ownerId), "objectId", ob.objectId,
                "playedCount", String.valueOf(ob.playedCount), "products", products(s.productNos),
                "temperature", ob.temperature, "version", s.version, "visibleType", ob.visibleType,
                "chatType", Store.CHAT_SINGLE, "status", ob.status, "visibleTypeDesc", visibleDesc(ob.visibleType),
                "botDetailConfs", new JsonArray(), "statusDesc", ob.status == 0 ? "Deleted" : "Normal");
    }

    private JsonObject storyAsObject(Story story) {
        JsonArray bots = new JsonArray();
        for (Role r : story.roles) bots.add(botConf(r.objectId, r.version));
        return o("authorShopInfo", shopInfo(), "avatarUrl", storyAvatar(story), "bg", storyBg(story),
                "desc", story.storyAbstract, "name", story.storyName, "nickName", authorName(story.ownerId),
                "objectId", story.objectNo, "playedCount", "0", "products", new JsonArray(), "temperature", 0,
                "version", story.version, "visibleType", story.visibleType, "chatType", Store.CHAT_GROUP,
                "status", story.status, "visibleTypeDesc", visibleDesc(story.visibleType), "botDetailConfs", bots,
                "statusDesc", story.status == 0 ? "Deleted" : "Normal");
    }

    private JsonElement plaza(User u, JsonObject b) {
        String keyword = s(b, "keyword").trim().toLowerCase(Locale.ROOT);
        boolean teen = bool(b, "teenMode");
        List<JsonObject> all = new ArrayList<>();
        for (AiObject ob : st.objects.values()) {
            if (ob.status == 0 || ob.visibleType != Store.PUBLIC || (teen && ob.temperature > 0)) continue;
            Snapshot s = ob.current();
            if (!keyword.isEmpty() && !(s.name + " " + s.desc).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            all.add(objectJson(ob, s.version));
        }
        for (Story story : st.stories.values()) {
            if (story.status == 0 || story.visibleType != Store.PUBLIC) continue;
            if (!keyword.isEmpty() && !(story.storyName + " " + story.storyAbstract).toLowerCase(Locale.ROOT).contains(keyword)) continue;
            all.add(storyAsObject(story));
        }
        JsonArray list = new JsonArray();
        for (JsonObject x : page(all, b)) list.add(x);
        int[] p = paging(b);
        return o("objects", list, "pageInfo", pageInfo(b, all.size()), "data", list.deepCopy(), "pageNo", p[0],
                "total", all.size());
    }

    private JsonElement objectDetail(User u, JsonObject b) {
        AiObject ob = visibleObject(u, s(b, "objectId"));
        Snapshot s = ob.at(st.resolveVersion(u, ob.objectId, 1, i(b, "version", 0)));
        Voice v = findVoice(s.voiceCode);
        JsonObject voice = o("custom", v.custom, "dealing", false, "delete", false, "extVoiceCode", v.extVoiceCode,
                "extVoiceEmoCode", "", "extVoiceLanCode", "", "voiceCode", v.voiceCode, "voiceName", v.voiceName);
        return o("object", o("author", o("author", u.id.equals(ob.ownerId), "avatar", authorAvatar(ob.ownerId),
                        "nickName", authorName(ob.ownerId)),
                "authorShopInfo", shopInfo(), "avatarUrl", s.avatarUrl, "desc", s.desc, "prologue", s.prologue,
                "name", s.name, "objectId", ob.objectId, "products", products(s.productNos), "prompt", s.prompt,
                "status", ob.status, "temperature", ob.temperature, "visibleType", ob.visibleType,
                "visibleTypeDesc", visibleDesc(ob.visibleType), "voiceResource", voice,
                "version", s.version, "bgUrl", s.bgUrl, "sampleLines", s.sampleLines));
    }

    private JsonElement objectEdit(User u, JsonObject b) {
        JsonObject in = obj(b, "object");
        String id = s(in, "objectId");
        String name = s(in, "name").trim();
        if (name.isEmpty()) throw new Failure(1, "Please give the character a name");
        AiObject ob;
        Snapshot prev = null;
        if (id.isEmpty()) {
            ob = new AiObject();
            ob.objectId = st.nextId("ai_");
            ob.ownerId = u.id;
            st.objects.put(ob.objectId, ob);
        } else {
            ob = ownObject(u, id);
            prev = ob.current();
        }
        Snapshot s = new Snapshot();
        s.name = name;
        s.desc = s(in, "desc");
        s.prompt = s(in, "prompt");
        s.prologue = s(in, "prologue");
        s.avatarUrl = s(in, "avatarUrl").isEmpty() ? Store.img("avatar-" + ob.objectId) : s(in, "avatarUrl");
        s.bgUrl = s(in, "bgUrl").isEmpty() ? s.avatarUrl : s(in, "bgUrl");
        s.sampleLines = s(in, "sampleLines");
        s.voiceCode = s(in, "voiceCode").isEmpty() ? st.systemVoices.get(0).voiceCode : s(in, "voiceCode");
        s.productNos = strings(list(in, "productNos"));
        ob.visibleType = i(in, "visibleType", Store.PRIVATE);
        ob.status = i(in, "status", 1) == 0 ? 1 : i(in, "status", 1);
        boolean personaChanged = prev == null || !prev.name.equals(s.name) || !prev.prompt.equals(s.prompt)
                || !prev.prologue.equals(s.prologue);
        if (prev == null) {
            s.version = 1;
            ob.versions.add(s);
        } else if (personaChanged) {
            s.version = prev.version + 1;
            ob.versions.add(s);
        } else {
            s.version = prev.version;
            ob.versions.set(ob.versions.size() - 1, s);
        }
        return o("objectId", ob.objectId, "version", s.version);
    }

    private AiObject visibleObject(User u, String id) {
        AiObject ob = st.objects.get(id);
        if (ob == null || ob.status == 0 || (ob.visibleType != Store.PUBLIC && !u.id.equals(ob.ownerId)))
            throw new Failure(1, "This character is not available");
        return ob;
    }

    private AiObject ownObject(User u, String id) {
        AiObject ob = st.objects.get(id);
        if (ob == null || ob.status == 0) throw new Failure(1, "This character is not available");
        if (!u.id.equals(ob.ownerId)) throw new Failure(1, "Only the creator can change this character");
        return ob;
    }

    static String polish(String setting) {
        String text = setting.trim().replaceAll("[ \\t]+", " ").replaceAll("\\n{3,}", "\n\n");
        if (text.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (String line : text.split("\\n")) {
            String l = line.trim();
            if (l.isEmpty()) {
                sb.append('\n');
                continue;
            }
            l = Character.toUpperCase(l.charAt(0)) + l.substring(1);
            if (!l.matches(".*[.!?。！？…]$")) l += isCjk(l) ? "。" : ".";
            sb.append(l).append('\n');
        }
        return sb.toString().trim();
    }

    // ======================= group stories =======================

    private JsonElement storyEdit(User u, JsonObject b) {
        String no = s(b, "objectNo");
        Story story;
        if (no.isEmpty()) {
            story = new Story();
            story.objectNo = st.nextId("gs_");
            story.ownerId = u.id;
            st.stories.put(story.objectNo, story);
        } else {
            story = st.stories.get(no);
            if (story == null || story.status == 0) throw new Failure(1, "This group chat no longer exists");
            if (!u.id.equals(story.ownerId)) throw new Failure(1, "Only the creator can change this group chat");
        }
        if (s(b, "storyName").trim().isEmpty()) throw new Failure(1, "Please give the group chat a name");
        story.storyName = s(b, "storyName").trim();
        story.storyAbstract = s(b, "storyAbstract");
        story.avatar = s(b, "avatar");
        JsonObject ch = obj(b, "storyChapter");
        story.chapterName = s(ch, "chapterName");
        story.chapterPrompt = s(ch, "chapterPrompt");
        story.bgMusic = s(ch, "bgMusic");
        story.bgImg = s(ch, "bgImg");
        JsonObject lead = obj(b, "leadingRole");
        story.leadingRoleName = s(lead, "roleName");
        story.leadingRoleSetting = s(lead, "roleSetting");
        story.visibleType = i(b, "visibleType", Store.PRIVATE);
        story.showNarratage = bool(obj(b, "setting"), "showNarratage");
        story.roles.clear();
        for (JsonElement e : list(b, "roles")) {
            if (!e.isJsonObject()) continue;
            Role r = new Role();
            r.objectId = s(e.getAsJsonObject(), "objectId");
            AiObject ob = st.objects.get(r.objectId);
            if (ob == null || ob.status == 0) continue;
            r.version = i(e.getAsJsonObject(), "version", 0) > 0 ? i(e.getAsJsonObject(), "version", 0) : ob.current().version;
            story.roles.add(r);
        }
        story.prologues.clear();
        for (JsonElement e : list(b, "prologues"))
            if (e.isJsonObject()) story.prologues.put(s(e.getAsJsonObject(), "objectId"), s(e.getAsJsonObject(), "content"));
        return o("storyNo", story.objectNo, "chatType", Store.CHAT_GROUP, "version", story.version);
    }

    private Story ownOrVisibleStory(User u, String no) {
        Story story = st.stories.get(no);
        if (story == null || story.status == 0 || (story.visibleType != Store.PUBLIC && !u.id.equals(story.ownerId)))
            throw new Failure(1, "This story is not available");
        return story;
    }

    private String storyAvatar(Story story) {
        if (!story.avatar.isEmpty()) return story.avatar;
        if (!story.roles.isEmpty()) {
            AiObject ob = st.objects.get(story.roles.get(0).objectId);
            if (ob != null) return ob.current().avatarUrl;
        }
        return Store.img("group-" + story.objectNo);
    }

    private String storyBg(Story story) {
        return story.bgImg.isEmpty() ? storyAvatar(story) : story.bgImg;
    }

    private JsonObject storyDetail(Story story) {
        JsonArray prologues = new JsonArray();
        for (Map.Entry<String, String> e : story.prologues.entrySet())
            prologues.add(o("objectId", e.getKey(), "content", e.getValue()));
        JsonArray roles = new JsonArray();
        for (Role r : story.roles) {
            AiObject ob = st.objects.get(r.objectId);
            Snapshot s = ob == null ? new Snapshot() : ob.at(r.version);
            roles.add(o("objectId", r.objectId, "version", r.version, "name", s.name, "avatar", s.avatarUrl,
                    "prompt", s.prompt));
        }
        return o("objectNo", story.objectNo,
                "storyChapter", o("chapterName", story.chapterName, "chapterPrompt", story.chapterPrompt,
                        "bgMusic", story.bgMusic, "bgImg", story.bgImg),
                "storyName", story.storyName, "storyAbstract", story.storyAbstract, "avatar", story.avatar,
                "prologues", prologues,
                "leadingRole", o("roleName", story.leadingRoleName, "roleSetting", story.leadingRoleSetting),
                "roles", roles, "visibleType", story.visibleType, "setting", o("showNarratage", story.showNarratage));
    }

    /** Group stories double as story scripts: what the product's story list and the story player read. */
    private JsonElement scriptList(User u) {
        JsonArray list = new JsonArray();
        for (Story story : st.stories.values()) {
            if (story.status == 0 || (story.visibleType != Store.PUBLIC && !u.id.equals(story.ownerId))) continue;
            list.add(o("storyNo", story.objectNo, "storyName", story.storyName, "storyAbstract", story.storyAbstract,
                    "icon", storyAvatar(story), "temperature", 0, "visible", story.listVisible, "chatType", Store.CHAT_SCRIPT,
                    "version", story.version));
        }
        return o("storys", list);
    }

    private ScriptProgress progress(User u, Story story) {
        return u.scripts.computeIfAbsent(story.objectNo + "|" + story.version, k -> new ScriptProgress());
    }

    /** The script of a story: a seeded script's lines, or its chapter as narration, then each role's opening line. */
    private List<JsonObject> script(Story story) {
        List<JsonObject> out = new ArrayList<>();
        if (!story.script.isEmpty()) {
            for (Map<String, Object> d : story.script) out.add(json(d).getAsJsonObject());
            return out;
        }
        String intro = !story.chapterPrompt.isEmpty() ? story.chapterPrompt
                : !story.storyAbstract.isEmpty() ? story.storyAbstract : story.storyName;
        out.add(dialogue(story, out.size() + 1, intro, "MONEU_SYSTEM",
                o("bgUrl", storyBg(story), "musicUrl", JsonNull.INSTANCE, "runCommand", JsonNull.INSTANCE,
                        "runCommandV2", JsonNull.INSTANCE, "videoUrl", JsonNull.INSTANCE)));
        for (Role r : story.roles) {
            AiObject ob = st.objects.get(r.objectId);
            if (ob == null) continue;
            Snapshot s = ob.at(r.version);
            String line = story.prologues.getOrDefault(r.objectId, "");
            if (line.isEmpty()) line = s.prologue.isEmpty() ? s.name + " joins the story." : s.prologue;
            out.add(dialogue(story, out.size() + 1, line, s.name, JsonNull.INSTANCE));
        }
        return out;
    }

    private static JsonObject dialogue(Story story, int n, String content, String sender, JsonElement interact) {
        return o("content", content, "dialogueNo", story.objectNo + "-d" + n, "interact", interact,
                "options", new JsonArray(), "sender", sender, "aiScene", JsonNull.INSTANCE,
                "videoConf", JsonNull.INSTANCE);
    }

    private JsonElement scriptDialogues(User u, JsonObject b) {
        Story story = ownOrVisibleStory(u, s(b, "objectNo"));
        // A branch line shows only after its option was the last choice made.
        List<String> chosen = progress(u, story).choices;
        String choice = chosen.isEmpty() ? "" : chosen.get(chosen.size() - 1);
        List<JsonObject> script = new ArrayList<>();
        for (JsonObject d : script(story)) {
            if (d.has("branch") && !s(d, "branch").equals(choice)) continue;
            JsonObject copy = d.deepCopy();
            copy.remove("branch");
            script.add(copy);
        }
        JsonObject pi = obj(b, "pageInfo");
        String begin = s(pi, "begin");
        int limit = i(pi, "offset", 0) > 0 ? i(pi, "offset", 0) : i(pi, "num", 10);
        int at = -1;
        for (int k = 0; k < script.size(); k++) if (s(script.get(k), "dialogueNo").equals(begin)) at = k;
        JsonArray out = new JsonArray();
        if (bool(b, "before")) {
            // History up to and including begin, newest first.
            for (int k = at; k >= 0 && out.size() < limit; k--) out.add(script.get(k));
        } else {
            // What comes after begin (from the start when begin names nothing), in order, up to a line that offers a
            // choice: what follows it depends on the choice.
            for (int k = at + 1; k < script.size() && out.size() < limit; k++) {
                out.add(script.get(k));
                if (list(script.get(k), "options").size() > 0) break;
            }
        }
        return o("dialogues", out);
    }

    // ======================= chats =======================

    /** Who speaks for a target: an AI character, each role of a group story, or a story's scene. */
    private List<String[]> speakers(User u, String objectId, int chatType, int version) {
        List<String[]> out = new ArrayList<>(); // {id, name, avatar, prompt, prologue, desc}
        AiObject ob = st.objects.get(objectId);
        Story story = st.stories.get(objectId);
        if (story == null && objectId.contains("-d")) story = st.stories.get(objectId.substring(0, objectId.lastIndexOf("-d")));
        if (ob != null) {
            Snapshot s = ob.at(version);
            out.add(new String[]{ob.objectId, s.name, s.avatarUrl, s.prompt, s.prologue, s.desc});
        } else if (story != null) {
            int max = chatType == Store.CHAT_GROUP ? 3 : 1;
            for (Role r : story.roles) {
                AiObject role = st.objects.get(r.objectId);
                if (role == null || out.size() >= max) continue;
                Snapshot s = role.at(r.version);
                out.add(new String[]{role.objectId, s.name, s.avatarUrl, s.prompt, s.prologue, s.desc});
            }
            if (out.isEmpty())
                out.add(new String[]{story.objectNo, "Narrator", storyAvatar(story), story.chapterPrompt,
                        story.storyAbstract, story.storyAbstract});
        } else {
            out.add(new String[]{objectId, "Narrator", Store.img("narrator"), "", "", ""});
        }
        return out;
    }

    /** The reply a character gives: what the user said, answered in the voice of the character's persona. */
    static String replyText(String[] speaker, String userText, int variant) {
        String persona = personaLine(speaker[3].isEmpty() ? speaker[5] : speaker[3]);
        String said = clip(userText.trim(), 80);
        if (said.isEmpty()) return speaker[4].isEmpty() ? (persona.isEmpty() ? "I'm here." : persona) : speaker[4];
        boolean cjk = isCjk(said) || isCjk(persona);
        String[] openers = cjk
                ? new String[]{"我听到了：“%s”。", "你说“%s”，我记下了。", "关于“%s”，我想了想。"}
                : new String[]{"I hear you: \"%s\".", "You said \"%s\", and I'm listening.", "About \"%s\", let me think."};
        String head = String.format(openers[Math.floorMod(variant, openers.length)], said);
        return persona.isEmpty() ? head : head + " " + persona;
    }

    /** The first sentence of a persona, turned to speak in the first person. */
    static String personaLine(String prompt) {
        String p = prompt.trim();
        if (p.isEmpty()) return "";
        String first = p.split("(?<=[.!?。！？])\\s*", 2)[0].trim();
        first = first.replaceFirst("^(?i)you are ", "I am ").replaceFirst("^你是", "我是").replaceFirst("^(?i)you're ", "I'm ");
        if (!first.matches(".*[.!?。！？…]$")) first += isCjk(first) ? "。" : ".";
        return first;
    }

    static boolean isCjk(String s) {
        for (int k = 0; k < s.length(); k++) {
            Character.UnicodeScript sc = Character.UnicodeScript.of(s.charAt(k));
            if (sc == Character.UnicodeScript.HAN || sc == Character.UnicodeScript.HIRAGANA
                    || sc == Character.UnicodeScript.KATAKANA || sc == Character.UnicodeScript.HANGUL) return true;
        }
        return false;
    }

    static String clip(String s, int n) {
        return s.codePointCount(0, s.length()) <= n ? s : s.substring(0, s.offsetByCodePoints(0, n)) + "…";
    }

    private JsonElement chatObject(User u, JsonObject b) {
        String objectId = s(b, "objectId");
        if (objectId.isEmpty()) throw new Failure(1, "No character was chosen");
        int chatType = i(b, "chatType", Store.CHAT_SINGLE);
        if (st.objects.containsKey(objectId)) visibleObject(u, objectId);
        else if (st.stories.containsKey(objectId)) ownOrVisibleStory(u, objectId);
        int version = st.resolveVersion(u, objectId, chatType, i(b, "version", 0));
        String text = s(b, "chatContent");
        Chat ch = st.chat(u, objectId, chatType, version);
        long now = System.currentTimeMillis();
        Record mine = new Record();
        mine.id = st.nextNumber();
        mine.role = Store.ROLE_USER;
        mine.content = text;
        mine.senderId = u.id;
        mine.time = now;
        if (ch.callId.isEmpty()) ch.records.add(mine);
        ch.removed = false;
        ch.lastAt = now;

        Reply reply = new Reply();
        reply.userId = u.id;
        reply.objectId = objectId;
        reply.chatType = chatType;
        reply.version = version;
        reply.userRecordId = String.valueOf(mine.id);
        int variant = ch.records.size();
        for (String[] sp : speakers(u, objectId, chatType, version)) {
            Record r = new Record();
            r.id = st.nextNumber();
            r.role = Store.ROLE_AI;
            r.content = replyText(sp, text, variant++);
            r.senderId = sp[0];
            r.botName = sp[1];
            r.botAvatar = sp[2];
            r.time = now + 1;
            if (ch.callId.isEmpty()) ch.records.add(r);
            Part part = new Part();
            part.characterId = sp[0];
            part.characterName = sp[1];
            part.characterAvatar = sp[2];
            part.text = r.content;
            part.recordId = r.id;
            reply.parts.add(part);
        }
        reply.dialogueId = String.valueOf(reply.parts.get(0).recordId);
        // A message that asks for the device (names the toy or the device) in a chat whose device the app named in
        // chat/v2/selectDevice is answered with wantControl and that device's commands, at the strength its words ask
        // for (as im/guessControl gives them); the reply stream carries them as its chatAboutEvent.
        String productNo = s(obj(b, "context"), "runtimeProductNo");
        if (u.devices.contains(productNo) && text.toLowerCase(Locale.ROOT).matches("(?s).*(toy|device|玩具|设备).*"))
            reply.about = o("wantControl", true, "runCommandV2",
                    o("productCommands", arr(productCommand(deviceNo(productNo), strengthFor(text), 3000))));
        st.replies.put(reply.dialogueId, reply);
        st.replies.put(reply.userRecordId, reply);
        AiObject ob = st.objects.get(objectId);
        if (ob != null) ob.playedCount++;
        if (ch.memoryOpen && text.trim().length() >= 4) {
            MemoryPart p = new MemoryPart();
            p.id = st.nextId("m");
            p.content = (isCjk(text) ? "用户提到：" : "You mentioned: ") + clip(text.trim(), 120);
            ch.memory.add(p);
        }
        if (ch.summaryOpen) {
            ch.summary = summarize(ch);
            ch.summaryEdited = false;
        }

        // 15: the server took the user's message (biz_content names the app's local id and the stored id).
        String localId = "";
        String biz = s(b, "bizContent");
        if (!biz.isEmpty()) {
            try {
                JsonObject bo = JsonParser.parseString(biz).getAsJsonObject();
                localId = s(bo, "local_message_id", s(bo, "localMessageId"));
            } catch (RuntimeException ignored) {
                localId = "";
            }
        }
        JsonObject bizOut = o("local_message_id", localId, "user_input_dialogue_id", reply.userRecordId);
        push.packet(u.id, 15, o("version_id", version, "object_id", objectId, "chat_type", chatType,
                "biz_content", bizOut.toString()));
        push.replyCreated(reply);

        Part first = reply.parts.get(0);
        return o("textResponse", first.text,
                "chatControlInfoVo", o("runtimeCommand", o("controlModelCommands", new JsonArray()), "wantControl", reply.about != null),
                "storyResp", o("chapter", o("bgImg", "", "bgMusic", ""), "operateOption", new JsonArray(),
                        "speakContent", first.text, "speakerRoleVo", o("roleName", first.characterName)),
                "dialogueId", reply.dialogueId, "userDialogueId", reply.userRecordId,
                "chatRecordId", String.valueOf(first.recordId), "version", version);
    }

    /** The packType 13 payload for one part of a reply, as MainActivity parses it. */
    static JsonObject replyPacket(Reply r, Part p) {
        JsonObject content = o("character_name", p.characterName, "character_id", p.characterId,
                "version", r.version, "chat_type", r.chatType, "character_avatar", p.characterAvatar,
                "npc_msg_detail", new JsonObject(), "chatAboutEvent", JsonNull.INSTANCE,
                "storyChatAboutEvent", JsonNull.INSTANCE);
        return o("version_id", r.version, "object_id", r.objectId, "dialogue_id", String.valueOf(p.recordId),
                "full_dialogue_content", p.text, "s2sSupport", false, "dialogue_type", "text",
                "content", content.toString());
    }

    /** Called when nobody streamed a reply: the chat is not open, so its unread count grows. */
    boolean markUnread(Reply r) {
        synchronized (st) {
            User u = st.userById(r.userId);
            if (u == null || r.streamed) return false;
            Chat ch = u.chats.get(Store.chatKey(r.objectId, r.chatType, r.version));
            if (ch == null) return false;
            ch.unread += r.parts.size();
            String[] setting = u.settings.get("receiveBotMsg");
            return setting == null || Boolean.parseBoolean(setting[1]);
        }
    }

    /** Called when the app opens a reply's stream: the chat is open, its unread count is cleared. */
    void markStreamed(Reply r) {
        synchronized (st) {
            r.streamed = true;
            User u = st.userById(r.userId);
            if (u == null) return;
            Chat ch = u.chats.get(Store.chatKey(r.objectId, r.chatType, r.version));
            if (ch != null) ch.unread = 0;
        }
    }

    private JsonElement chatDetail(User u, JsonObject b) {
        String id = s(b, "objectId");
        int chatType = i(b, "chatType", Store.CHAT_SINGLE);
        AiObject ob = st.objects.get(id);
        Story story = st.stories.get(id);
        if (ob != null) {
            visibleObject(u, id);
            int version = st.resolveVersion(u, id, chatType, i(b, "version", 0));
            Snapshot s = ob.at(version);
            return o("object", o("couldChat", true, "authorShopInfo", shopInfo(), "avatarUrl", s.avatarUrl,
                    "bg", s.bgUrl, "chatType", chatType, "desc", s.desc, "name", s.name,
                    "nickName", authorName(ob.ownerId), "objectId", id, "playedCount", String.valueOf(ob.playedCount),
                    "products", products(s.productNos), "botDetailConfs", arr(botConf(id, s.version)),
                    "temperature", ob.temperature, "latest", s.version == ob.current().version, "version", s.version,
                    "prologue", s.prologue, "prologues", new JsonArray()));
        }
        if (story != null) {
            ownOrVisibleStory(u, id);
            JsonArray bots = new JsonArray();
            JsonArray prologues = new JsonArray();
            for (Role r : story.roles) {
                bots.add(botConf(r.objectId, r.version));
                String line = story.prologues.get(r.objectId);
                if (line != null && !line.isEmpty()) prologues.add(o("objectId", r.objectId, "content", line));
            }
            return o("object", o("couldChat", !story.roles.isEmpty(), "authorShopInfo", shopInfo(),
                    "avatarUrl", storyAvatar(story), "bg", storyBg(story), "chatType", chatType,
                    "desc", story.storyAbstract, "name", story.storyName, "nickName", authorName(story.ownerId),
                    "objectId", id, "playedCount", "0", "products", new JsonArray(), "botDetailConfs", bots,
                    "temperature", 0, "latest", true, "version", story.version,
                    "prologue", story.chapterPrompt, "prologues", prologues));
        }
        List<String[]> sp = speakers(u, id, chatType, 0);
        String[] first = sp.get(0);
        return o("object", o("couldChat", true, "authorShopInfo", shopInfo(), "avatarUrl", first[2], "bg", first[2],
                "chatType", chatType, "desc", first[5], "name", first[1], "nickName", "", "objectId", id,
                "playedCount", "0", "products", new JsonArray(), "botDetailConfs", new JsonArray(), "temperature", 0,
                "latest", true, "version", Math.max(0, i(b, "version", 0)), "prologue", first[4],
                "prologues", new JsonArray()));
    }

    private JsonElement chatVersions(User u, JsonObject b) {
        String id = s(b, "objectId");
        int chatType = i(b, "chatType", Store.CHAT_SINGLE);
        JsonArray items = new JsonArray();
        AiObject ob = st.objects.get(id);
        Story story = st.stories.get(id);
        if (ob != null) {
            int latest = ob.current().version;
            for (Snapshot s : ob.versions)
                items.add(o("avatarUrl", s.avatarUrl, "chatType", chatType, "latest", s.version == latest,
                        "name", s.name, "objectId", id, "version", s.version));
        } else if (story != null) {
            items.add(o("avatarUrl", storyAvatar(story), "chatType", chatType, "latest", true,
                    "name", story.storyName, "objectId", id, "version", story.version));
        }
        return o("versionItems", items);
    }

    private JsonElement sessionList(User u) {
        List<Chat> list = new ArrayList<>();
        for (Chat ch : u.chats.values()) if (!ch.removed && !ch.records.isEmpty()) list.add(ch);
        list.sort((a, c) -> {
            if (a.top != c.top) return a.top ? -1 : 1;
            if (a.top) return Long.compare(c.topAt, a.topAt);
            return Long.compare(c.lastAt, a.lastAt);
        });
        JsonArray out = new JsonArray();
        for (Chat ch : list) {
            Record last = ch.records.get(ch.records.size() - 1);
            String name, avatar;
            JsonArray bots = new JsonArray();
            AiObject ob = st.objects.get(ch.objectId);
            Story story = st.stories.get(ch.objectId);
            if (ob != null) {
                name = ob.at(ch.version).name;
                avatar = ob.at(ch.version).avatarUrl;
            } else if (story != null) {
                name = story.storyName;
                avatar = storyAvatar(story);
                for (Role r : story.roles) bots.add(botConf(r.objectId, r.version));
            } else {
                String[] sp = speakers(u, ch.objectId, ch.chatType, ch.version).get(0);
                name = sp[1];
                avatar = sp[2];
            }
            JsonArray tags = new JsonArray();
            if (ch.chatType == Store.CHAT_GROUP) tags.add("Group");
            out.add(o("chatTime", Store.time(last.time), "content", last.content, "targetAvatar", avatar,
                    "targetId", ch.objectId, "sessionId", ch.sessionId, "targetName", name, "chatType", ch.chatType,
                    "unreadCount", ch.unread, "botDetailConfs", bots, "version", ch.version,
                    "chatTimeTimestamp", last.time, "tags", tags, "top", ch.top,
                    "tag", ch.chatType == Store.CHAT_GROUP ? "Group" : ""));
        }
        return o("chatSessionRecords", out);
    }

    private Chat existingChat(User u, JsonObject b) {
        String id = s(b, "objectId");
        int chatType = i(b, "chatType", Store.CHAT_SINGLE);
        return u.chats.get(Store.chatKey(id, chatType, st.resolveVersion(u, id, chatType, i(b, "version", 0))));
    }

    private Chat chatFor(User u, JsonObject b) {
        String id = s(b, "objectId");
        if (id.isEmpty()) throw new Failure(1, "No character was chosen");
        int chatType = i(b, "chatType", Store.CHAT_SINGLE);
        return st.chat(u, id, chatType, st.resolveVersion(u, id, chatType, i(b, "version", 0)));
    }

    private Record findRecord(User u, long id) {
        for (Chat ch : u.chats.values()) for (Record r : ch.records) if (r.id == id) return r;
        return null;
    }

    private MemoryPart findMemory(User u, String id) {
        for (Chat ch : u.chats.values()) for (MemoryPart p : ch.memory) if (p.id.equals(id)) return p;
        return null;
    }

    private JsonObject recordJson(Record r, Chat ch) {
        return o("chatTime", Store.time(r.time), "content", r.content, "id", String.valueOf(r.id), "role", r.role,
                "displayed", true, "controlModelCommands", new JsonArray(), "options", new JsonArray(),
                "isServer", true, "isCanGuess", false, "botAvatar", r.botAvatar, "botName", r.botName,
                "imagePath", "", "imageRealPath", "", "imageWidth", 0, "imageHeight", 0,
                "chatType", String.valueOf(ch.chatType), "extraText", "", "isPlayVoice", false, "isTtsLoading", false,
                "isCommandRunning", false, "isSearchingMemory", false, "memoryTip", JsonNull.INSTANCE,
                "retrievedMemory", JsonNull.INSTANCE, "isMemoryExpanded", false, "isNarrator", false,
                "senderId", r.senderId, "isMemberLimitNotice", false, "isRiskRecallNotice", false, "reeditText", "",
                "storyDialogue", JsonNull.INSTANCE, "ttsContent", JsonNull.INSTANCE);
    }

    /** History, newest page first; each page in time order. pageInfo.begin, when it is a record id, pages before it. */
    private JsonElement chatRecords(User u, JsonObject b) {
        Chat ch = existingChat(u, b);
        JsonArray out = new JsonArray();
        int[] p = paging(b);
        int total = ch == null ? 0 : ch.records.size();
        if (ch != null) {
            int end = total;
            String begin = s(obj(b, "pageInfo"), "begin");
            if (begin.matches("\\d+") && Long.parseLong(begin) > 0) {
                for (int k = 0; k < total; k++) if (ch.records.get(k).id == Long.parseLong(begin)) end = k;
                p[0] = 1;
            }
            end = Math.max(0, end - (p[0] - 1) * p[1]);
            int start = Math.max(0, end - p[1]);
            for (int k = start; k < end; k++) out.add(recordJson(ch.records.get(k), ch));
        }
        return o("chatRecords", out, "pageInfo", pageInfo(b, total));
    }

    private JsonElement regenerate(User u, JsonObject b) {
        long id = l(b, "chatRecordId");
        if (id == 0) id = l(b, "id");
        if (id == 0) id = l(b, "recordId");
        Chat ch = null;
        int at = -1;
        for (Chat c : u.chats.values())
            for (int k = 0; k < c.records.size(); k++) if (c.records.get(k).id == id) {
                ch = c;
                at = k;
            }
        if (ch == null) {
            ch = existingChat(u, b);
            if (ch != null) for (int k = ch.records.size() - 1; k >= 0 && at < 0; k--)
                if (ch.records.get(k).role == Store.ROLE_AI) at = k;
        }
        if (ch == null || at < 0 || ch.records.get(at).role != Store.ROLE_AI)
            throw new Failure(1, "There is no reply to regenerate");
        Record target = ch.records.get(at);
        String said = "";
        for (int k = at - 1; k >= 0; k--) if (ch.records.get(k).role == Store.ROLE_USER) {
            said = ch.records.get(k).content;
            break;
        }
        String[] speaker = null;
        for (String[] sp : speakers(u, ch.objectId, ch.chatType, ch.version)) if (sp[0].equals(target.senderId)) speaker = sp;
        if (speaker == null) speaker = speakers(u, ch.objectId, ch.chatType, ch.version).get(0);
        int variant = (int) (System.nanoTime() % 3);
        String text = replyText(speaker, said, variant);
        if (text.equals(target.content)) text = replyText(speaker, said, variant + 1);
        target.content = text;
        target.time = System.currentTimeMillis();
        Reply reply = new Reply();
        reply.userId = u.id;
        reply.objectId = ch.objectId;
        reply.chatType = ch.chatType;
        reply.version = ch.version;
        reply.userRecordId = String.valueOf(target.id);
        Part part = new Part();
        part.characterId = speaker[0];
        part.characterName = speaker[1];
        part.characterAvatar = speaker[2];
        part.text = text;
        part.recordId = target.id;
        reply.parts.add(part);
        reply.dialogueId = st.nextId("rg");
        reply.streamed = true; // the app asked for it from the open chat
        st.replies.put(reply.dialogueId, reply);
        // The chat screen reads the new text from the stream of the reply's own id.
        st.replies.put(reply.userRecordId, reply);
        return o("textResponse", text, "dialogueId", reply.dialogueId, "chatRecordId", String.valueOf(target.id),
                "content", text);
    }

    private JsonElement inspirations(User u, JsonObject b) {
        Chat ch = existingChat(u, b);
        String lastAi = "";
        if (ch != null) for (Record r : ch.records) if (r.role == Store.ROLE_AI) lastAi = r.content;
        JsonArray out = new JsonArray();
        if (isCjk(lastAi)) {
            out.add("能再多说一点吗？");
            out.add("我也这么想。");
            out.add("然后呢？");
        } else if (lastAi.isEmpty()) {
            out.add("Hi! How are you today?");
            out.add("Tell me about yourself.");
            out.add("What shall we do?");
        } else {
            out.add("Tell me more about that.");
            out.add("I feel the same way.");
            out.add("And then what happened?");
        }
        return o("inspirations", out);
    }

    private JsonObject audioInfo(User u) {
        // Each started minute of a call counts against the day's minutes.
        if (!u.callDay.equals(LocalDate.now().toString())) {
            u.callDay = LocalDate.now().toString();
            u.callMinutesUsed = 0;
        }
        return o("remainingTimeMinute", Math.max(0, Store.CALL_MINUTES_A_DAY - u.callMinutesUsed), "statue", 0,
                "totalTimeMinute", Store.CALL_MINUTES_A_DAY);
    }

    private JsonElement s2sCallback(User u, JsonObject b) {
        Chat ch = chatFor(u, b);
        for (JsonElement e : list(b, "s2sContents")) {
            if (!e.isJsonObject()) continue;
            JsonObject item = e.getAsJsonObject();
            JsonObject user = obj(item, "userSpeakContent");
            if (!s(user, "content").isEmpty()) {
                Record r = new Record();
                r.id = st.nextNumber();
                r.role = Store.ROLE_USER;
                r.content = s(user, "content");
                r.senderId = u.id;
                ch.records.add(r);
            }
            for (JsonElement se : list(item, "s2sSpeakContent")) {
                if (!se.isJsonObject() || s(se.getAsJsonObject(), "content").isEmpty()) continue;
                String speakerId = s(se.getAsJsonObject(), "speakerId", ch.objectId);
                String[] sp = speakers(u, ch.objectId, ch.chatType, ch.version).get(0);
                for (String[] x : speakers(u, ch.objectId, ch.chatType, ch.version)) if (x[0].equals(speakerId)) sp = x;
                Record r = new Record();
                r.id = st.nextNumber();
                r.role = Store.ROLE_AI;
                r.content = s(se.getAsJsonObject(), "content");
                r.senderId = sp[0];
                r.botName = sp[1];
                r.botAvatar = sp[2];
                ch.records.add(r);
            }
        }
        ch.removed = false;
        ch.lastAt = System.currentTimeMillis();
        return null;
    }

    private JsonElement boards(User u, String bizId) {
        JsonArray out = new JsonArray();
        AiObject ob = st.objects.get(bizId);
        Story story = st.stories.get(bizId);
        if (ob != null) {
            Snapshot s = ob.current();
            out.add(o("title", s.name, "content", s.desc.isEmpty() ? s.prologue : s.desc, "bgUrl", s.bgUrl));
            if (!s.prologue.isEmpty() && !s.desc.isEmpty())
                out.add(o("title", "Opening", "content", s.prologue, "bgUrl", s.bgUrl));
        } else if (story != null) {
            out.add(o("title", story.chapterName.isEmpty() ? story.storyName : story.chapterName,
                    "content", story.chapterPrompt.isEmpty() ? story.storyAbstract : story.chapterPrompt,
                    "bgUrl", storyBg(story)));
        } else {
            ControlModel m = st.models.get(bizId);
            if (m != null) out.add(o("title", m.modelName, "content", "A control mode for " + m.productNo + ".",
                    "bgUrl", m.musicBgUrl.isEmpty() ? Store.img("mode-" + m.modelNo) : m.musicBgUrl));
        }
        return o("boards", out);
    }

    private JsonElement memoryAgents(User u) {
        JsonArray out = new JsonArray();
        for (Chat ch : u.chats.values()) {
            if (ch.removed || (ch.records.isEmpty() && ch.memory.isEmpty() && !ch.memoryOpen)) continue;
            String[] sp = speakers(u, ch.objectId, ch.chatType, ch.version).get(0);
            Story story = st.stories.get(ch.objectId);
            out.add(o("objectId", ch.objectId, "chatType", ch.chatType, "version", ch.version,
                    "name", story != null ? story.storyName : sp[1], "avatarUrl", story != null ? storyAvatar(story) : sp[2],
                    "memoryStatus", ch.memoryOpen ? "open" : "closed", "memoryStatusDesc", ch.memoryOpen ? "On" : "Off",
                    "closeTime", !ch.memoryOpen && ch.memoryClosedAt > 0 ? new JsonPrimitive(Store.time(ch.memoryClosedAt)) : JsonNull.INSTANCE));
        }
        return o("memoryAgents", out);
    }

    private String summarize(Chat ch) {
        String lastUser = "", lastAi = "", aiName = "";
        int n = 0;
        for (Record r : ch.records) {
            n++;
            if (r.role == Store.ROLE_USER) lastUser = r.content;
            else {
                lastAi = r.content;
                aiName = r.botName;
            }
        }
        if (n == 0) return "Nothing has happened yet.";
        return n + " messages so far. You last said: \"" + clip(lastUser, 60) + "\". "
                + (aiName.isEmpty() ? "The reply" : aiName) + " answered: \"" + clip(lastAi, 60) + "\".";
    }

    // ======================= exclusive cards =======================

    private Card resolveCard(User u, String serial) {
        serial = serial.trim();
        if (serial.isEmpty()) throw new Failure(1, "This card number is not valid");
        if (u != null && u.cards.containsKey(serial)) return u.cards.get(serial);
        List<AiObject> pub = new ArrayList<>();
        for (AiObject ob : st.objects.values()) if (ob.status != 0 && ob.visibleType == Store.PUBLIC) pub.add(ob);
        if (pub.isEmpty()) throw new Failure(1, "This card number is not valid");
        AiObject chosen = st.objects.containsKey(serial) && pub.contains(st.objects.get(serial)) ? st.objects.get(serial)
                : pub.get(Math.floorMod(serial.hashCode(), pub.size()));
        Card card = new Card();
        card.serial = serial;
        card.objectId = chosen.objectId;
        card.version = chosen.current().version;
        return card;
    }

    private JsonElement cardGet(User u, JsonObject b) {
        Card card = resolveCard(u, s(b, "cardSerialNumber"));
        return o("exclusiveCard", cardJson(card), "exclusiveCards", new JsonArray());
    }

    private JsonObject cardJson(Card card) {
        return o("chatType", Store.CHAT_SINGLE, "extInfo", o("bg1", Store.img("card-" + card.objectId + "-front"),
                        "bg2", Store.img("card-" + card.objectId + "-back")),
                "objectId", card.objectId, "owned", card.owned, "version", card.version);
    }

    // ======================= voices (legacy list) =======================

    private JsonElement legacyVoiceList(User u) {
        JsonArray mine = new JsonArray(), others = new JsonArray(), system = new JsonArray();
        for (Voice v : u.voices) mine.add(voiceResource(v.voiceCode));
        for (User x : st.users.values())
            if (x != u) for (Voice v : x.voices) if (v.visibleType == Store.PUBLIC) others.add(voiceResource(v.voiceCode));
        for (Voice v : st.systemVoices) system.add(voiceResource(v.voiceCode));
        return o("myVoiceResources", mine, "otherVoiceResources", others, "systemVoiceResources", system);
    }

    private JsonElement legacyVoiceEdit(User u, JsonObject b) {
        String code = s(b, "voiceCode");
        Voice v = null;
        for (Voice x : u.voices) if (x.voiceCode.equals(code)) v = x;
        if (v == null) {
            if (u.voiceSlots <= 0) throw new Failure(1, "No custom voice slots left");
            v = new Voice();
            v.voiceCode = st.nextId("cv");
            v.extVoiceCode = v.voiceCode;
            v.custom = true;
            v.template = "Read this aloud in your own voice.";
            u.voices.add(v);
            u.voiceSlots--;
        }
        v.voiceName = s(b, "voiceName").isEmpty() ? "My voice" : s(b, "voiceName");
        v.visibleType = i(b, "visibleType", Store.PRIVATE);
        return o("voiceCode", v.voiceCode);
    }

    private JsonElement legacyVoicePrint(User u, JsonObject b) {
        String code = s(b, "voiceCode");
        Voice v = null;
        for (Voice x : u.voices) if (x.voiceCode.equals(code)) v = x;
        if (v == null) throw new Failure(1, "Unknown voice");
        byte[] audio;
        try {
            audio = java.util.Base64.getDecoder().decode(s(b, "audioBytes"));
        } catch (IllegalArgumentException e) {
            throw new Failure(1, "The recording could not be read");
        }
        Store.StoredFile f = new Store.StoredFile();
        f.bytes = audio;
        f.contentType = "audio/" + s(b, "audioFormat", "mp3");
        String path = "/standin/files/" + v.voiceCode + "." + s(b, "audioFormat", "mp3");
        st.files.put("www.app-host.example" + path, f);
        v.audioUrl = Store.BASE + path;
        v.template = s(b, "text", v.template);
        if (!s(b, "voiceName").isEmpty()) v.voiceName = s(b, "voiceName");
        return null;
    }

    // ======================= control modes =======================

    private JsonElement modelEdit(User u, JsonObject b) {
        JsonObject in = obj(b, "controlModel");
        String no = s(in, "modelNo");
        ControlModel m = st.models.get(no);
        if (m == null || no.isEmpty()) {
            m = new ControlModel();
            m.modelNo = st.nextId("cm");
            m.ownerId = u.id;
            st.models.put(m.modelNo, m);
        } else if (!u.id.equals(m.ownerId)) {
            throw new Failure(1, "Only the creator can change this mode");
        }
        m.modelName = s(in, "modelName").isEmpty() ? "My mode" : s(in, "modelName");
        m.musicUrl = s(in, "musicUrl");
        m.musicBgUrl = s(in, "musicBgUrl");
        m.productNo = s(in, "productNo");
        JsonObject info = obj(in, "commandInfo");
        if (info.has("productCommands") && info.get("productCommands").isJsonArray())
            m.productCommands = info.get("productCommands").deepCopy();
        if (info.has("controlModelCommands") && info.get("controlModelCommands").isJsonArray())
            m.controlModelCommands = info.get("controlModelCommands").deepCopy();
        return o("modelNo", m.modelNo);
    }

    private JsonObject plazaModelJson(ControlModel m, User viewer) {
        JsonElement pcs = m.productCommands != null ? m.productCommands.deepCopy() : new JsonArray();
        return o("authorAvatar", authorAvatar(m.ownerId), "authorNickName", authorName(m.ownerId),
                "collect", m.collectors.contains(viewer.id), "collectCount", m.collectors.size(),
                "commandInfo", o("productCommands", pcs), "controlModelName", m.modelName, "modelNo", m.modelNo,
                "musicBgUrl", m.musicBgUrl, "musicUrl", m.musicUrl, "mine", viewer.id.equals(m.ownerId),
                "modelName", m.modelName, "modelType", 1, "modelTypeDesc", "Custom", "usage", m.usage,
                "visibleType", m.visibleType, "isPlay", false, "tags", new JsonArray());
    }

    private JsonObject legacyModelJson(ControlModel m, User viewer) {
        JsonArray cmds = new JsonArray();
        if (m.controlModelCommands != null) cmds = m.controlModelCommands.getAsJsonArray().deepCopy();
        else if (m.productCommands != null)
            for (JsonElement pc : m.productCommands.getAsJsonArray()) if (pc.isJsonObject()) cmds.addAll(v1Commands(pc.getAsJsonObject()));
        return o("collect", m.collectors.contains(viewer.id), "commandInfo", o("controlModelCommands", cmds),
                "modelName", m.modelName, "modelNo", m.modelNo, "musicBgUrl", m.musicBgUrl, "musicUrl", m.musicUrl,
                "usage", m.usage, "modelType", 1, "modelTypeDesc", "Custom", "isPlay", false);
    }

    /** A rising-and-falling pattern on each of the product's functions. */
    private JsonObject productCommand(String deviceNo, int strength, int timeMs) {
        JsonArray funcs = new JsonArray();
        for (String code : new String[]{"01", "02"}) {
            JsonArray configs = new JsonArray();
            int[] levels = {Math.max(1, strength / 2), strength, Math.max(1, strength / 2)};
            for (int level : levels) configs.add(o("strength", Math.min(20, level), "time", timeMs / levels.length));
            funcs.add(o("commandConfigs", configs, "funcCode", code));
        }
        return o("deviceNo", deviceNo, "funcCommands", funcs, "globalTime", timeMs);
    }

    private JsonObject funcPattern(String deviceNo, String funcCode, int strength) {
        JsonArray configs = new JsonArray();
        configs.add(o("strength", Math.max(1, strength / 2), "time", 1000));
        configs.add(o("strength", strength, "time", 1000));
        return o("deviceNo", deviceNo, "funcCommands", arr(o("commandConfigs", configs, "funcCode", funcCode)),
                "globalTime", 2000);
    }

    /** The same pattern as frames the first-generation screens send: device, function, level, time (hex). */
    private static JsonArray v1Commands(JsonObject productCommand) {
        JsonArray out = new JsonArray();
        String dev = s(productCommand, "deviceNo");
        for (JsonElement f : list(productCommand, "funcCommands")) {
            if (!f.isJsonObject()) continue;
            String code = s(f.getAsJsonObject(), "funcCode");
            for (JsonElement cfg : list(f.getAsJsonObject(), "commandConfigs")) {
                if (!cfg.isJsonObject()) continue;
                int level = i(cfg.getAsJsonObject(), "strength", 0), time = i(cfg.getAsJsonObject(), "time", 0);
                out.add(o("command", dev + code + String.format("%02x", level & 0xff) + "05", "strength", level,
                        "time", time, "deviceNo", dev, "strengthCommand", String.format("%02x", level & 0xff),
                        "timeCommand", "05", "click", false));
            }
        }
        return out;
    }

    private static int strengthFor(String text) {
        String t = text.toLowerCase(Locale.ROOT);
        if (t.matches(".*(strong|harder|more|faster|用力|强|快).*")) return 16;
        if (t.matches(".*(soft|gentle|slow|less|轻|慢|弱).*")) return 4;
        return 8;
    }

    // ======================= orders =======================

    private JsonObject order(User u, String kind, String code, int payType, int points) {
        String amount = null, subject = null;
        if (kind.equals("member")) {
            for (Map<String, Object> p : st.memberProducts) if (p.get("code").equals(code)) {
                amount = (String) p.get("amount");
                subject = (String) p.get("name");
            }
        } else if (kind.equals("voice")) {
            for (Map<String, Object> p : st.voiceProducts) if (p.get("code").equals(code)) {
                amount = (String) p.get("amount");
                subject = (String) p.get("name");
            }
        } else {
            for (Map<String, Object> p : st.pointsPackages) if (((Integer) p.get("points")) == points) {
                amount = (String) p.get("price");
                subject = (String) p.get("name");
            }
            if (amount == null) {
                amount = String.format(Locale.ROOT, "%.2f", points * 0.06);
                subject = points + " points";
            }
        }
        if (amount == null) throw new Failure(1, "Unknown product");
        Order ord = new Order();
        do {
            ord.orderNo = "OD" + st.nextNumber() + Store.digits(4);
        } while (ord.orderNo.contains("401"));
        ord.kind = kind;
        ord.code = code;
        ord.payType = payType;
        ord.points = points;
        ord.amount = amount;
        u.orders.put(ord.orderNo, ord);
        String orderStr;
        if (payType == 2) {
            String biz = o("out_trade_no", ord.orderNo, "total_amount", amount, "subject", subject,
                    "product_code", "QUICK_MSECURITY_PAY").toString();
            // The query copies the layout of Alipay's app-pay order string, but app_id and sign
            // are fixed text. Alipay requires an RSA2 signature over these fields, so the real
            // Alipay SDK would not complete a payment from it; the order exists only in u.orders.
            orderStr = "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&version=1.0&sign_type=RSA2"
                    + "&timestamp=" + URLEncoder.encode(Store.time(ord.createdAt), StandardCharsets.UTF_8)
                    + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&sign=standin";
        } else {
            // These WeChat Pay launch fields likewise carry fixed appid, partnerid and sign
            // values, where WeChat Pay verifies a real signature, so no real payment can follow;
            // pay/pullResult also never reports success for these orders.
            orderStr = o("appid", "wxstandin", "noncestr", Store.token(), "packageStr", "Sign=WXPay",
                    "partnerid", "standin", "prepayid", "wx" + ord.orderNo, "sign", "standin",
                    "timestamp", String.valueOf(ord.createdAt / 1000)).toString();
        }
        return o("orderStr", orderStr, "orderNo", ord.orderNo);
    }

    // ======================= JSON helpers =======================

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
        return o;
    }

    static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(json(x));
        return a;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), json(e.getValue()));
            return o;
        }
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String s(JsonObject b, String k) {
        return s(b, k, "");
    }

    static String s(JsonObject b, String k, String def) {
        JsonElement e = b == null ? null : b.get(k);
        if (e == null || e.isJsonNull()) return def;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    static int i(JsonObject b, String k, int def) {
        JsonElement e = b == null ? null : b.get(k);
        try {
            return e == null || e.isJsonNull() ? def : e.getAsInt();
        } catch (RuntimeException ex) {
            return def;
        }
    }

    static long l(JsonObject b, String k) {
        JsonElement e = b == null ? null : b.get(k);
        return e == null || e.isJsonNull() ? 0 : asLong(e);
    }

    static long asLong(JsonElement e) {
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static boolean bool(JsonObject b, String k) {
        JsonElement e = b == null ? null : b.get(k);
        try {
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        } catch (RuntimeException ex) {
            return false;
        }
    }

    static JsonObject obj(JsonObject b, String k) {
        JsonElement e = b == null ? null : b.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray list(JsonObject b, String k) {
        JsonElement e = b == null ? null : b.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) out.add(e.getAsString());
        return out;
    }

    /** {page (from 1), size}, read from whichever paging keys the caller used. */
    static int[] paging(JsonObject b) {
        JsonObject p = b.has("pageInfo") && b.get("pageInfo").isJsonObject() ? obj(b, "pageInfo") : b;
        int page = 0;
        for (String k : new String[]{"currentPage", "pageNum", "pageNo", "page", "current"})
            if (page <= 0) page = i(p, k, 0);
        int size = 0;
        for (String k : new String[]{"pageSize", "size", "num", "offset"})
            if (size <= 0) size = i(p, k, 0);
        return new int[]{Math.max(1, page), size <= 0 ? 100 : size};
    }

    static <T> List<T> page(List<T> all, JsonObject b) {
        int[] p = paging(b);
        int from = Math.min(all.size(), (p[0] - 1) * p[1]);
        return all.subList(from, Math.min(all.size(), from + p[1]));
    }

    static JsonObject pageInfo(JsonObject b, int total) {
        int[] p = paging(b);
        return o("begin", String.valueOf((p[0] - 1) * p[1]), "currentPage", p[0], "offset", p[1], "pageSize", p[1],
                "totalItem", total, "totalPage", (total + p[1] - 1) / p[1]);
    }
}
