package nordaria.util2;

import nordaria.task2.TaskManager;

/**
 * The user has accepted the privacy terms (both consents stored).
 */
public final class PrivacyState {

    private PrivacyState() {
    }

    public static boolean isReady() {
        return TaskManager.getInstance().isPrivacyAccepted();
    }
}
