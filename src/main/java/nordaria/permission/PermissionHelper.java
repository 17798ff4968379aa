package nordaria.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import nordaria.c9.h;
import nordaria.c9.k;

public class PermissionHelper {

    public static final k bridgeFactory;

    static {
        bridgeFactory = new h();
    }

    public static String getBridgeName(Context context, String flag) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getPackageName());
        builder.append(".andpermission.bridge");
        builder.append(TextUtils.isEmpty(flag) ? "" : "." + flag);
        return builder.toString();
    }

    public static boolean hasPermissions(Activity activity, String... permissions) {
        return bridgeFactory.a(activity, permissions);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return bridgeFactory.a(context, permissions);
    }

    public static nordaria.d9.a newRequest(Activity activity) {
        return new PermissionRequest(new nordaria.h9.a(activity));
    }

    public static nordaria.d9.a newRequest(Context context) {
        return new PermissionRequest(getRequestTarget(context));
    }

    public static nordaria.h9.c getRequestTarget(Context context) {
        if (context instanceof Activity)
            return new nordaria.h9.a((Activity) context);

        if (context instanceof ContextWrapper)
            return getRequestTarget(((ContextWrapper) context).getBaseContext());

        return new nordaria.h9.b(context);
    }

}
