// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the service cannot be reached, so an
// in-process store keeps messages and hands them to the account they are for.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.StandInMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "server" and the "client" in one: every message sent is stored (a copy per message, keyed by
 * uuid) with whether its receiver has got it yet. A message for the logged-in account reaches the
 * receive observers at once; one for another account waits until that account logs in here. History
 * and recent contacts are what the logged-in account sent or received. Observers and callbacks run
 * on the main thread.
 */
final class StandInNim implements AuthService, AuthServiceObserver, SdkLifecycleObserver, MsgService,
        MsgServiceObserve, UserService {

    private static final StandInNim INSTANCE = new StandInNim();

    private final Handler main = new Handler(Looper.getMainLooper());

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<Boolean>> initObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> statusMsgObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<RecentContact>> recentDeletedObservers = new CopyOnWriteArrayList<>();

    /** All messages in send order, by uuid. */
    private final LinkedHashMap<String, Record> records = new LinkedHashMap<>();
    /** owner account -> contact -> unread count. */
    private final Map<String, Map<String, Integer>> unread = new HashMap<>();
    /** owner account -> contact -> time the conversation was deleted from the recent list. */
    private final Map<String, Map<String, Long>> deletedRecents = new HashMap<>();
    private final Map<String, Profile> profiles = new HashMap<>();

    private boolean sdkInitialized;
    private LoginInfo configuredLogin;
    private String account;

    private StandInNim() {
    }

    static StandInNim get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    <T> T service(Class<T> type) {
        if (type.isInstance(this)) {
            return (T) this;
        }
        // A class this object does not implement throws here, whereas the NIM SDK hands out many
        // more services than these, such as team and system-message services.
        throw new IllegalArgumentException("no such NIM service in the stand-in: " + type.getName());
    }

    // ------------------------------------------------------------------ SDK lifecycle

    synchronized void config(LoginInfo loginInfo) {
        configuredLogin = loginInfo;
    }

    void initSdk() {
        LoginInfo autoLogin;
        synchronized (this) {
            if (sdkInitialized) {
                return;
            }
            sdkInitialized = true;
            autoLogin = configuredLogin;
        }
        for (Observer<Boolean> o : initObservers) {
            main.post(() -> o.onEvent(Boolean.TRUE));
        }
        if (autoLogin != null) {
            login(autoLogin);
        }
    }

    @Override
    public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
        if (!register) {
            initObservers.remove(observer);
            return;
        }
        initObservers.add(observer);
        boolean done;
        synchronized (this) {
            done = sdkInitialized;
        }
        if (done) {
            main.post(() -> observer.onEvent(Boolean.TRUE));
        }
    }

    // ------------------------------------------------------------------ auth

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        StandInFuture<LoginInfo> future = new StandInFuture<>();
        main.post(() -> {
            if (future.isAborted()) {
                return;
            }
            // The only check on the login is that the account and token are not blank, so any
            // non-blank pair logs in at once, whereas the NIM SDK has its server verify the token
            // before reporting LOGINED.
            if (info == null || isBlank(info.getAccount()) || isBlank(info.getToken())) {
                setStatus(StatusCode.PWD_ERROR);
                future.fail(ResponseCode.RES_EUNAUTHORIZED);
                return;
            }
            setStatus(StatusCode.LOGINING);
            List<IMMessage> waiting;
            synchronized (this) {
                account = info.getAccount();
                waiting = takeUndelivered(account);
            }
            setStatus(StatusCode.LOGINED);
            future.succeed(info);
            if (!waiting.isEmpty()) {
                deliver(waiting);
            }
        });
        return future;
    }

    @Override
    public void logout() {
        synchronized (this) {
            if (account == null) {
                return;
            }
            account = null;
        }
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            statusObservers.add(observer);
        } else {
            statusObservers.remove(observer);
        }
    }

    private void setStatus(StatusCode code) {
        for (Observer<StatusCode> o : statusObservers) {
            main.post(() -> o.onEvent(code));
        }
    }

    // ------------------------------------------------------------------ messages

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        StandInFuture<Void> future = new StandInFuture<>();
        if (!(msg instanceof StandInMessage)) {
            future.raise(new IllegalArgumentException("not a message built by MessageBuilder"));
            return future;
        }
        StandInMessage message = (StandInMessage) msg;
        String from;
        synchronized (this) {
            from = account;
            if (from != null) {
                message.setFromAccount(from);
                if (!resend || !records.containsKey(message.getUuid())) {
                    message.setTime(System.currentTimeMillis());
                }
                // Stored at once (as the real SDK writes its local database before sending), so an
                // updateIMMessage right after sendMessage finds it.
                records.put(message.getUuid(), new Record(message.copy()));
            }
        }
        if (from == null) {
            future.fail(ResponseCode.RES_ENOT_LOGGED_IN);
            return future;
        }
        main.post(() -> {
            String receiver = message.getSessionId();
            List<IMMessage> forMe = new ArrayList<>();
            List<RecentContact> changed = new ArrayList<>();
            synchronized (this) {
                Record record = records.get(message.getUuid());
                if (record != null && message.countsUnread() && !from.equals(receiver)) {
                    Map<String, Integer> counts = unread.computeIfAbsent(receiver, k -> new HashMap<>());
                    counts.merge(from, 1, Integer::sum);
                }
                if (record != null && receiver.equals(account)) {
                    record.delivered = true;
                    forMe.add(record.message.copy());
                }
                if (from.equals(account)) {
                    RecentContact rc = recentContact(from, receiver);
                    if (rc != null) {
                        changed.add(rc);
                    }
                }
            }
            future.succeed(null);
            for (Observer<IMMessage> o : statusMsgObservers) {
                o.onEvent(message);
            }
            if (!changed.isEmpty()) {
                for (Observer<List<RecentContact>> o : recentObservers) {
                    o.onEvent(new ArrayList<>(changed));
                }
            }
            if (!forMe.isEmpty()) {
                deliver(forMe);
            }
        });
        return future;
    }

    /** Messages for this account that it has not received yet; they count as received from now on. */
    private List<IMMessage> takeUndelivered(String owner) {
        List<IMMessage> out = new ArrayList<>();
        for (Record r : records.values()) {
            if (!r.delivered && owner.equals(r.message.getSessionId())) {
                r.delivered = true;
                out.add(r.message.copy());
            }
        }
        return out;
    }

    /** Hands messages to the receive observers, then tells the recent-contact observers. */
    private void deliver(List<IMMessage> messages) {
        List<RecentContact> changed = new ArrayList<>();
        synchronized (this) {
            if (account != null) {
                List<String> seen = new ArrayList<>();
                for (IMMessage m : messages) {
                    String from = m.getFromAccount();
                    if (!seen.contains(from)) {
                        seen.add(from);
                        RecentContact rc = recentContact(account, from);
                        if (rc != null) {
                            changed.add(rc);
                        }
                    }
                }
            }
        }
        main.post(() -> {
            for (Observer<List<IMMessage>> o : receiveObservers) {
                o.onEvent(new ArrayList<>(messages));
            }
            if (!changed.isEmpty()) {
                for (Observer<List<RecentContact>> o : recentObservers) {
                    o.onEvent(new ArrayList<>(changed));
                }
            }
        });
    }

    @Override
    public void updateIMMessage(IMMessage msg) {
        if (!(msg instanceof StandInMessage)) {
            return;
        }
        StandInMessage message = (StandInMessage) msg;
        synchronized (this) {
            Record record = records.get(message.getUuid());
            if (record != null) {
                record.message = message.copy();
            }
        }
    }

    /** True when the owner sent or has received the record's message and it is kept in history. */
    private boolean visibleTo(Record r, String owner) {
        StandInMessage m = r.message;
        if (!m.persists()) {
            return false;
        }
        return owner.equals(m.getFromAccount()) || (r.delivered && owner.equals(m.getSessionId()));
    }

    private static String otherSide(StandInMessage m, String owner) {
        return owner.equals(m.getFromAccount()) ? m.getSessionId() : m.getFromAccount();
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                int limit, boolean asc) {
        StandInFuture<List<IMMessage>> future = new StandInFuture<>();
        if (!(anchor instanceof StandInMessage)) {
            future.raise(new IllegalArgumentException("anchor not built by MessageBuilder"));
            return future;
        }
        StandInMessage a = (StandInMessage) anchor;
        List<StandInMessage> found = new ArrayList<>();
        synchronized (this) {
            if (account == null) {
                future.fail(ResponseCode.RES_ENOT_LOGGED_IN);
                return future;
            }
            for (Record r : records.values()) {
                StandInMessage m = r.message;
                if (m.getUuid().equals(a.getUuid()) || !visibleTo(r, account)
                        || !a.getSessionId().equals(otherSide(m, account))) {
                    continue;
                }
                boolean older = m.getTime() <= a.getTime();
                if ((direction == QueryDirectionEnum.QUERY_OLD) == older) {
                    found.add(m.copy());
                }
            }
        }
        found.sort(Comparator.comparingLong(StandInMessage::getTime));
        if (limit > 0 && found.size() > limit) {
            found = direction == QueryDirectionEnum.QUERY_OLD
                    ? new ArrayList<>(found.subList(found.size() - limit, found.size()))
                    : new ArrayList<>(found.subList(0, limit));
        }
        if (!asc) {
            Collections.reverse(found);
        }
        future.succeed(new ArrayList<>(found));
        return future;
    }

    // ------------------------------------------------------------------ recent contacts

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        StandInFuture<List<RecentContact>> future = new StandInFuture<>();
        List<RecentContact> list = new ArrayList<>();
        synchronized (this) {
            if (account != null) {
                List<String> contacts = new ArrayList<>();
                for (Record r : records.values()) {
                    if (visibleTo(r, account)) {
                        String other = otherSide(r.message, account);
                        if (!contacts.contains(other)) {
                            contacts.add(other);
                        }
                    }
                }
                for (String contact : contacts) {
                    RecentContact rc = recentContact(account, contact);
                    if (rc != null) {
                        list.add(rc);
                    }
                }
            }
        }
        list.sort((x, y) -> Long.compare(y.getTime(), x.getTime()));
        future.succeed(list);
        return future;
    }

    /** The conversation as the owner sees it, or null when it has no message or was deleted since. */
    private RecentContact recentContact(String owner, String contact) {
        Record last = null;
        for (Record r : records.values()) {
            if (visibleTo(r, owner) && contact.equals(otherSide(r.message, owner))
                    && (last == null || r.message.getTime() >= last.message.getTime())) {
                last = r;
            }
        }
        if (last == null) {
            return null;
        }
        Long deletedAt = deletedRecents.getOrDefault(owner, Collections.emptyMap()).get(contact);
        if (deletedAt != null && last.message.getTime() <= deletedAt) {
            return null;
        }
        int count = unread.getOrDefault(owner, Collections.emptyMap()).getOrDefault(contact, 0);
        String content = last.message.getContent();
        return new Recent(contact, content != null ? content : "", last.message.getTime(), count,
                last.message.getSessionType());
    }

    @Override
    public InvocationFuture<Void> clearUnreadCount(String contact, SessionTypeEnum sessionType) {
        StandInFuture<Void> future = new StandInFuture<>();
        RecentContact changed;
        synchronized (this) {
            if (account == null) {
                future.fail(ResponseCode.RES_ENOT_LOGGED_IN);
                return future;
            }
            Map<String, Integer> counts = unread.get(account);
            Integer before = counts != null ? counts.remove(contact) : null;
            changed = before != null && before > 0 ? recentContact(account, contact) : null;
        }
        future.succeed(null);
        if (changed != null) {
            for (Observer<List<RecentContact>> o : recentObservers) {
                main.post(() -> o.onEvent(new ArrayList<>(Collections.singletonList(changed))));
            }
        }
        return future;
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        if (recent == null) {
            return;
        }
        synchronized (this) {
            if (account == null) {
                return;
            }
            deletedRecents.computeIfAbsent(account, k -> new HashMap<>())
                    .put(recent.getContactId(), Math.max(recent.getTime(), System.currentTimeMillis()));
            Map<String, Integer> counts = unread.get(account);
            if (counts != null) {
                counts.remove(recent.getContactId());
            }
        }
        for (Observer<RecentContact> o : recentDeletedObservers) {
            main.post(() -> o.onEvent(recent));
        }
    }

    // ------------------------------------------------------------------ observers

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        update(receiveObservers, observer, register);
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        update(statusMsgObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        update(recentObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        update(recentDeletedObservers, observer, register);
    }

    private static <T> void update(List<T> list, T observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    // ------------------------------------------------------------------ users

    @Override
    public synchronized UserInfo getUserInfo(String userAccount) {
        // This returns a profile only for an account that has called updateUserInfo in this
        // process and null for every other account, whereas the NIM SDK returns what its cache
        // holds and fills that cache from the server through fetchUserInfo.
        Profile p = profiles.get(userAccount);
        return p == null ? null : new Profile(p.name, p.avatar);
    }

    @Override
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        StandInFuture<Void> future = new StandInFuture<>();
        synchronized (this) {
            if (account == null) {
                future.fail(ResponseCode.RES_ENOT_LOGGED_IN);
                return future;
            }
            Profile old = profiles.get(account);
            String name = old != null ? old.name : null;
            String avatar = old != null ? old.avatar : null;
            if (fields != null) {
                // Only Name and AVATAR are read here and any other field in the map is dropped,
                // whereas the NIM SDK saves every field it is given; a null value is stored here
                // as the text "null" because of String.valueOf.
                if (fields.containsKey(UserInfoFieldEnum.Name)) {
                    name = String.valueOf(fields.get(UserInfoFieldEnum.Name));
                }
                if (fields.containsKey(UserInfoFieldEnum.AVATAR)) {
                    avatar = String.valueOf(fields.get(UserInfoFieldEnum.AVATAR));
                }
            }
            profiles.put(account, new Profile(name, avatar));
        }
        future.succeed(null);
        return future;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    // ------------------------------------------------------------------ records

    private static final class Record {
        StandInMessage message;
        boolean delivered;

        Record(StandInMessage message) {
            this.message = message;
        }
    }

    private static final class Recent implements RecentContact {
        private final String contactId;
        private final String content;
        private final long time;
        private final int unreadCount;
        private final SessionTypeEnum sessionType;

        Recent(String contactId, String content, long time, int unreadCount, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.content = content;
            this.time = time;
            this.unreadCount = unreadCount;
            this.sessionType = sessionType;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }
    }

    private static final class Profile implements UserInfo {
        final String name;
        final String avatar;

        Profile(String name, String avatar) {
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }
}
