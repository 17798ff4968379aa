package nordaria.share;

/**
 * A step of the share popup that runs once the share content is ready.
 */
public interface ActionTask {
    void run();
}
