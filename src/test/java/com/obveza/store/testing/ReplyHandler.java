/*
 * Catches the message that the app sends to an ActivityHandler bound to a test's activity, so the
 * test can wait for it. Only the latest message is kept, and each new one replaces the last.
 */
package com.obveza.store.testing;

import android.app.Activity;
import android.os.Message;

import com.talmerix.vicinity.commonlibrary.util.ActivityHandler;

/**
 * The handler that a test hands to the app's HTTP and upload calls: it keeps the last message the
 * app sends it, and reply() waits for one.
 */
public class ReplyHandler extends ActivityHandler {
    /**
     * Written when the message is handled and read by the wait loop in reply().
     */
    private volatile Message reply;

    public ReplyHandler(Activity activity) {
        super(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        // Copied with Message.obtain because the looper recycles the original once handleMessage
        // returns.
        reply = Message.obtain(msg);
    }

    /** The app's message, once it has come (see ShopServerRule.await). */
    public Message reply() {
        // ShopServerRule.await also runs the main looper, which is what delivers the message. It
        // fails after 10 s if none arrives.
        ShopServerRule.await(() -> reply != null);
        return reply;
    }
}
