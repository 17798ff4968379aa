package nordaria.core;

/**
 * What one native ad request asks a platform for: how many ads, whether the platform's cached
 * ads must be dropped first, and the wanted ad size in pixels.
 */
public class AdRequestConfig {
    public int adCount = 1;
    public boolean clearCache;
    public int width;
    public int height;

    public int getAdCount() {
        return adCount;
    }

    public boolean needClearCache() {
        return clearCache;
    }
}
