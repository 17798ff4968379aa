package nordaria.bugly;

import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameBuglyReport.GameBuglyReportParams;
import com.ralrazo.game.protocol.GameBuglyReport.GameBuglyReportResult;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.report.GameErrorReporter;

/**
 * Stores an error the game caught, its description and stack, with the app's crash reports.
 */
public class GameBuglyReportHandler extends BaseGameHandler {

    @Override
    public int getAction() {
        return 30;
    }

    @Override
    public GameBuglyReportParams parseParams(String json) {
        return gson.fromJson(json, GameBuglyReportParams.class);
    }

    @Override
    public void handle(BaseGameParams params, GameCallback callback) {
        GameBuglyReportParams report = (GameBuglyReportParams) params;
        GameErrorReporter.reportJsCrash(report.desc + "\n" + report.stack);
        callback.onResult(new GameBuglyReportResult());
    }
}
