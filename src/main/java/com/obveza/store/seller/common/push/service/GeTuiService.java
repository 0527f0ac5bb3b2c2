/*
 * A bare Android service with no work of its own.
 */
package com.obveza.store.seller.common.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push client's own service, named to PushManager.initialize. The push SDK runs its connection
 * in this process; the app does nothing in it, and the messages it receives reach
 * GeTuiIntentService.
 */
public class GeTuiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started, not bound.
        return null;
    }
}
