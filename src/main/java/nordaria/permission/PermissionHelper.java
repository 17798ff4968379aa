package nordaria.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.yanzhenjie.permission.option.Option;
import com.yanzhenjie.permission.source.ActivitySource;
import com.yanzhenjie.permission.source.ContextSource;
import com.yanzhenjie.permission.source.Source;

public class PermissionHelper {

    public static final PermissionChecker checker;

    static {
        checker = new StandardChecker();
    }

    public static String getBridgeName(Context context, String flag) {
        StringBuilder builder = new StringBuilder();
        builder.append(context.getPackageName());
        builder.append(".andpermission.bridge");
        builder.append(TextUtils.isEmpty(flag) ? "" : "." + flag);
        return builder.toString();
    }

    public static boolean hasPermissions(Activity activity, String... permissions) {
        return checker.hasPermission(activity, permissions);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return checker.hasPermission(context, permissions);
    }

    public static Option newRequest(Activity activity) {
        return new PermissionRequest(new ActivitySource(activity));
    }

    public static Option newRequest(Context context) {
        return new PermissionRequest(getRequestTarget(context));
    }

    public static Source getRequestTarget(Context context) {
        if (context instanceof Activity)
            return new ActivitySource((Activity) context);

        if (context instanceof ContextWrapper)
            return getRequestTarget(((ContextWrapper) context).getBaseContext());

        return new ContextSource(context);
    }

}
