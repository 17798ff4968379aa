package nordaria.sdk;

import nordaria.task2.TaskManager;

public class SdkSwitch {

    /**
     * Third-party SDKs may not start until the user has accepted the privacy terms.
     */
    public static boolean isRestricted() {
        return !TaskManager.getInstance().isPrivacyAccepted();
    }
}
