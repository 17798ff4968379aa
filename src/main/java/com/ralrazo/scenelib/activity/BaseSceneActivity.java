/*
 * Base for scene screens that starts an analytics session in onCreate and onResume and stops it in
 * onPause.
 */
package com.ralrazo.scenelib.activity;

import android.os.Bundle;

import com.ralrazo.analytics.Analytics;

public class BaseSceneActivity extends BaseActivity {
    public BaseSceneActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before super.onCreate, because window features
        // cannot be requested once content has been added.
        requestWindowFeature(1);
        this.getWindow().getDecorView().findViewById(android.R.id.content);

        super.onCreate(savedInstanceState);
        // The session opened here is paired with the stop in onPause; onResume opens it again each
        // time the screen returns.
        Analytics.onStartSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onStopSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onStartSession(this);
    }
}
