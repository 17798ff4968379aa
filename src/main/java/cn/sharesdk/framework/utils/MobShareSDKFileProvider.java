/*
 * Wraps a ShareSDKFileProvider delegate behind a privacy switch shared by all instances. Until
 * onPrivacyAccepted is called, the data methods return 0 or null without touching the delegate.
 * After that, each of them first makes sure the delegate has been attached, once, with the Context
 * and ProviderInfo the system gave this provider, and then forwards the call. In the main process,
 * onPrivacyAccepted attaches the delegate straight away through the last constructed instance.
 */
package cn.sharesdk.framework.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public class MobShareSDKFileProvider extends ContentProvider {

    /**
     * Static, so one call to onPrivacyAccepted opens every instance; volatile so the change is
     * seen by the binder threads that call the data methods.
     */
    private static volatile boolean privacyAccepted;
    /**
     * Assigned in the constructor, so it holds the most recently constructed instance;
     * onPrivacyAccepted reads it to attach early.
     */
    private static MobShareSDKFileProvider sInstance;
    private ProviderInfo info;
    private ShareSDKFileProvider provider = new ShareSDKFileProvider();
    /**
     * Read and set only inside the synchronized attachInfo(), so the delegate's attachInfo runs at
     * most once per instance even under concurrent calls.
     */
    private volatile boolean attached = false;

    public MobShareSDKFileProvider() {
        sInstance = this;
    }

    public static void onPrivacyAccepted(boolean isMainProcess) {
        privacyAccepted = true;
        if (isMainProcess) {
            MobShareSDKFileProvider instance = sInstance;
            if (instance != null) {
                instance.attachInfo();
            }
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Only saved here; handing it to the delegate waits until privacy is accepted and
        // attachInfo() runs.
        this.info = info;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!privacyAccepted) {
            return 0;
        }
        attachInfo();
        return provider.delete(uri, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        if (!privacyAccepted) {
            return null;
        }
        attachInfo();
        return provider.getType(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!privacyAccepted) {
            return null;
        }
        attachInfo();
        return provider.insert(uri, values);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!privacyAccepted) {
            return null;
        }
        attachInfo();
        return provider.openFile(uri, mode);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!privacyAccepted) {
            return null;
        }
        attachInfo();
        return provider.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!privacyAccepted) {
            return 0;
        }
        attachInfo();
        return provider.update(uri, values, selection, selectionArgs);
    }

    private synchronized void attachInfo() {
        if (attached) {
            return;
        }
        // Passes the Context stored by super.attachInfo together with the ProviderInfo saved by
        // the override.
        provider.attachInfo(getContext(), info);
        attached = true;
    }
}
