// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served.
// The engine keeps conversations and messages in memory in this process (AIMStore); nothing
// goes over the network. Only the members the app's adapter calls, plus AIMStore for tests.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** The process-wide memory of the stand-in engine: conversations by cid and their messages, oldest first. */
public final class AIMStore {
    private static final LinkedHashMap<String, AIMConversation> CONVS = new LinkedHashMap<>();
    private static final HashMap<String, ArrayList<AIMMessage>> MSGS = new HashMap<>();
    private static final ArrayList<AIMMsgService> MSG_SERVICES = new ArrayList<>();
    private static final ArrayList<AIMConvService> CONV_SERVICES = new ArrayList<>();
    private static final AtomicLong SEQ = new AtomicLong(1);
    private static long lastTime;

    private AIMStore() {}

    static synchronized String nextId(String prefix) {
        return prefix + SEQ.getAndIncrement();
    }

    /** Strictly increasing times, so messages sent in the same millisecond keep their order. */
    static synchronized long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    /** Adds a conversation (or returns the one with that cid) and tells the conversation listeners. */
    public static AIMConversation createConversation(String cid, String title, AIMUserId owner, HashMap<String, String> extension) {
        AIMConversation conv;
        synchronized (AIMStore.class) {
            conv = CONVS.get(cid);
            if (conv != null) return conv;
            conv = new AIMConversation();
            conv.cid = cid;
            conv.title = title;
            conv.ownerUid = owner;
            if (owner != null) conv.userids.add(owner);
            conv.memberCount = conv.userids.size();
            if (extension != null) conv.extension.putAll(extension);
            conv.createdAt = now();
            conv.modifyTime = conv.createdAt;
            CONVS.put(cid, conv);
            MSGS.put(cid, new ArrayList<AIMMessage>());
        }
        ArrayList<AIMConversation> list = new ArrayList<>();
        list.add(conv);
        for (AIMConvService s : convServices()) s.notifyAdded(list);
        return conv;
    }

    /** A message from another member arriving in a conversation: stored unread, then listeners are told. */
    public static AIMMessage receiveMessage(String cid, AIMUserId sender, AIMMsgContent content, HashMap<String, String> extension) {
        AIMMessage m = new AIMMessage();
        m.cid = cid;
        m.sender = sender;
        m.content = content;
        if (extension != null) m.extension.putAll(extension);
        m.isRead = false;
        m.status = AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
        add(m);
        return m;
    }

    public static synchronized void clear() {
        CONVS.clear();
        MSGS.clear();
    }

    static void add(AIMMessage m) {
        AIMConversation conv = conversation(m.cid);
        if (conv == null) conv = createConversation(m.cid, "", m.sender, null);
        synchronized (AIMStore.class) {
            if (m.mid == null) m.mid = nextId("mid-");
            if (m.localid == null) m.localid = nextId("local-");
            if (m.createdAt == 0) m.createdAt = now();
            MSGS.get(m.cid).add(m);
            conv.lastMsg = m;
            conv.modifyTime = m.createdAt;
            if (!m.isRead) conv.redPoint++;
        }
        ArrayList<AIMNewMessage> added = new ArrayList<>();
        added.add(new AIMNewMessage(m));
        ArrayList<AIMConversation> convs = new ArrayList<>();
        convs.add(conv);
        for (AIMMsgService s : msgServices()) s.notifyAdded(added);
        for (AIMConvService s : convServices()) s.notifyLastMessage(convs, !m.isRead);
    }

    static synchronized AIMConversation conversation(String cid) {
        return CONVS.get(cid);
    }

    static synchronized ArrayList<AIMConversation> conversations() {
        ArrayList<AIMConversation> list = new ArrayList<>(CONVS.values());
        java.util.Collections.sort(list, (a, b) -> Long.compare(b.modifyTime, a.modifyTime));
        return list;
    }

    static synchronized boolean removeConversation(String cid) {
        MSGS.remove(cid);
        return CONVS.remove(cid) != null;
    }

    static synchronized ArrayList<AIMMessage> messages(String cid) {
        ArrayList<AIMMessage> list = MSGS.get(cid);
        return list == null ? new ArrayList<AIMMessage>() : new ArrayList<>(list);
    }

    static synchronized AIMMessage findByLocalId(String cid, String localid) {
        for (AIMMessage m : messages(cid)) if (m.localid != null && m.localid.equals(localid)) return m;
        return null;
    }

    static synchronized AIMMessage findByMid(String cid, String mid) {
        for (AIMMessage m : messages(cid)) if (m.mid != null && m.mid.equals(mid)) return m;
        return null;
    }

    /** The unread count of a conversation is the number of its messages not yet read. */
    static synchronized void recount(String cid) {
        AIMConversation conv = CONVS.get(cid);
        if (conv == null) return;
        int n = 0;
        for (AIMMessage m : messages(cid)) if (!m.isRead && !m.isRecall) n++;
        conv.redPoint = n;
    }

    static synchronized void clearMessages(String cid) {
        ArrayList<AIMMessage> list = MSGS.get(cid);
        if (list != null) list.clear();
        AIMConversation conv = CONVS.get(cid);
        if (conv != null) {
            conv.lastMsg = null;
            conv.redPoint = 0;
        }
    }

    static synchronized void register(AIMMsgService s) { if (!MSG_SERVICES.contains(s)) MSG_SERVICES.add(s); }
    static synchronized void register(AIMConvService s) { if (!CONV_SERVICES.contains(s)) CONV_SERVICES.add(s); }
    static synchronized void unregister(Object s) { MSG_SERVICES.remove(s); CONV_SERVICES.remove(s); }
    static synchronized List<AIMMsgService> msgServices() { return new ArrayList<>(MSG_SERVICES); }
    static synchronized List<AIMConvService> convServices() { return new ArrayList<>(CONV_SERVICES); }
}
