package nordaria.model2;

import nordaria.analytics.AnalyticsConfig;
import nordaria.analytics.ChannelResolver;
import nordaria.analytics.DeviceInfo;

/**
 * One installation record, stored in tab_installation: createdAt the time, appVersion the user id
 * (uid column), osVersion the network type (netmode), deviceId the app version (versionname) and
 * channel the channel.
 */
public class ClientInfo {
    public long createdAt;
    public String appVersion;
    public int osVersion;
    public String deviceId;
    public String channel;

    /**
     * The installation as of now.
     */
    public static ClientInfo create() {
        ClientInfo info = new ClientInfo();
        info.createdAt = System.currentTimeMillis();
        info.appVersion = AnalyticsConfig.userId;
        info.osVersion = DeviceInfo.getNetworkType();
        info.deviceId = DeviceInfo.getAppVersion();
        info.channel = ChannelResolver.getChannel(AnalyticsConfig.appContext);
        return info;
    }
}
