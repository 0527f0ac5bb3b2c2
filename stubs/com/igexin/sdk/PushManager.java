/*
 * Stand-in for the GeTui push SDK's client, written for this app (no push server, no network).
 * initialize() starts the push client and registerPushIntentService() names the app's receiving
 * service (a GTIntentService subclass, created here and attached to the application). Once both
 * have happened, the client id that the system property "push.clientid" gives (unset: none, and
 * no client id is handed) goes, on the main thread, to the service's onReceiveClientId. A test
 * hands a pass-through message with sendMessage(payload), which calls onReceiveMessageData.
 * stopService() stops the client until the next initialize(). Receipts are taken and go nowhere.
 */
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private boolean running;
    private Class<? extends GTIntentService> serviceClass;
    private GTIntentService service;
    private String clientId;
    private int messageCount;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * userServiceClass is ignored here, while the GeTui SDK starts it as its push service.
     */
    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        useContext(context);
        running = true;
        register();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        useContext(context);
        if (intentService != serviceClass) {
            serviceClass = intentService;
            service = null;
        }
        register();
    }

    public synchronized void stopService(Context context) {
        running = false;
        clientId = null;
    }

    /** Takes a receipt for a message; there is no server to send it to. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return true;
    }

    /**
     * For tests: hands a pass-through message with this payload to the app's registered
     * GTIntentService (onReceiveMessageData), on the calling thread. Returns false, handing
     * nothing, while the client is not running or no service is registered.
     */
    public boolean sendMessage(byte[] payload) {
        GTIntentService target;
        GTTransmitMessage message;
        synchronized (this) {
            target = running ? service() : null;
            if (target == null) {
                return false;
            }
            messageCount++;
            message = new GTTransmitMessage("", "task-" + messageCount, "message-" + messageCount, payload,
                    appContext.getPackageName(), clientId);
        }
        target.onReceiveMessageData(appContext, message);
        return true;
    }

    /** A new application (a new process) starts with no service and no client id. */
    private void useContext(Context context) {
        Context application = context.getApplicationContext();
        if (application != appContext) {
            appContext = application;
            running = false;
            serviceClass = null;
            service = null;
            clientId = null;
        }
    }

    private void register() {
        final String id = System.getProperty("push.clientid");
        if (!running || serviceClass == null || id == null || id.isEmpty() || id.equals(clientId)) {
            return;
        }
        clientId = id;
        handler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService target;
                synchronized (PushManager.this) {
                    target = running && id.equals(clientId) ? service() : null;
                }
                if (target != null) {
                    target.onReceiveClientId(appContext, id);
                }
            }
        });
    }

    private GTIntentService service() {
        if (service == null && serviceClass != null) {
            try {
                service = serviceClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
            }
            service.attach(appContext);
        }
        return service;
    }
}
