package nordaria.pushsdk;

import android.app.Application;
import android.content.Context;

import nordaria.pushcallback.PushCallback;
import nordaria.pushchannel.PushChannel;

/**
 * Holds the push channel in use. A channel becomes the client once it is supported and started;
 * unregister stops it and turns the service off.
 */
public class PushService {

    /**
     * Push messages handed to the app.
     */
    public interface MessageListener {
        void onNotificationMessage(Context context, String title, String content, String url, String jsonStr, boolean isByClick);

        void onMessageReceived(Context context, String title, String content, String url, String jsonStr);

        void onCustomMessage(Context context, String jsonStr);
    }

    private static final PushService INSTANCE = new PushService();

    private PushChannel pushClient;
    private MessageListener messageListener;
    private boolean enabled = true;

    public static PushService getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * An unsupported channel is reported as a failure and is not kept.
     */
    public void init(Application application, final PushChannel channel, final PushCallback callback) {
        if (!channel.isSupport()) {
            callback.onInitResult(false);
            return;
        }
        pushClient = channel;
        channel.initialize(application, new nordaria.pushchannel.PushCallback() {
            @Override
            public void onResult(boolean success) {
                callback.onInitResult(success);
            }
        });
    }

    public PushChannel getPushClient() {
        return pushClient;
    }

    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }

    public void unregister() {
        if (pushClient != null) {
            pushClient.destroy();
            pushClient = null;
        }
        enabled = false;
    }
}
