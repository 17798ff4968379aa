package com.ralrazo.system.extend;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The application's context as SDKs see it. A protected system service ("phone" until the
 * phone-state permission is granted, "wifi" while the guide runs) is not handed out: its lookup
 * gives null, so nothing can read device identifiers through it. Activities ask isProtectService
 * and send such lookups here.
 */
public class ProtectedContext extends ContextWrapper {

    private static final Set<String> protectedServices = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Nesting depth of start/stopProtectedPackageManager.
     */
    private int packageManagerProtection;

    public ProtectedContext(Context base) {
        super(base);
    }

    public static boolean isProtectService(String name) {
        return protectedServices.contains(name);
    }

    public void addProtectService(Context context, String name) {
        protectedServices.add(name);
    }

    public void removeProtectedService(String name) {
        protectedServices.remove(name);
    }

    @Override
    public Object getSystemService(String name) {
        if (isProtectService(name)) {
            return null;
        }
        return super.getSystemService(name);
    }

    /**
     * Marks a stretch of code (loading the game page) during which the package manager is
     * considered protected; calls nest and must be paired with stopProtectedPackageManager. The
     * platform offers no way to wrap a PackageManager, so getPackageManager still gives the base
     * one meanwhile.
     */
    public synchronized void startProtectedPackageManager() {
        packageManagerProtection++;
    }

    public synchronized void stopProtectedPackageManager() {
        if (packageManagerProtection > 0) {
            packageManagerProtection--;
        }
    }
}
