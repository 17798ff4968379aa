/*
 * Turns a game request into a runtime permission request and converts the outcome into a game
 * result. handle casts the parsed params, calls requestPermissions and relays its outcome to the
 * GameCallback. A grant result goes through unchanged; a failure is wrapped in a
 * GameRequestFailResult carrying the status. requestPermissions builds the request against the
 * current Activity when one is tracked, otherwise against the application context.
 */
package nordaria.grantpermission;

import android.app.Activity;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameRequestFailResult;
import com.ralrazo.game.protocol.GrantPermission.GrantPermissionParams;
import com.ralrazo.game.protocol.GrantPermission.GrantPermissionResult;
import com.ralrazo.request.RequestResult;

import nordaria.util2.ActivityTracker;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.permission.PermissionHelper;
import nordaria.permission.ResultCallback;
import nordaria.permissionrequest.PermissionRequest;

import java.util.List;

public class GrantPermissionHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 28;
    }

    @Override
    public void handle(BaseGameParams baseParams, GameCallback callback) {
        requestPermissions((GrantPermissionParams) baseParams, new GrantCallback() {

            @Override
            public void onSuccess(GrantPermissionResult result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(RequestResult status) {
                callback.onResult(new GameRequestFailResult().setStatus(status));
            }
        });
    }

    @Override
    public GrantPermissionParams parseParams(String paramsPod) {
        return gson.fromJson(paramsPod, GrantPermissionParams.class);
    }

    public void requestPermissions(final GrantPermissionParams params, final GrantCallback callback) {
        // A null or empty list never reaches the permission helper and fails with a null status.
        if (params.permission == null || params.permission.isEmpty()) {
            callback.onFailure(null);
            return;
        }
        String[] permissions = new String[params.permission.size()];
        permissions = params.permission.toArray(permissions);
        // Reports the whole requested list as granted and does not read the list passed to the
        // callback.
        ResultCallback<List<String>> callback_granted = new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> presult) {
                GrantPermissionResult result = new GrantPermissionResult();
                result.granted = params.permission;
                callback.onSuccess(result);
            }
        };
        // Even a denial ends in onSuccess. The denied names are removed from the caller's own
        // params.permission list, so the result holds only what was granted. For example, [CAMERA,
        // READ_PHONE_STATE] with CAMERA denied reports [READ_PHONE_STATE].
        ResultCallback<List<String>> callback_denied = new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> presult) {
                params.permission.removeAll(presult);
                GrantPermissionResult result = new GrantPermissionResult();
                result.granted = params.permission;
                callback.onSuccess(result);
            }

        };
        // An Activity is preferred when one is tracked. The early return keeps the request from
        // being started a second time on the app context.
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity != null) {
            PermissionRequest activityRequest = PermissionHelper.newRequest(activity).runtime().permissions(permissions);
            activityRequest.onGranted(callback_granted);
            activityRequest.onDenied(callback_denied);
            activityRequest.start();
            return;
        }
        PermissionRequest appRequest =
                PermissionHelper.newRequest(CalendarApp.appContext).runtime().permissions(permissions);
        appRequest.onGranted(callback_granted);
        appRequest.onDenied(callback_denied);
        appRequest.start();
    }

}
