package com.ralrazo.request;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.tools.ToolProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Compiles the backend stand-in (stubs/server), starts it on a free loopback port and points the
 * request layer at it (RequestManager.STAND_IN_SERVER).
 */
public final class StandIn {

    private static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server == null) {
            File sources = new File("stubs/server");
            File out = Files.createTempDirectory("standin").toFile();
            List<String> args = new ArrayList<>();
            args.add("-d");
            args.add(out.getPath());
            for (File f : sources.listFiles((dir, name) -> name.endsWith(".java"))) {
                args.add(f.getPath());
            }
            if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
                throw new IllegalStateException("stubs/server does not compile");
            }
            ClassLoader loader = new URLClassLoader(new URL[]{out.toURI().toURL(), sources.toURI().toURL()},
                    ClassLoader.getPlatformClassLoader());
            server = (HttpServer) loader.loadClass("StandInServer").getMethod("start", int.class).invoke(null, 0);
        }
        System.setProperty(RequestManager.STAND_IN_SERVER, "127.0.0.1:" + server.getAddress().getPort());
    }

    /** Runs the main looper until the request's callback has set the value. */
    public static <T> T await(AtomicReference<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }
}
