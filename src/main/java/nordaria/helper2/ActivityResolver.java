package nordaria.helper2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ActivityResolver {

    /**
     * "package/activity" of each activity that can handle the intent, best match first; an empty
     * array when there is none.
     */
    public static String[] resolveActivityInfo(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            ResolveInfo info = list.get(i);
            names[i] = info.activityInfo.packageName + "/" + info.activityInfo.name;
        }
        return names;
    }
}
