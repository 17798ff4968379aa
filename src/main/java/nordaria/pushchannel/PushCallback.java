package nordaria.pushchannel;

/**
 * Receives the registration result of a push channel.
 */
public interface PushCallback {
    void onResult(boolean success);
}
