package nordaria.model2;

import nordaria.analytics.AnalyticsConfig;
import nordaria.analytics.ChannelResolver;
import nordaria.analytics.DeviceInfo;

/**
 * One installation record, stored in tab_installation: netMode is the network type.
 */
public class ClientInfo {
    public long createdAt;
    public String uid;
    public int netMode;
    public String versionName;
    public String channel;

    /**
     * The installation as of now.
     */
    public static ClientInfo create() {
        ClientInfo info = new ClientInfo();
        info.createdAt = System.currentTimeMillis();
        info.uid = AnalyticsConfig.userId;
        info.netMode = DeviceInfo.getNetworkType();
        info.versionName = DeviceInfo.getAppVersion();
        info.channel = ChannelResolver.getChannel(AnalyticsConfig.appContext);
        return info;
    }
}
