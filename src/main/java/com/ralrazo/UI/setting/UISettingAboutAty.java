package com.ralrazo.UI.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.Module.GameVersion;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

import nordaria.util.IntentUtil;
import nordaria.util.SpanHelper;
import nordaria.weather2.HttpToolKit;
import nordaria.calendar.FileUtils;
import nordaria.calendar.UpgradeTask;
import nordaria.config2.DeviceUtils;
import nordaria.helper.DialogHelper;
import nordaria.upgrade.NavigationHelper;
import nordaria.config2.ConfigHelper;
import nordaria.config2.DeviceInfo;

import java.io.File;

public class UISettingAboutAty extends UIBaseAty implements View.OnClickListener {
    private Button backButton;
    private View logoView;
    private TextView versionText;
    private TextView websiteText;
    private TextView aboutText;
    private TextView weiboText;
    private TextView qqText;
    private TextView statementText;

    private Button updateButton;
    /**
     * Set when onCreateDialog builds dialog 0 and cleared by that dialog's dismiss listener, so it
     * is non-null only from creation until the first dismissal.
     */
    private ProgressDialog checkProgressDialog;
    public ProgressDialog getCheckProgressDialog() {
        return checkProgressDialog;
    }
    public ProgressDialog setCheckProgressDialog(ProgressDialog v) {
        checkProgressDialog = v;
        return v;
    }

    private class UpgradeCheckTask extends UpgradeTask {
        /**
         * Filled by NavigationHelper.needUpdate in the background and read after the task
         * finishes.
         */
        private UpgradeInfo upgradeInfo = new UpgradeInfo();

        @Override
        public void onPreExecute() {
            // showDialog(0) creates dialog 0 through onCreateDialog the first time it is shown;
            // the extra show call runs only while the field is still set.
            showDialog(0);
            if(getCheckProgressDialog() != null)
                DialogHelper.showDialog(getCheckProgressDialog());
        }

        @Override
        public int doInBackground() {
            try {
                // Marks the check as started by the user before asking whether an update is
                // needed. The task returns 1 only when an update is needed and its versionCode is
                // above the installed one; any exception yields 0.
                upgradeInfo.ismanual = 1;
                if(NavigationHelper.needUpdate(UISettingAboutAty.this, upgradeInfo) && upgradeInfo.versionCode > DeviceInfo.versionCode) {
                    return 1;   //需要更新，弹出更新框
                }
            } catch(Exception ex) {
            }

            return 0;
        }

        @Override
        public void onProgressUpdate(int progress) {
        }

