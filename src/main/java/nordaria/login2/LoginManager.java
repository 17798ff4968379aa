package nordaria.login2;

import android.content.Context;

import nordaria.user.UserInfo;

/**
 * After a login, reports this app's package with the user's id on a background thread.
 */
public class LoginManager {

    public void reportLogin(Context context, UserInfo userInfo) {
        new Thread(new PackageRunnable(this, context, userInfo), "LoginReport").start();
    }
}
