package nordaria.k6;

/**
 * Told of each step of a download, always on the main thread: g pending, h progress (byte counts
 * so far and in all, total -1 when the server gives none), b completed, f paused (stopped through
 * r.c), d error after the last retry, k warn (the same task was already running).
 */
public abstract class i {
    public abstract void g(a task, int soFarBytes, int totalBytes);

    public abstract void h(a task, int soFarBytes, int totalBytes);

    public abstract void b(a task);

    public abstract void f(a task, int soFarBytes, int totalBytes);

    public abstract void d(a task, Throwable e);

    public abstract void k(a task);
}
