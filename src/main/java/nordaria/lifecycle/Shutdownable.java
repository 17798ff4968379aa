package nordaria.lifecycle;

/**
 * A service that holds resources to release when the ServiceManager shuts down.
 */
public interface Shutdownable {

    void shutdown();
}
