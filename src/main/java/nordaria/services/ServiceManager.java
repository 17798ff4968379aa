/*
 * Holds three Service2 instances behind a lazily created, process-wide singleton. getInstance
 * reads the AtomicReference and, if it is empty, builds a manager and tries to publish it with
 * compareAndSet. A thread that loses the race shuts down the services it just built and loops to
 * return the winner. Each service comes from the ServiceConfig when it supplies one, otherwise
 * from ServiceConfig's matching create method.
 */
package nordaria.services;

import nordaria.config.ServiceUtils;
import nordaria.config.ConfigFactory;
import nordaria.config.ServiceConfig;
import nordaria.service.Service2;
import nordaria.lifecycle.Shutdownable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 功能描述：服务管理器
 */

public final class ServiceManager {

    public final Service2 primaryService;
    public final Service2 secondaryService;
    public final Service2 tertiaryService;
    public static final AtomicReference<ServiceManager> instance = new AtomicReference<>();

    public static Service2 getPrimaryService() {
        return ServiceUtils.resolvePrimaryService(getInstance().primaryService);
    }

    public static ServiceManager getInstance() {
        for (; ; ) {
            ServiceManager manager = instance.get();
            if (manager != null)
                return manager;

            manager = new ServiceManager();

            // Only the first successful compareAndSet publishes. A losing manager is shut down so
            // its services are not left running, and the loop then reads the winner.
            if (instance.compareAndSet(null, manager))
                return manager;
            else
                manager.shutdownServices();
        }
    }

    public ServiceManager() {
        ServiceConfig config = ConfigFactory.getInstance().getServiceConfig();

        Service2 primary = config.getPrimaryService();
        if (primary != null)
            primaryService = primary;
        else
            primaryService = ServiceConfig.createPrimaryService();

        Service2 secondary = config.getSecondaryService();
        if (secondary != null)
            secondaryService = secondary;
        else
            secondaryService = ServiceConfig.createSecondaryService();

        Service2 tertiary = config.getTertiaryService();
        if (tertiary != null)
            tertiaryService = tertiary;
        else
            tertiaryService = ServiceConfig.createTertiaryService();
    }

    public synchronized void shutdownServices() {
        // Only services that implement Shutdownable are shut down; the others are left as they
        // are.
        if (primaryService instanceof Shutdownable)
            ((Shutdownable) primaryService).shutdown();

        if (secondaryService instanceof Shutdownable)
            ((Shutdownable) secondaryService).shutdown();

        if (tertiaryService instanceof Shutdownable)
            ((Shutdownable) tertiaryService).shutdown();
    }
}
