package nordaria.helper2;

import android.content.Context;
import android.content.Intent;

public class ServerBroadcaster {

    public static final String ACTION_SERVER_CONNECTED = "OneKeySetAdapter.ACTION_SERVER_CONNECTED";

    /**
     * Tells the app's screens that the accessibility service is now connected.
     */
    public static void sendServerConnected(Context context) {
        Intent intent = new Intent(ACTION_SERVER_CONNECTED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
