/*
 * Handles game-protocol action 22 by parsing JSON into dialog params with gson and showing a
 * CommonDialog over the current activity. The dialog renders the params' HTML into a TextView,
 * with images loaded by HtmlImageGetter. When the dialog is cancelled it plays sound 3 and, if an
 * event ID is set, sends an empty result to the GameCallback. After the first layout, a text
 * taller than 3/5 of the screen has its scroll area capped at that height.
 */
package nordaria.htmldialog;

import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.game.protocol.BaseGameParams;
import com.ralrazo.game.protocol.ShowHtmlStringDialog.ShowHtmlStringDialogParams;
import com.ralrazo.game.protocol.ShowHtmlStringDialog.ShowHtmlStringDialogResult;

import nordaria.dialog.CommonDialog;
import nordaria.game3.GameBridge;
import nordaria.game.BaseGameHandler;
import nordaria.game.GameCallback;
import nordaria.htmlimage.HtmlImageGetter;
import nordaria.util2.ActivityTracker;
import nordaria.util2.ScreenUtils;

public class ShowHtmlDialogHandler extends BaseGameHandler {


    @Override
    public void handle(BaseGameParams params, final GameCallback gameCallback) {
        ShowHtmlStringDialogParams typedParams = (ShowHtmlStringDialogParams) params;

        showDialog(typedParams, new HtmlDialogCallback() {
            @Override
            public void onResult(ShowHtmlStringDialogResult resultW) {
                gameCallback.onResult(resultW);
            }
        });
    }

    @Override
    public int getAction() {
        return 22;
    }

    @Override
    public ShowHtmlStringDialogParams parseParams(String json) {
        return gson.fromJson(json, ShowHtmlStringDialogParams.class);
    }


    /**
     * Builds and shows views, so it must run on the main thread. The order is init, title,
     * listeners, content, optional title hiding, then show.
     */
    public void showDialog(final  ShowHtmlStringDialogParams params, final HtmlDialogCallback callback) {

        CommonDialog dialog = new CommonDialog(ActivityTracker.getCurrentActivity());

        dialog.init();
        dialog.setTitle(params.title);

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                GameBridge.sendSoundNumber(3);
                // With no eventID, cancelling sends no result to the callback.
                if(!TextUtils.isEmpty(params.eventID)) {
                    callback.onResult(new ShowHtmlStringDialogResult());
                }
            }
        });

        dialog.setContentBuilder(new CommonDialog.ContentBuilder() {
            @Override
            public void onBuildContent(final ViewGroup group) {

                LayoutInflater.from(group.getContext()).inflate(R.layout.dialog_game_html, group);


                final TextView textView = (TextView) group.findViewById(R.id.tv_display);

                Html.ImageGetter imageGetter = new HtmlImageGetter(textView, group.getContext());

                CharSequence charSequence = Html.fromHtml(params.htmlString, imageGetter, null);
                textView.setText(charSequence, TextView.BufferType.SPANNABLE);

                textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Height is 0 until the view is measured, so the check waits for a
                        // measured pass. The listener then removes itself, so the cap is applied
                        // once.
                        if (textView.getHeight() > 0) {
                            // 限制滚动区域高度不超过屏幕的 3/5
                            int maxHeight = ScreenUtils.getScreenHeight() * 3 / 5;
                            // For a screen height of 1920 the cap is 1152. A 1500-pixel text sets
                            // the ScrollView to 1152, while a 900-pixel text leaves it unchanged.
                            if (textView.getHeight() > maxHeight) {
                                ScrollView scrollView = (ScrollView) group.findViewById(com.dalneno.ad.R.id.scrollView);
                                // This local params shadows the dialog params inside this
                                // listener.
                                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                                params.height = maxHeight;
                                scrollView.setLayoutParams(params);
                            }
                            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        });

        // A titleStyle of 0 hides the title after it was set.
        if(params.titleStyle==0)
            dialog.hideTitle();

        dialog.show();
    }
}
