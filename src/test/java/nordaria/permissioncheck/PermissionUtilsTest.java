package nordaria.permissioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import nordaria.permission.PermissionBridgeActivity;
import nordaria.permission.ResultCallback;
import nordaria.permissionrequest.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runtime permissions: granted ones call back at once, missing ones are asked through the system prompt. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private final List<String> results = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    private PermissionRequest request(Activity activity) {
        PermissionRequest request = PermissionUtils.requestPermissions(activity, CAMERA);
        request.onGranted(record("granted"));
        request.onDenied(record("denied"));
        request.start();
        return request;
    }

    private ResultCallback<List<String>> record(String kind) {
        return data -> results.add(kind + data);
    }

    /** Opens the prompt the request started and answers it the way the permission now stands. */
    private void answerPrompt(Activity activity) {
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        PermissionBridgeActivity bridge = Robolectric.buildActivity(PermissionBridgeActivity.class, prompt).create().get();
        assertEquals(CAMERA, shadowOf(bridge).getLastRequestedPermission().requestedPermissions[0]);
        int result = app.checkSelfPermission(CAMERA);
        bridge.onRequestPermissionsResult(1, new String[] {CAMERA}, new int[] {result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedPermissionCallsBackGrantedWithoutPrompt() {
        shadowOf(app).grantPermissions(CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        request(activity);
        assertEquals("[granted[android.permission.CAMERA]]", results.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionIsAskedAndCallsBackDenied() {
        shadowOf(app).denyPermissions(CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        request(activity);
        assertEquals("[]", results.toString());
        answerPrompt(activity);
        assertEquals("[denied[android.permission.CAMERA]]", results.toString());
    }

    @Test
    public void grantInThePromptCallsBackGranted() {
        shadowOf(app).denyPermissions(CAMERA);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        request(activity);
        shadowOf(app).grantPermissions(CAMERA);
        answerPrompt(activity);
        assertEquals("[granted[android.permission.CAMERA]]", results.toString());
    }
}
