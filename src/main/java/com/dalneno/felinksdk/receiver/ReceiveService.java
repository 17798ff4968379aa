/*
 * Keeps a PackageAddedReceiver registered for package-added broadcasts for as long as this service
 * lives, unregistering it on destroy; binding is refused by returning null.
 */
package com.dalneno.felinksdk.receiver;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import nordaria.receiver.PackageAddedReceiver;

public class ReceiveService extends Service {
    public PackageAddedReceiver packageReceiver;

    @Override
    public void onCreate() {
        if (packageReceiver == null) {
            packageReceiver = new PackageAddedReceiver();
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
        Log.e("xxx", "registerReceiver!!");
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onCreate.
        if (packageReceiver != null) {
            Log.e("xxx", "on unregisterReceiver");
            unregisterReceiver(packageReceiver);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
