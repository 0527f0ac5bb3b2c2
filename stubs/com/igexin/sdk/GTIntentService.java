/*
 * Stand-in for the GeTui push SDK's intent service, written for this app (no push server): the
 * base of the app's receiving service. The push stand-in (PushManager) creates the registered
 * subclass, attaches it to the application and calls these callbacks on it.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    void attach(Context context) {
        attachBaseContext(context);
        onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request is dropped here: the service stops itself and calls no callback, since
        // in this stub only PushManager calls them, while the GeTui SDK delivers its callbacks
        // through intents to this service.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
