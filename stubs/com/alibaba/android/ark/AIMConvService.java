// Stand-in for the AIM / DingTalk IM SDK (com.alibaba.android.ark), which is not served.
// The engine keeps conversations and messages in memory in this process (AIMStore); nothing
// goes over the network. Only the members the app's adapter calls.
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

/** Conversations of the signed-in user: create, list, get, remove, clear, unread counts, listeners. */
public class AIMConvService {
    private final AIMUserId userId;
    private final ArrayList<AIMConvChangeListener> listeners = new ArrayList<>();

    AIMConvService(AIMUserId userId) {
        this.userId = userId;
        AIMStore.register(this);
    }

    /** Creates a group conversation owned by the signed-in user (or answers the existing one). */
    public void CreateGroupConversation(String cid, String title, HashMap<String, String> extension, AIMConvGetSingleConvListener listener) {
        if (cid == null || cid.isEmpty()) {
            if (listener != null) listener.OnFailure(new AIMError(-1, "empty cid", "CreateGroupConversation"));
            return;
        }
        AIMConversation conv = AIMStore.createConversation(cid, title, userId, extension);
        if (listener != null) listener.OnSuccess(conv);
    }

    /** Conversations, most recently changed first. */
    public void ListLocalConversationsWithOffset(int offset, int count, AIMConvListListener listener) {
        ArrayList<AIMConversation> all = AIMStore.conversations();
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = Math.min(from + Math.max(count, 0), all.size());
        listener.OnSuccess(new ArrayList<>(all.subList(from, to)));
    }

    public void GetConversation(String cid, AIMConvGetSingleConvListener listener) {
        AIMConversation conv = AIMStore.conversation(cid);
        if (conv == null) listener.OnFailure(new AIMError(-1, "conversation not found", "GetConversation " + cid));
        else listener.OnSuccess(conv);
    }

    public void Remove(ArrayList<String> cids, AIMConvServiceCompleteListener listener) {
        ArrayList<String> removed = new ArrayList<>();
        if (cids != null) for (String cid : cids) if (AIMStore.removeConversation(cid)) removed.add(cid);
        if (removed.isEmpty()) {
            if (listener != null) listener.OnFailure(new AIMError(-1, "conversation not found", "Remove"));
            return;
        }
        for (AIMConvService s : AIMStore.convServices()) s.notifyRemoved(removed);
        if (listener != null) listener.OnSuccess();
    }

    public void ClearMessages(String cid) {
        AIMStore.clearMessages(cid);
        AIMConversation conv = AIMStore.conversation(cid);
        if (conv != null) notifyLastMessage(one(conv), true);
    }

    /** Marks every message of the conversation read; the unread count becomes 0. */
    public void ClearRedPoint(String cid) {
        AIMConversation conv = AIMStore.conversation(cid);
        if (conv == null) return;
        for (AIMMessage m : AIMStore.messages(cid)) m.isRead = true;
        AIMStore.recount(cid);
        for (AIMConvService s : AIMStore.convServices()) s.notifyRedPoint(one(conv));
    }

    public synchronized void AddConvChangeListener(AIMConvChangeListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }
    public synchronized void RemoveConvChangeListener(AIMConvChangeListener l) { listeners.remove(l); }
    public synchronized void RemoveAllConvChangeListener() { listeners.clear(); }

    private synchronized ArrayList<AIMConvChangeListener> listeners() { return new ArrayList<>(listeners); }

    void notifyAdded(ArrayList<AIMConversation> convs) {
        for (AIMConvChangeListener l : listeners()) l.OnAddedConversations(convs);
    }

    void notifyRemoved(ArrayList<String> cids) {
        for (AIMConvChangeListener l : listeners()) l.OnRemovedConversations(cids);
    }

    void notifyLastMessage(ArrayList<AIMConversation> convs, boolean redPointChanged) {
        for (AIMConvChangeListener l : listeners()) {
            l.OnConvLastMessageChanged(convs);
            if (redPointChanged) l.OnConvRedPointChanged(convs);
        }
    }

    void notifyRedPoint(ArrayList<AIMConversation> convs) {
        for (AIMConvChangeListener l : listeners()) l.OnConvRedPointChanged(convs);
    }

    private static ArrayList<AIMConversation> one(AIMConversation c) {
        ArrayList<AIMConversation> list = new ArrayList<>();
        list.add(c);
        return list;
    }
}
