package nordaria.actionreport;

import com.ralrazo.analytics.Analytics;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.UserActionReport.UserActionReportParams;
import com.ralrazo.game.protocol.UserActionReport.UserActionReportResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.util2.ActivityTracker;

/**
 * Submits a user action in the game as an analytics event: code is the event id, label its label.
 */
public class UserActionReportHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 13;
    }

    @Override
    public UserActionReportParams parseParams(String json) {
        return gson.fromJson(json, UserActionReportParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        UserActionReportParams report = (UserActionReportParams) params;
        Analytics.submitEvent(ActivityTracker.getContext(), (int) report.code, report.label);
        callback.onResult(new UserActionReportResult());
    }
}
