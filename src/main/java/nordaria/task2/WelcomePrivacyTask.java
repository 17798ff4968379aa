/*
 * On execute, fetches the app config on a new background thread and refreshes login or prefetches
 * the phone on the calling thread; skipping does nothing.
 */
package nordaria.task2;

import nordaria.account.AccountManager;
import nordaria.account.AppConfigManager;

public class WelcomePrivacyTask extends BaseTask {

    public WelcomePrivacyTask() {
        super("UIWelcomePrivacy");
    }

    @Override
    public void execute() {
        new Thread(() -> AppConfigManager.getInstance().fetchConfig()).start();

        AccountManager.getInstance().refreshLoginOrPrefetchPhone();
    }

    @Override
    public void skip() {
    }

}
