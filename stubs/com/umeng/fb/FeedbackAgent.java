/*
 * Stand-in for the Umeng feedback SDK, written for this app (no feedback server, no network): the
 * default conversation and the user info are kept in memory for the life of the application.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static Context application;
    private static Conversation defaultConversation;
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
        synchronized (FeedbackAgent.class) {
            if (application != context.getApplicationContext()) {
                application = context.getApplicationContext();
                defaultConversation = new Conversation();
                userInfo = null;
            }
        }
    }

    /** Syncs the default conversation with nothing. */
    public void sync() {
        getDefaultConversation().sync(null);
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            return defaultConversation;
        }
    }

    public void setUserInfo(UserInfo info) {
        synchronized (FeedbackAgent.class) {
            userInfo = info;
        }
    }

    public UserInfo getUserInfo() {
        synchronized (FeedbackAgent.class) {
            return userInfo;
        }
    }

    /** Keeps the user info; true, as there is nothing to fail. */
    public boolean updateUserInfo() {
        return true;
    }
}
