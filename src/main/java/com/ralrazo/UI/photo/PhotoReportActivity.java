/*
 * Lets the user report one resource, identified by an id and a type passed in the launching
 * intent, either by picking a fixed reason or by typing free text. onCreate wires every option
 * through initView, then copies the id and type into resId and resType, which sendReport reads
 * later. Fixed options turn their view id into a reason code via getReasonType. The free-text
 * option opens an input dialog and sends reason 0 with the text. Each send shows a progress
 * indicator, posts a complaint request in the background, then swaps the indicator for a toast,
 * and the page stays open.
 */
package com.ralrazo.UI.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.request.UserComplaintRequest.UserComplaintRequest;
import com.ralrazo.request.UserComplaintRequest.UserComplaintRequestParams;
import com.ralrazo.request.UserComplaintRequest.UserComplaintResult;

import nordaria.dialog.InputDialog;
import nordaria.helper.ToastUtils;
import nordaria.util2.ToastUtil;
import nordaria.util2.WindowInsetsUtil;

public class PhotoReportActivity extends UIBaseAty {

    public long resId;
    public int resType;

    /**
     * Returns null when context is null, so callers must check before starting it; otherwise it
     * stores the id and type under the same keys onCreate reads back.
     */
    public static Intent createIntent(Context context, long resId, int resType) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, PhotoReportActivity.class);
        intent.putExtra("KEY_RES_ID", resId);
        intent.putExtra("KEY_RES_TYPE", resType);
        return intent;
    }

    private void onBackClick(View v) {
        closePage();
    }

    /**
     * Maps the four fixed reason views to codes 1 to 4, and any other id yields 0, the code the
     * free-text path also sends; tapping item_photo_report_porn, for example, sends reason 2 with
     * no content.
     */
    public final int getReasonType(int id) {
        if (id == R.id.item_photo_report_rubbish) {
            return 1;
        } else if (id == R.id.item_photo_report_porn) {
            return 2;
        } else if (id == R.id.item_photo_report_fake_content) {
            return 3;
        } else if (id == R.id.item_photo_report_abuse) {
            return 4;
        }
        return 0;
    }

    public void onReasonClick(View v) {
        sendReport(getReasonType(v.getId()), null);
    }

    private void onOtherClick(View v) {
        showReportDialog();
    }

    public void closePage() {
        finish();
    }

    /**
     * Content is attached only when non-empty, so fixed reasons, which pass null, post only the
     * reason code, id and resource type; resId goes out as its decimal string, so 12345 becomes
     * "12345".
     */
    public final void sendReport(int reason, String content) {
        showProgress("请稍等...");
        UserComplaintRequest request = new UserComplaintRequest();
        UserComplaintRequestParams params = new UserComplaintRequestParams();
        params.jsonPostParams.complaintType = reason;
        if (!TextUtils.isEmpty(content)) {
            params.jsonPostParams.content = content;
        }
        params.jsonPostParams.resId = String.valueOf(resId);
        params.jsonPostParams.resType = resType;

        request.requestBackground(params, new UserComplaintRequest.UserComplaintOnResponseListener() {

            @Override
            public void onRequestSuccess(UserComplaintResult result) {
                dismissProgress();
                // Only code 0 counts as accepted and shows the thank-you toast; a non-zero code
                // and a failed request both show the same network-error toast, and both first
                // dismiss the progress indicator.
                if (0 == result.code) {
                    ToastUtil.showToast("感谢您的反馈，我们会尽快处理");
                } else {
                    ToastUtil.showToast("网络异常，请稍后重试");
                }
            }

            @Override
            public void onRequestFail(UserComplaintResult result) {
                dismissProgress();
                ToastUtil.showToast("网络异常，请稍后重试");
            }
        });
    }

    /**
     * An empty input shows a toast and returns without dismissing, so the dialog stays up for
     * another try; a non-empty input closes the dialog and reports the text under reason 0. The
     * cancel button is given no listener.
     */
    public void showReportDialog() {
        final InputDialog dialog = new InputDialog(this);
        dialog.setup();
        dialog.setTitle("举报内容");
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialog.getInputText();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.makeToast(
                            getApplicationContext(),
                            "举报内容不能为空",
                            1).show();
                    return;
                }
                dialog.dismiss();
                sendReport(0, text);
            }
        });
        dialog.show();
    }

    public final void initView() {
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackClick(v));
        // 垃圾广告
        findViewById(R.id.item_photo_report_rubbish).setOnClickListener(this::onReasonClick);
        // 色情低俗
        findViewById(R.id.item_photo_report_porn).setOnClickListener(this::onReasonClick);
        // 虚假内容
        findViewById(R.id.item_photo_report_fake_content).setOnClickListener(this::onReasonClick);
        // 辱骂攻击
        findViewById(R.id.item_photo_report_abuse).setOnClickListener(this::onReasonClick);
        // 其他内容
        findViewById(R.id.item_photo_report_other).setOnClickListener(v -> onOtherClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onCreate and setContentView,
        // because Android rejects window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_report);
        initView();
        disableViewEffect(R.id.title_bar);
        WindowInsetsUtil.applyInsets(this, true);
        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras fall back to 0 for both id and type, while a null intent finishes the
            // page instead.
            resId = intent.getLongExtra("KEY_RES_ID", 0);
            resType = intent.getIntExtra("KEY_RES_TYPE", 0);
        } else {
            finish();
        }
    }
}