        @Override
        public void onPostExecute(int param) {

            try {
                // The progress dialog is dismissed first, then the info gathered in the background
                // goes to the upgrade dialog; a failure in either step is only logged.
                dismissDialog(0);

                NavigationHelper.showUpgradeDialog(UISettingAboutAty.this, upgradeInfo, true, false, Boolean.FALSE);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void backupSharedPrefs(Context context) {
        try {
            // shared_prefs sits beside the cache directory in the app's data directory. An
            // existing backup folder is deleted first, so files removed since the last backup do
            // not linger; any failure is logged rather than thrown.
            File targetFile = new File(context.getCacheDir().getParentFile(), "shared_prefs");
            String dirPath = context.getFilesDir().getAbsolutePath() + File.separator + "91Calendar_Data" + File.separator;
            File dirFile = new File(dirPath);
            if(dirFile.exists())
                FileUtils.deleteDirectory(dirPath);

            copyDir(targetFile.getAbsolutePath(), dirPath);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recursively copies oldPath into newPath, creating the target first; files are copied under
     * their own names, and each subdirectory recurses with its name appended to both paths.
     */
    private static void copyDir(String oldPath, String newPath) { // 复制文件夹
        new File(newPath).mkdirs();
        File file = new File(oldPath);
        File[] files = file.listFiles();// 读取文件夹下文件

        for(int i=0; i < files.length; i++) {
            if(files[i].isFile())   // 复制文件
                FileUtils.copyFile(files[i],new File(newPath).getAbsolutePath() + File.separator + files[i].getName());

            if(files[i].isDirectory()) // 如果是子目录
                copyDir(oldPath + File.separator + files[i].getName(), newPath + File.separator + files[i].getName());
        }
    }

    private void checkUpdate() {
        // Checks run in order, and the first one that applies shows its notice and returns: no
        // network, then updates disabled for good, then a recent delay.
        if(!HttpToolKit.isNetworkAvailable(getBaseContext())) {
            NavigationHelper.showNoNetwork(UISettingAboutAty.this);
            return;
        }

        if(AppConfig.GetInstance().DISABLE_UPDATE_FOREVER) {        //禁止更新
            NavigationHelper.showUpdateDisabled(UISettingAboutAty.this);
            return;
        }

        if(AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH) {      //延迟日期后30天内不弹出升级提示
            long delayDelayDate = ConfigHelper.getInstance(UISettingAboutAty.this).getLong("is_delay_date", 0L);
            // Counts whole elapsed days since the stored delay time using integer division. A
            // value stored 10 days ago gives 10, which is under 30, so the notice shows. The
            // default of 0 gives days since the epoch, far above 30, so the check proceeds.
            if(delayDelayDate >= 0 && (System.currentTimeMillis() - delayDelayDate) / (24 * 60 * 60 * 1000) < 30) {
                NavigationHelper.showUpdateDisabled(UISettingAboutAty.this);
                return;
            }
        }

        new UpgradeCheckTask().execute();
    }

    private void openQQGroupCard() {
        String uri = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=YOUR_GROUP_UIN&key=YOUR_GROUP_KEY&card_type=group&source=external";
        // A null intent, meaning none could be built for the URI, shows a long toast instead of
        // starting anything.
        Intent intent = IntentUtil.buildViewIntent(UISettingAboutAty.this, uri);
        if(intent != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "您尚未安装微信", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void finish() {
        try {
            // Detaching the logo background's callback stops the drawable from pointing back at
            // the view once the screen closes; a missing view or background is ignored.
            logoView.getBackground().setCallback(null);
        } catch (Exception e){}
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Any exception from a click action is logged, so a failed launch does not crash the
        // screen.
        try {
            switch(v.getId()) {
                case R.id.updateId:     //检测更新
                    checkUpdate();
                    break;
                case R.id.setting_about_back:   //返回
                    finish();
                    break;
                // Tapping the version text backs up shared preferences.
                case R.id.verTextid:    //数据备份
                    backupSharedPrefs(this);
                    break;
                case R.id.htmlSinaId:
                    Intent it=new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse("http://e.weibo.com/exampleaccount"));
                    startActivity(it);
                    break;
                case R.id.QQId:
                    openQQGroupCard();
                    break;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);

        disableViewEffect(R.id.title_bar);

        backButton = (Button) findViewById(R.id.setting_about_back);
        backButton.setOnClickListener(this);
        logoView = findViewById(R.id.logId);
        logoView.setBackgroundResource(R.drawable.icon);

        versionText = (TextView) findViewById(R.id.verTextid);
        versionText.setOnClickListener(this);

        websiteText = (TextView) findViewById(R.id.htmlTextId);
        aboutText = (TextView) findViewById(R.id.aboutTextId);

        weiboText = (TextView) findViewById(R.id.htmlSinaId);
        qqText = (TextView) findViewById(R.id.QQId);

        statementText = (TextView)findViewById(R.id.tvStatement);

        // The version text reads Ver plus the app version name, followed by a slash and the game
        // version when that one is non-empty.
        String version = GameVersion.getVersionName();
        if(TextUtils.isEmpty(version)) {
            versionText.setText("Ver " + DeviceUtils.getVersionName(getApplicationContext()));
        } else {
            versionText.setText("Ver " + DeviceUtils.getVersionName(getApplicationContext()) + "/" + version);
        }

        aboutText.setText(R.string.about);
        // Scrolling movement lets long about text scroll inside its own view.
        aboutText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // A boolean resource decides whether the website, Weibo and QQ block is filled or hidden
        // entirely.
        boolean about_show_qq_weibo_enable = getResources().getBoolean(R.bool.about_show_qq_weibo);

        if(about_show_qq_weibo_enable) {
            websiteText.setText(getResources().getString(R.string.about_website));
            weiboText.setText( Html.fromHtml(getResources().getString(R.string.about_weibo)));
            qqText.setText( Html.fromHtml(getResources().getString(R.string.about_qq)));
        } else
            findViewById(R.id.htmlParent).setVisibility(View.GONE);

        updateButton = (Button) findViewById(R.id.updateId);
        updateButton.setOnClickListener(this);

        weiboText.setOnClickListener(this);
        qqText.setOnClickListener(this);

        // Each agreement title becomes a link span over its text within one string, pointing at a
        // URL from AppConfig; LinkMovementMethod below is what makes the spans respond to taps.
        SpannableString ss = new SpannableString("《用户服务协议》《充值服务协议》\n《隐私声明》《权限说明》");
        SpanHelper.setLinkSpan(ss, "《用户服务协议》", AppConfig.GetInstance().getUrlTermsOfService());
        SpanHelper.setLinkSpan(ss, "《充值服务协议》", AppConfig.GetInstance().getConsumerAgreement());
        SpanHelper.setLinkSpan(ss, "《隐私声明》", AppConfig.GetInstance().getUrlPrivacyPolicy());
        SpanHelper.setLinkSpan(ss, "《权限说明》", AppConfig.GetInstance().getUrlPermissions());

        statementText.setLinksClickable(true);
        statementText.setMovementMethod(LinkMovementMethod.getInstance());
        statementText.setText(ss);

        TextView copyright = (TextView) findViewById(R.id.copyId);  //版权信息

        String icp = getResources().getString(R.string.icp_no);
        String str = getResources().getString(com.ralrazo.UI.R.string.copyright, new Object[]{icp});
        SpannableString sstring = new SpannableString(str);
        SpanHelper.setLinkSpan(sstring, icp, "https://beian.miit.gov.cn?cAct=4");
        copyright.setText(sstring);

        copyright.setLinksClickable(true);
        copyright.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                // Only id 0 is handled; every other id gets null.
                ProgressDialog progressDialog = new ProgressDialog(this, R.style.dialog);

                progressDialog.setMessage("在检测版本，请耐心等待");
                progressDialog.setIndeterminate(true);
                // Cancelable, so the user can close it before the check ends; the dismiss listener
                // then clears the field.
                progressDialog.setCancelable(true);
                setCheckProgressDialog(progressDialog);
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        setCheckProgressDialog(null);
                    }
                });

                return progressDialog;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key-down finishes the screen, and the event still passes on to the
        // default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getRepeatCount() == 0) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
