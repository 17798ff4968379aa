package nordaria.permissionrequest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.yanzhenjie.permission.source.Source;

import nordaria.permission.PermissionBridgeActivity;
import nordaria.permission.PermissionHelper;
import nordaria.permission.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions. start() asks only for those not yet granted, through
 * PermissionBridgeActivity; when all are granted (at once or after the prompt) onGranted hears
 * every requested permission, else onDenied hears the ones still missing.
 */
public class PermissionRequest {
    public static final AtomicInteger lastId = new AtomicInteger();

    public final Source source;
    public final String[] permissions;
    public ResultCallback<List<String>> grantedCallback;
    public ResultCallback<List<String>> deniedCallback;
    /** Set while the prompt is open. */
    public BroadcastReceiver receiver;

    public PermissionRequest(Source source, String... permissions) {
        this.source = source;
        this.permissions = permissions;
    }

    public PermissionRequest onGranted(ResultCallback<List<String>> callback) {
        grantedCallback = callback;
        return this;
    }

    public PermissionRequest onDenied(ResultCallback<List<String>> callback) {
        deniedCallback = callback;
        return this;
    }

    public void start() {
        Context context = source.getContext();
        List<String> missing = missing(context);
        if (missing.isEmpty()) {
            deliver();
            return;
        }
        String action = PermissionHelper.getBridgeName(context, String.valueOf(lastId.incrementAndGet()));
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                cancel();
                deliver();
            }
        };
        IntentFilter filter = new IntentFilter(action);
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        Intent intent = new Intent(context, PermissionBridgeActivity.class);
        intent.putExtra(PermissionBridgeActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
        intent.putExtra(PermissionBridgeActivity.EXTRA_ACTION, action);
        source.startActivity(intent);
    }

    /** Drops an open request: no callback follows. */
    public void cancel() {
        if (receiver != null) {
            source.getContext().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void deliver() {
        List<String> missing = missing(source.getContext());
        if (missing.isEmpty()) {
            if (grantedCallback != null) {
                grantedCallback.onResult(new ArrayList<>(Arrays.asList(permissions)));
            }
        } else if (deniedCallback != null) {
            deniedCallback.onResult(missing);
        }
    }

    public List<String> missing(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionHelper.hasPermissions(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
