/*
 * Loads secondary dex files on a blank, untitled screen. 200 ms after creation it runs
 * MultiDex.install on a background thread and then notifies the MutliApp application through
 * onDexInstalled. On success the activity finishes and the process exits at once. On an exception
 * the error goes to CrashReporter, a failure toast is shown, and the process exits after 5
 * seconds. Back presses are swallowed so the user cannot leave while loading runs.
 */
package com.ralrazo.UI.mutlidex;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import nordaria.crash.CrashReporter;
import nordaria.helper2.ActivityLauncher;

public class LoadResActivity extends Activity {

    /**
     * Posts to the window's decor view, so the action runs on the UI thread after the delay.
     */
    public final void runDelayed(Runnable action, long delayMillis) {
        getWindow().getDecorView().postDelayed(action, delayMillis);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before any content is added, so it comes before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.e("loadDex", "LoadResActivity onCreate");
        // The dex task starts 200 ms after creation rather than inside onCreate.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("loadDex", "LoadDexTask execute");
                new LoadDexTask().execute();
            }
        }, 200);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("loadDex", "LoadResActivity onResume");
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the dex is being loaded
    }

    /**
     * The result is a null for failure or an empty string for success, which onPostExecute checks.
     */
    public class LoadDexTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] params) {

            try {
                Log.e("loadDex", "install start");
                MultiDex.install(getApplication());
                Log.e("loadDex", "install finish");
                ((MutliApp) getApplication()).onDexInstalled(getApplication());
            } catch (Exception e) {
                // CrashReporter is set up only on this failure path, before the user data and the
                // exception are posted.
                CrashReporter.init(getApplication(), "YOUR_APP_ID");
                CrashReporter.putUserData("Process", ActivityLauncher.getSystemValue(getApplication()));
                CrashReporter.postException(e);
                Log.e("loadDex", "Exception:" + e.getLocalizedMessage());
                return null;
            }
            return "";
        }

        @Override
        public void onPostExecute(Object s) {
            Log.e("loadDex", "get install finish");
            // On failure the toast stays readable for 5 seconds before the process ends.
            if (s == null) {
                Toast.makeText(getApplicationContext(), "精灵天气加载失败，请稍后重试，或重新安装。", Toast.LENGTH_LONG).show();
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        // System.exit ends the whole process, not just this activity.
                        System.exit(0);
                    }
                }, 5000);
                return;
            }
            finish();
            System.exit(0);
        }
    }
}
