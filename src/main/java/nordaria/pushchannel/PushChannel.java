package nordaria.pushchannel;

import android.app.Application;

/**
 * One vendor's push channel.
 */
public interface PushChannel {
    boolean isSupport();

    void initialize(Application application, PushCallback callback);

    void destroy();

    /**
     * The token the push server knows this device by.
     */
    String getDeviceId();

    String getChannelName();
}
