/*
 * Task that, when run, passes the stored context, that context's package name and the user's id to
 * AccountHelper.update; the manager argument is not kept.
 */
package nordaria.login2;

import android.content.Context;

import nordaria.account.AccountHelper;
import nordaria.user.UserInfo;

/** 包运行 */
public final class PackageRunnable implements Runnable {

    public final Context context;
    public final UserInfo info;

    public PackageRunnable(LoginManager manager, Context context1, UserInfo userInfo) {
        context = context1;
        info = userInfo;
    }

    @Override
    public final void run() {
        // Runs on whatever thread executes this task; a null info would throw here.
        AccountHelper.update(context,
                context.getPackageName(),
                info.getId());
    }
}
