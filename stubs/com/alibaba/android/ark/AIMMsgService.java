// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served.
// The engine keeps conversations and messages in memory in this process (AIMStore); nothing
// goes over the network. Only the members the app's adapter calls.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Messages of the signed-in user: send, resend, list, read, recall, local extensions, listeners. */
public class AIMMsgService {
    private final AIMUserId userId;
    private final ArrayList<AIMMsgListener> msgListeners = new ArrayList<>();
    private final ArrayList<AIMMsgChangeListener> changeListeners = new ArrayList<>();

    AIMMsgService(AIMUserId userId) {
        this.userId = userId;
        AIMStore.register(this);
    }

    /** The message is stored with a sent status, the sender is answered, then the listeners are told. */
    public void SendMessage(AIMMsgSendMessage params, AIMMsgSendMsgListener listener, HashMap<String, String> userData) {
        if (params == null || params.cid == null || params.cid.isEmpty() || params.content == null) {
            if (listener != null) listener.OnFailure(new AIMError(-1, "invalid message", "SendMessage: cid or content missing"));
            return;
        }
        AIMConversation conv = AIMStore.conversation(params.cid);
        if (conv != null && conv.status != AIMConvStatus.CONV_STATUS_NORMAL) {
            if (listener != null) listener.OnFailure(new AIMError(-2, "conversation not available", "SendMessage: " + conv.status));
            return;
        }
        AIMMessage m = new AIMMessage();
        m.cid = params.cid;
        m.localid = params.localid != null && !params.localid.isEmpty() ? params.localid : AIMStore.nextId("local-");
        m.sender = userId;
        m.isRead = true;
        m.content = params.content;
        fillMedia(params.content);
        if (params.extension != null) m.extension.putAll(params.extension);
        if (params.localExtension != null) m.localExtension.putAll(params.localExtension);
        m.status = AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
        if (listener != null) listener.OnProgress(1.0);
        AIMStore.add(m);
        if (listener != null) listener.OnSuccess(m);
    }

    /** A sent image or voice keeps its path or URL as its media id. */
    private static void fillMedia(AIMMsgContent c) {
        if (c.imageContent != null && c.imageContent.mediaId == null) {
            AIMMsgImageContent i = c.imageContent;
            i.mediaId = first(i.originalUrl, i.uploadPath, i.localPath);
        }
        if (c.audioContent != null && c.audioContent.mediaId == null) {
            AIMMsgAudioContent a = c.audioContent;
            a.mediaId = first(a.url, a.uploadPath, a.localPath);
        }
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return null;
    }

    public void ResendMessage(AIMMsgReSendMessage params, AIMMsgReSendMsgListener listener, HashMap<String, String> userData) {
        AIMMessage m = params == null ? null : AIMStore.findByLocalId(params.cid, params.localid);
        if (m == null) {
            if (listener != null) listener.OnFailure(new AIMError(-1, "message not found", "ResendMessage"));
            return;
        }
        if (params.extension != null) m.extension.putAll(params.extension);
        m.status = AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
        if (listener != null) listener.OnProgress(1.0);
        notifyChange(one(m), Change.STATUS);
        if (listener != null) listener.OnSuccess(m);
    }

    /** Up to count messages older than cursor, oldest first; hasMore when older ones remain. */
    public void ListPreviousLocalMsgs(String cid, long cursor, int count, AIMMsgListLocalMsgsListener listener) {
        ArrayList<AIMMessage> page = new ArrayList<>();
        boolean hasMore = page(cid, cursor, count, page);
        listener.OnSuccess(page, hasMore);
    }

    public void ListPreviousMsgs(String cid, long cursor, int count, AIMMsgListPreviousMsgsListener listener) {
        ArrayList<AIMMessage> page = new ArrayList<>();
        boolean hasMore = page(cid, cursor, count, page);
        listener.OnSuccess(page, hasMore);
    }

    private static boolean page(String cid, long cursor, int count, ArrayList<AIMMessage> out) {
        ArrayList<AIMMessage> older = new ArrayList<>();
        for (AIMMessage m : AIMStore.messages(cid)) if (m.createdAt < cursor) older.add(m);
        int from = Math.max(0, older.size() - Math.max(count, 0));
        out.addAll(older.subList(from, older.size()));
        return from > 0;
    }

