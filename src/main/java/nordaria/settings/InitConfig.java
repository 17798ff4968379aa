package nordaria.settings;

/**
 * The application's id and key for the analytics SDK, given to NdAnalytics.initialize.
 */
public class InitConfig {

    private int appId;
    private String appKey;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
