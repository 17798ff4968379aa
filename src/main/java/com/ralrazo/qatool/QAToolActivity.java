/*
 * Test entry screen with three buttons. One opens QALocationActivity to choose a city, one deletes
 * the location file that screen writes, and one starts a city update through UpdateWeatherService.
 */
package com.ralrazo.qatool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

import nordaria.calendar.FileUtils;

/**
 * 测试入口页面
 */
public class QAToolActivity extends UIBaseAty {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_tool);
        // Each click listener is a method reference that ignores the clicked view and hands off to
        // one of the public actions below.
        findViewById(R.id.tv_change_location).setOnClickListener(this::onChangeLocationClick);
        findViewById(R.id.tv_recover_location).setOnClickListener(this::onRecoverLocationClick);
        findViewById(R.id.tv_refresh_location).setOnClickListener(this::onRefreshLocationClick);
    }

    private void onRefreshLocationClick(View view) {
        refreshLocation();
    }

    private void onChangeLocationClick(View view) {
        openLocationActivity();
    }

    private void onRecoverLocationClick(View view) {
        recoverLocation();
    }


    /**
     * 重制定位功能
     */
    public void recoverLocation() {
        // Deletes the file written by QALocationActivity.saveLocation, so the chosen city no
        // longer applies. The toast tells the tester how to trigger a refresh.
        FileUtils.deleteFile(QALocationActivity.getLocationFilePath());
        Toast.makeText(this, "定位已恢复,请将时间向后2小时，或者重制应用数据触发定位刷新", Toast.LENGTH_SHORT).show();
    }

    /**
     * 手动刷新一次定位
     */
    public void refreshLocation() {
        // Passes a fixed code string and true straight to UpdateWeatherService.startCityUpdate;
        // their effect is decided inside that service.
        UpdateWeatherService.startCityUpdate(this, "000000000", true);

    }

    /**
     * 城市选择页面
     */
    public void openLocationActivity() {
        Intent intent = new Intent(this, QALocationActivity.class);
        startActivity(intent);
    }


}
