/*
 * Preloads the Tencent X5 web engine inside a service that cannot be bound, since onBind returns
 * null. onCreate hands one task to BackgroundTask. That task first initialises the X5 environment
 * with preInitCallback, which only logs its two completion events. It then pre-initialises the
 * core, but only when QbSdk does not report it as already initialised.
 */
package com.ralrazo.scenelib.activity.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import nordaria.crash.CrashReporter;
import nordaria.task.BackgroundTask;

public class PreLoadX5Service extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
        @Override
        public void onCoreInitFinished() {
            Log.e("xxx", "预加载中...onCoreInitFinished");
        }

        @Override
        public void onViewInitFinished(boolean b) {
            Log.e("xxx", " onViewInitFinished is " + b);
        }
    };

    public final void initX5Environment() {
        Log.e("xxx", "预加载中...");
        try {
            // Any Throwable from the SDK is reported and printed here instead of propagating, so
            // preInitWebCore still runs after a failed environment init.
            QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
        } catch (Throwable tr) {
            CrashReporter.reportThrowable(tr);
            tr.printStackTrace();
        }
    }

    public final void preInitWebCore() {
        boolean isTbsCoreInited = QbSdk.isTbsCoreInited();
        if (!isTbsCoreInited) {
            Log.e("xxx", "预加载中...preinitX5WebCore");
            QbSdk.preInit(getApplicationContext(), null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
                PreLoadX5Service.this.initX5Environment();
                PreLoadX5Service.this.preInitWebCore();
            }
        });
    }
}
