package nordaria.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the system's permission prompt for a request and, once the user has answered, sends the
 * request's bridge broadcast (PermissionHelper.getBridgeName) and closes.
 */
public class PermissionBridgeActivity extends Activity {
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACTION = "bridge_action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sendBroadcast(new Intent(getIntent().getStringExtra(EXTRA_ACTION)).setPackage(getPackageName()));
        finish();
    }
}
