/*
 * Callback that receives the ShowHtmlStringDialogResult from an HTML dialog.
 */
package nordaria.htmldialog;

import com.ralrazo.game.protocol.ShowHtmlStringDialog.ShowHtmlStringDialogResult;

public interface HtmlDialogCallback {

    void onResult(ShowHtmlStringDialogResult resultW);
}
