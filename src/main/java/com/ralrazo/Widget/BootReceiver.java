/*
 * Starts TimeService on any non-null broadcast, but only if the user has accepted the service.
 */
package com.ralrazo.Widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent) {
            return;
        }

        TimeService.startIfAccepted(context);
    }
}
