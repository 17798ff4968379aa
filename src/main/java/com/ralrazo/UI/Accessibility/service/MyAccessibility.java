package com.ralrazo.UI.Accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import nordaria.helper2.AccessibilityMonitor;
import nordaria.helper2.ActivityResolver;
import nordaria.helper2.ServerBroadcaster;

/**
 * 辅助功能服务。
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyAccessibility extends AccessibilityService {
	

    public AccessibilityReceiver receiver;
    /**
     * Static handle to the running service. It is set on connect or on the first event, and
     * cleared in onDestroy.
     */
    public static MyAccessibility instance;
	
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

		// Also set here, so instance is non-null once any event has been received.
		if (null == instance)
		{
			instance = this;
		}
		if (event != null)
		{
			forwardEvent(event);

		}
	}

	@Override
	public boolean onGesture(int gestureId) {
		// Monitor failures are swallowed so the gesture still reaches the base class.
		try {
			AccessibilityMonitor.getInstance().onStateChanged(gestureId);

		} catch (Exception ex) {
		}
		return super.onGesture(gestureId);
	}

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;

        ServerBroadcaster.sendServerConnected(MyAccessibility.this);
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unregisterTipReceiver();
        return super.onUnbind(intent);
    }

    /**
     * Does nothing while receiver is null. Called from both onUnbind and onDestroy.
     */
    public final void unregisterTipReceiver() {
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
    }

	/**
	 * Exceptions from the monitor are swallowed so one bad event does not stop the service.
	 */
	public final void forwardEvent(AccessibilityEvent event)
	{
		try {
			AccessibilityMonitor.getInstance().onAccessibilityEvent(event);

		} catch (Exception ex) {
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterTipReceiver();

        instance = null;
    }

    public class AccessibilityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Opens the system accessibility settings and returns the first entry resolved for that
     * intent. Returns null if starting fails or nothing resolves.
     */
    public static String openAccessibilitySettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return getFirstResult(context, intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static String getFirstResult(Context context, Intent intent) {
        String[] list = ActivityResolver.resolveActivityInfo(context, intent);
        // Gives null for both a null array and an empty array.
        return list != null && list.length > 0 ? list[0] : null;
    }
}
