package com.ralrazo.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host setting (robolectric.properties): Robolectric records a started service and creates none.
 * FileDownloader starts its download service before its first task and waits for it; here that
 * service (package com.liulishuo.filedownloader) is created and handed each start command on the
 * main looper, and destroyed when stopped, as Android does. Every other service stays as
 * Robolectric has it: recorded only.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class RealDownloadService extends ShadowContextImpl {
    private static final String LIBRARY = "com.liulishuo.filedownloader.";
    /** The services running in each app (a new app for each test). */
    private static final Map<Application, Map<ComponentName, ServiceController<? extends Service>>> RUNNING =
            new WeakHashMap<>();
    private static int startId;

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName name = super.startService(service);
        ComponentName component = service.getComponent();
        if (component != null && component.getClassName().startsWith(LIBRARY)) {
            final Intent intent = new Intent(service);
            new Handler(Looper.getMainLooper()).post(() -> start(intent));
        }
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent service) {
        boolean stopped = super.stopService(service);
        ComponentName component = service.getComponent();
        if (component != null && component.getClassName().startsWith(LIBRARY)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                ServiceController<? extends Service> running = running().remove(component);
                if (running != null) {
                    running.destroy();
                }
            });
        }
        return stopped;
    }

    private static void start(Intent intent) {
        ServiceController<? extends Service> running = running().get(intent.getComponent());
        if (running == null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                running = Robolectric.buildService(type, intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running().put(intent.getComponent(), running);
        }
        running.withIntent(intent).startCommand(0, ++startId);
    }

    private static synchronized Map<ComponentName, ServiceController<? extends Service>> running() {
        return RUNNING.computeIfAbsent(RuntimeEnvironment.getApplication(), app -> new HashMap<>());
    }
}
