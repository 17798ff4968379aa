/*
 * Shows a blocking rating prompt built from a JSON object handed over at launch, with a title, a
 * body text and a list of buttons. onCreate takes that object and bindContent fills the texts.
 * addButtons turns each entry of the buttons array into a view, and addButton picks each entry's
 * layout and click action from the number parsed out of its act string. Outside touches and the
 * back key are ignored, so the prompt closes only through a button. Every button click ends in
 * savePraiseAndFinish, which logs the choice, stores a record of it and finishes.
 */
package com.ralrazo.UI.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseActivity;

import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;
import nordaria.weather2.UrlBuilder;
import nordaria.account.PendingLaunch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提升评价弹窗
 * 设置样式（Title,Text,Button）
 */
public class AppRaiseDialogActivity extends BaseActivity {

    /**
     * Parent view that receives the inflated buttons in the same order as the array.
     */
    private ViewGroup buttonContainer;
    /**
     * JSON taken from the pending launch; it is read for its title, text, buttons and lastTime
     * keys, and read again when a button is clicked.
     */
    private JSONObject praiseData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_praise_dialog);
        setFinishOnTouchOutside(false);

        buttonContainer = (ViewGroup) findViewById(R.id.main);
        // The pending object must be a JSON object, or the cast throws.
        praiseData = (JSONObject) PendingLaunch.takePending(this);

        bindContent();
    }

    //填充内容
    private void bindContent() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(praiseData.optString("title"));

        TextView text = (TextView) findViewById(R.id.detailText);
        text.setText(praiseData.optString("text"));

        addButtons();
    }

    //填充Button
    private void addButtons() {
        // If parsing throws partway, the buttons already added stay on screen and the remaining
        // entries are skipped.
        try {
            JSONArray dataList = praiseData.getJSONArray("buttons");
            if (dataList == null)
                return;

            // Each entry carries a title for the label, an act string and an optional stat object
            // whose label is sent with the analytics event; an entry without stat gets an empty
            // label.
            for (int i = 0; i < dataList.length(); ++i) {
                JSONObject obj = dataList.getJSONObject(i);
                String label = obj.optString("title");
                String act = obj.optString("act");
                JSONObject stat = obj.optJSONObject("stat");
                String logLable = "";
                if (stat != null)
                    logLable =stat.optString("label", "");

                addButton(label, act, logLable);
            }

        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void addCancelButton(String label, final String act, final String stat) {
        View child = View.inflate(this, R.layout.app_praise_cancel_button, null);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePraiseAndFinish(act, stat);
            }
        });

        TextView text = (TextView) child.findViewById(R.id.button);
        text.setText(label);

        FrameLayout.LayoutParams wrapLayout =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonContainer.addView(child, wrapLayout);
    }

    private void addNormalButton(String label, final String act, final String stat) {
        View child = View.inflate(this, R.layout.app_praise_normal_button, null);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //call market jump
                gotoMarket();
                savePraiseAndFinish(act, stat);
            }
        });

        TextView text = (TextView) child.findViewById(R.id.button);
        text.setText(label);

        FrameLayout.LayoutParams wrapLayout =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonContainer.addView(child, wrapLayout);
    }

    //点击跳转至应用市场详情页
    private void gotoMarket() {
        try {
            // Opens the store details page for a fixed package; if no app handles the market
            // scheme, startActivity throws and a short toast is shown, after which the click still
            // saves and closes.
            Uri uri = Uri.parse("market://details?id=com.dalneno.PetWeather");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception err) {
            Toast.makeText(this, "未安装市场软件！", Toast.LENGTH_SHORT).show();
        }
    }

    private void addLinkButton(String label, final String act, final String stat) {
        View child = View.inflate(this, R.layout.app_praise_normal_button, null);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JumpUrlControl resolves the act string into an intent; when it reports the
                // intent as already consumed, nothing is started, but the prompt is still saved
                // and closed.
                Intent intent = JumpUrlControl.buildJumpIntent(v.getContext(), act);
                if (!JumpUrlControl.isConsumedIntent(intent))
                    v.getContext().startActivity(intent);
                savePraiseAndFinish(act, stat);
            }
        });

        TextView text = (TextView) child.findViewById(R.id.button);
        text.setText(label);

        FrameLayout.LayoutParams wrapLayout =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        buttonContainer.addView(child, wrapLayout);
    }


    private void addButton(String label, final String act, final String stat) {
        // Example: an act whose parsed value is 0 gets the cancel layout and only closes, 12 gets
        // the market button, which opens the store before closing, and any other value becomes a
        // link button.
        int cAct = JumpUrlControl.parseCAct(new UrlBuilder(act));

        if (cAct == 0) {
            //cancel button
            this.addCancelButton(label, act, stat);
        }
        else if (cAct == 12) {
            //market button
            this.addNormalButton(label, act, stat);
        }
        else {
            this.addLinkButton(label, act, stat);
        }
    }

    //屏蔽返回按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key-down keeps the prompt open; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void savePraiseAndFinish(String lastACt, String stat) {

        JSONObject json = new JSONObject();
        try {
            // lastTime is copied unchanged from the input data, lastcAct stores the full act
            // string rather than the parsed number, and lastSv is the running version name; a put
            // failure is logged and the partly filled record is still saved.
            json.put("lastTime", praiseData.opt("lastTime"));
            json.put("lastcAct", lastACt);
            json.put("lastSv", DeviceInfo.versionName);

        } catch (Exception err) {
            err.printStackTrace();
        }

        // The event is logged before the record is written; a null stat label is sent as an empty
        // string.
        Analytics.submitEvent(this, 240014, stat == null ? "" : stat);

        // Overwrites any earlier record under the appPraise key.
        ConfigHelper.getInstance(getApplicationContext()).putString("appPraise", json.toString());

        finish();
    }

}
