/*
 * Handles game action 31: parseParams turns the JSON into GameWriteClipboardParams, and handle
 * casts the params back and copies their text to the clipboard through ClipboardHelper.
 */
package nordaria.clipboard;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.GameWriteClipboard.GameWriteClipboardParams;

import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.helper.ClipboardHelper;

public class ClipboardWriteHandler extends BaseGameHandler {
    @Override
    public int getAction() {
        return 31;
    }

    @Override
    public void handle(BaseGameParams baseGameParams, GameCallback gameCallback) {
        writeClipboard((GameWriteClipboardParams) baseGameParams, new ClipboardCallback() {

        });
    }

    @Override
    public GameWriteClipboardParams parseParams(String str) {
        return gson.fromJson(str, GameWriteClipboardParams.class);
    }

    public void writeClipboard(GameWriteClipboardParams gameWriteClipboardParams, ClipboardCallback clipboardCallback) {
        // Only the text field of the params is read, and ClipboardHelper gets the application-wide
        // context rather than a caller's.
        ClipboardHelper.copyText(CalendarApp.appContext, gameWriteClipboardParams.text);
    }
}
