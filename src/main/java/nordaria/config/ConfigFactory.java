package nordaria.config;

/**
 * Holds the process-wide configuration objects.
 */
public class ConfigFactory {

    private static final ConfigFactory instance = new ConfigFactory();

    private final ServiceConfig serviceConfig = new ServiceConfig();

    public static ConfigFactory getInstance() {
        return instance;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }
}
