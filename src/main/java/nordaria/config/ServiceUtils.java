package nordaria.config;

import nordaria.service.Service2;

public class ServiceUtils {

    /**
     * The primary service, or the one set in place of it in the service config.
     */
    public static Service2 resolvePrimaryService(Service2 service) {
        Service2 configured = ConfigFactory.getInstance().getServiceConfig().getPrimaryService();
        return configured != null ? configured : service;
    }
}