    public void UpdateMessageToRead(String cid, List<String> mids) {
        ArrayList<AIMMessage> changed = new ArrayList<>();
        String fullCid = cid;
        if (AIMStore.conversation(cid) == null) {
            for (AIMConversation c : AIMStore.conversations()) if (c.cid.startsWith(cid + "@")) fullCid = c.cid;
        }
        for (AIMMessage m : AIMStore.messages(fullCid)) {
            if (!m.isRead && mids != null && mids.contains(m.mid)) {
                m.isRead = true;
                changed.add(m);
            }
        }
        if (changed.isEmpty()) return;
        AIMStore.recount(fullCid);
        notifyChange(changed, Change.READ);
        notifyChange(changed, Change.UNREAD);
        AIMConversation conv = AIMStore.conversation(fullCid);
        if (conv != null) {
            ArrayList<AIMConversation> convs = new ArrayList<>();
            convs.add(conv);
            for (AIMConvService s : AIMStore.convServices()) s.notifyRedPoint(convs);
        }
    }

    public void UpdateLocalExtension(ArrayList<AIMMsgLocalExtensionUpdateInfo> infos, AIMMsgUpdateLocalExtensionListener listener) {
        ArrayList<AIMMessage> changed = new ArrayList<>();
        if (infos != null) {
            for (AIMMsgLocalExtensionUpdateInfo info : infos) {
                AIMMessage m = AIMStore.findByLocalId(info.cid, info.localid);
                if (m == null) continue;
                if (info.extension != null) m.localExtension.putAll(info.extension);
                changed.add(m);
            }
        }
        if (changed.isEmpty() && infos != null && !infos.isEmpty()) {
            if (listener != null) listener.OnFailure(new AIMError(-1, "message not found", "UpdateLocalExtension"));
            return;
        }
        notifyChange(changed, Change.LOCAL_EXTENSION);
        if (listener != null) listener.OnSuccess();
    }

    /** Only the sender may recall a message; it stays in the list marked as recalled. */
    public void RecallMessage(String cid, String mid, AIMMsgRecallMsgListener listener) {
        AIMMessage m = AIMStore.findByMid(cid, mid);
        if (m == null) {
            if (listener != null) listener.OnFailure(new AIMError(-1, "message not found", "RecallMessage"));
            return;
        }
        if (m.sender != null && !m.sender.equals(userId)) {
            if (listener != null) listener.OnFailure(new AIMError(-3, "no permission", "RecallMessage: not the sender"));
            return;
        }
        m.isRecall = true;
        AIMStore.recount(cid);
        if (listener != null) listener.OnSuccess();
        for (AIMMsgService s : AIMStore.msgServices()) s.notifyChange(one(m), Change.RECALL);
    }

    public synchronized void AddMsgListener(AIMMsgListener l) { if (l != null && !msgListeners.contains(l)) msgListeners.add(l); }
    public synchronized void RemoveMsgListener(AIMMsgListener l) { msgListeners.remove(l); }
    public synchronized void RemoveAllMsgListener() { msgListeners.clear(); }
    public synchronized void AddMsgChangeListener(AIMMsgChangeListener l) { if (l != null && !changeListeners.contains(l)) changeListeners.add(l); }
    public synchronized void RemoveMsgChangeListener(AIMMsgChangeListener l) { changeListeners.remove(l); }
    public synchronized void RemoveAllMsgChangeListener() { changeListeners.clear(); }

    void notifyAdded(ArrayList<AIMNewMessage> added) {
        ArrayList<AIMMsgListener> ls;
        synchronized (this) { ls = new ArrayList<>(msgListeners); }
        for (AIMMsgListener l : ls) l.OnAddedMessages(added);
    }

    enum Change { STATUS, READ, UNREAD, RECALL, LOCAL_EXTENSION }

    void notifyChange(ArrayList<AIMMessage> msgs, Change change) {
        ArrayList<AIMMsgChangeListener> ls;
        synchronized (this) { ls = new ArrayList<>(changeListeners); }
        for (AIMMsgChangeListener l : ls) {
            switch (change) {
                case STATUS: l.OnMsgStatusChanged(msgs); break;
                case READ: l.OnMsgReadStatusChanged(msgs); break;
                case UNREAD: l.OnMsgUnreadCountChanged(msgs); break;
                case RECALL: l.OnMsgRecalled(msgs); break;
                case LOCAL_EXTENSION: l.OnMsgLocalExtensionChanged(msgs); break;
            }
        }
    }

    private static ArrayList<AIMMessage> one(AIMMessage m) {
        ArrayList<AIMMessage> list = new ArrayList<>();
        list.add(m);
        return list;
    }
}
