/*
 * Contract for checking for an upgrade, fetching version details into an UpgradeInfo, and exposing
 * a database that init supplies together with a context.
 */
package nordaria.upgrade;

import android.content.Context;

import com.ralrazo.CommData.UpgradeInfo;

import nordaria.db.SqlDatabase;

public interface UpgradeRequester {
    boolean checkUpgrade(int i, String str, UpgradeInfo upgradeInfo);

    boolean fetchVersionInfo(int i, String str, UpgradeInfo upgradeInfo);

    SqlDatabase getUpgradeTask();

    void init(SqlDatabase sqlDatabase, Context context);
}
