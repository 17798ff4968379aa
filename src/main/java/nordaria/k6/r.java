package nordaria.k6;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloader: j(context) sets it up once, e() returns it. Up to three tasks download at a
 * time; their listeners are called on the main thread of the context given to j.
 */
public class r {
    public static r instance;

    public final Handler handler;
    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    /** Tasks started and not yet ended, by id. */
    public final Map<Integer, a> running = new HashMap<>();

    public r(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    public static synchronized void j(Context context) {
        if (instance == null) {
            instance = new r(context.getApplicationContext());
        }
    }

    public static synchronized r e() {
        if (instance == null) {
            throw new IllegalStateException("r.j(context) has not run");
        }
        return instance;
    }

    public a d(String url) {
        return new a(url);
    }

    /**
     * Stops the task with this id if it runs (its listener hears f, paused) and deletes the file
     * at path with its partial download.
     */
    public void c(int id, String path) {
        final a task;
        synchronized (running) {
            task = running.remove(id);
        }
        if (task != null) {
            task.paused = true;
            final int soFar = (int) task.soFarBytes;
            final int total = (int) task.totalBytes;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    task.listener.f(task, soFar, total);
                }
            });
        }
        new File(path).delete();
        new File(path + ".temp").delete();
    }

    public void start(final a task) {
        synchronized (running) {
            if (running.containsKey(task.getId())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.listener.k(task);
                    }
                });
                return;
            }
            task.paused = false;
            running.put(task.getId(), task);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.listener.g(task, 0, (int) task.totalBytes);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!task.paused) {
                    task.download(r.this);
                }
            }
        });
    }

    public void progress(final a task) {
        final int soFar = (int) task.soFarBytes;
        final int total = (int) task.totalBytes;
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.listener.h(task, soFar, total);
            }
        });
    }

    /** Tells the end of a task, unless c stopped it first. */
    public void finish(final a task, final Throwable error) {
        synchronized (running) {
            if (running.get(task.getId()) != task) {
                return;
            }
            running.remove(task.getId());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    task.listener.b(task);
                } else {
                    task.listener.d(task, error);
                }
            }
        });
    }
}
