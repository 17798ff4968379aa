// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): makes the bank API. Neither the CMB app nor its H5 pay page is reachable
// here: no request can be sent, so no answer (and no payment) ever comes back.
package cmbapi;

import android.app.Activity;
import android.content.Intent;

public class CMBApiFactory {
    private static CMBApi api;

    public static synchronized CMBApi createCMBAPI(Activity activity, String appId) {
        api = new CMBApi() {
            @Override
            public boolean sendReq(CMBRequest request) {
                return false;
            }

            /** No request was sent, so no intent carries an answer for it. */
            @Override
            public boolean handleIntent(Intent intent, CMBEventHandler handler) {
                return false;
            }
        };
        return api;
    }

    public static synchronized void destroyCMBAPI() {
        api = null;
    }
}
