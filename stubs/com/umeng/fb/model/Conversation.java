/*
 * Stand-in for the Umeng feedback SDK's conversation, written for this app (no feedback server):
 * keeps the user's replies in memory. sync() marks the unsent ones sent, giving them to
 * onSendUserReply, and gives onReceiveDevReply no new replies.
 */
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();
    private int sentCount;

    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    public void sync(SyncListener listener) {
        List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(replies.subList(sentCount, replies.size()));
            sentCount = replies.size();
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<Reply>());
        }
    }
}
