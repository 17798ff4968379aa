/*
 * Callbacks an activity delegates to: attaching, receiving activity results, and handling an
 * intent with a boolean result.
 */
package nordaria.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * activity的代理
 */
public interface ActivityHook {

    void attach(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    boolean handleIntent(Activity activity, Intent intent);
}
