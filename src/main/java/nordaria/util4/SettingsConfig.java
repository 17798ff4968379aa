package nordaria.util4;

/**
 * Options of a photo pick, set by the app or read with Gson from the game's request: the pick
 * action, whether to crop, the crop aspect and the output size.
 */
public class SettingsConfig {
    public int bufferSize;
    public boolean prefetchEnabled;
    public int threadCount;
    public int retryCount;
    public int lastVersion;
    public int launchCount;
}
