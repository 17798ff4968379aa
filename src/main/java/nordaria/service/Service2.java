package nordaria.service;

import java.util.concurrent.Executor;

/**
 * A service that runs submitted work on its own threads (see ServiceManager).
 */
public interface Service2 extends Executor {
}
