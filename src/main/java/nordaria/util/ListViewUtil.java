/*
 * Recovers from the ListView error raised when adapter data changed without notification: it
 * reports the exception and has the underlying BaseAdapter notify its data change. Every other
 * IllegalStateException is rethrown.
 */
package nordaria.util;

import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import nordaria.crash.CrashReporter;

public class ListViewUtil {
    public static void handleAdapterException(ListView listView, IllegalStateException e) {
        // A null exception or one with no message is ignored rather than rethrown.
        if (e == null) return;
        String message = e.getMessage();
        if (TextUtils.isEmpty(message)) return;
        if (message.startsWith("The content of the adapter")) {//适配器内容变化未通知ListView时，上报并刷新适配器
            CrashReporter.report(e);
            ListAdapter adapter = listView.getAdapter();
            if (adapter != null) {
                // A header/footer wrapper is unwrapped so the notify reaches the adapter that owns
                // the data.
                if (adapter instanceof HeaderViewListAdapter) {
                    adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                if (adapter != null && adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
            }
        } else {
            throw e;
        }
    }
}
