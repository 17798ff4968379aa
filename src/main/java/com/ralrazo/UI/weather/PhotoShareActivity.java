/*
 * Shows a photo given as a file path, then lets the user upload it, share it, view it zoomed or
 * leave. The path arrives through the static imagePath set by startPhotoShare, and the share type
 * through the "qrType" extra. The bitmap is decoded off the main thread, and every click is
 * ignored until it exists. Upload saves the bitmap to a JPEG file on a worker thread, posts the
 * request from the main thread and deletes the file on either outcome. photoUnsaved decides
 * whether leaving asks for confirmation first; only sharing clears it.
 */
package com.ralrazo.UI.weather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.share.ZoomImageActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.PetPhotoUploadRequest.PetPhotoUploadRequest;
import com.ralrazo.request.PetPhotoUploadRequest.PetPhotoUploadRequestParams;
import com.ralrazo.request.PetPhotoUploadRequest.PetPhotoUploadResult;
import com.ralrazo.scenelib.activity.BaseActivity;
import com.nd.android.snsshare.SharePopupWindow;

import nordaria.game3.GameBridge;
import nordaria.calendar.CommonUtils;
import nordaria.calendar.FileUtils;
import nordaria.calendar.TaskExecutor;
import nordaria.util2.ActivityTracker;
import nordaria.util2.ToastUtil;
import nordaria.crash.CrashReporter;
import nordaria.config2.ConfigHelper;
import nordaria.dialog.HintDialog;
import nordaria.helper.DialogHelper;
import nordaria.helper.ToastUtils;
import nordaria.photo2.PhotoIntents;
import nordaria.share.ShareContent;
import nordaria.util.BitmapUtil;
import nordaria.photodetail.ViewSizer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 天气里的拍照分享图片
 */
public class PhotoShareActivity extends BaseActivity implements OnClickListener {
    /**
     * photoBitmap stays null until the background decode succeeds, and every action depends on it.
     */
    public ImageView photoView;
    public Bitmap photoBitmap;
    public boolean photoUnsaved;
    /**
     * Static so the path survives being passed between screens without an Intent extra; onDestroy
     * clears it only when the screen is finishing.
     */
    public static String imagePath = null;
    public int shareType;
    public ProgressDialog progressDialog;

    /**
     * Cancels and forgets the current dialog. Any exception from cancel is swallowed, so hiding
     * never throws to the caller.
     */
    @Override
    public void hideLoading() {
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showLoading(String title) {
        // Closing the previous dialog first keeps at most one progress dialog referenced.
        hideLoading();
        progressDialog = new ProgressDialog(this, R.style.dialog);
        progressDialog.setMessage(title);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        DialogHelper.applyStyle(progressDialog);
    }

    private boolean onConfirmExit(View view) {
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Until decoding finishes, even the back button does nothing here; the hardware back key
        // goes through onKeyDown instead.
        if (photoBitmap == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.btn_back:
                confirmExit();
                break;
            case R.id.tvUploadServer:
                uploadPhoto();
                break;
            case R.id.image:
                openZoomImage();
                break;
            case R.id.tvSharePhoto:
                shareImage(view);
                break;
        }
    }

    /**
     * Does nothing when no activity is on top, though imagePath has already been overwritten by
     * then.
     */
    public static void startPhotoShare(String imagePath, int type) {
        PhotoShareActivity.imagePath = imagePath;
        Activity topActivity = ActivityTracker.getTopActivity();
        if (topActivity != null) {
            Intent intent = new Intent(topActivity, PhotoShareActivity.class);
            intent.putExtra("qrType", type);
            topActivity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_share);
        photoView = (ImageView) findViewById(R.id.image);
        ViewSizer.adjustAspectRatio(findViewById(R.id.root_photo));
        // Any type above 3 falls back to 0, so share types stay within 0 to 3.
        shareType = getIntent().getIntExtra("qrType", 0);
        if (shareType > 3) {
            shareType = 0;
        }

        View back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);

        if (ConfigHelper.isSupportedDevice()) {
            ConfigHelper.applyStatusBarMargin(back);
        }

        findViewById(R.id.tvUploadServer).setOnClickListener(this);
        findViewById(R.id.tvSharePhoto).setOnClickListener(this);

        TaskExecutor.runAsync(new Runnable() {
            private void showPhoto() {
                photoView.setImageBitmap(photoBitmap);
            }

            @Override
            public void run() {
                // Runs on a worker thread, so a failed decode reports and finishes without
                // touching views. Only showing the bitmap is posted back to the UI thread.
                photoBitmap = BitmapUtil.decodeImageSource(imagePath);
                if (photoBitmap == null) {
                    // The report carries at most the first 100 characters of the path, or a fixed
                    // text when the path is null.
                    String errorReason = imagePath != null
                            ? imagePath.substring(0, Math.min(100, imagePath.length()))
                            : "image data is empty";
                    CrashReporter.report(new Throwable(errorReason));//bitmap加载失败的容错
                    ToastUtils.showToastShort("相机加载失败,下次再来试试！");
                    finish();
                    return;
                }
                runOnUiThread(() -> showPhoto());

            }
        });
        // Set right after queuing the decode, so an exit before any share still asks for
        // confirmation.
        photoUnsaved = true;
    }

    @Override
    public void onDestroy() {
        // A screen recreated after a configuration change reads the same path again.
        if (isFinishing()) {
            imagePath = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes back presses through the same confirmation as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A progress dialog is not left showing over a screen that is no longer in front.
        hideLoading();
    }

    public final void openShareSheetNow() {
        // Opens the user's photo list screen; it is used after a successful upload.
        PhotoIntents.startMinePhotoList(this);
    }

    public static void openShareSheet(PhotoShareActivity activity) {
        activity.openShareSheetNow();
    }

    public final void shareImage(View view) {
        // Sharing counts as saving, so confirmExit will then close without asking.
        photoUnsaved = false;
        Analytics.submitEvent(view.getContext(), 100017);
        List<Bitmap> imageList = new ArrayList();
        imageList.add(photoBitmap);
        // Wraps the single bitmap in a one-element image list; the title and text are empty.
        ShareContent imageInfo = ShareContent.ofImageList("", "", imageList, false, 3);


        imageInfo.miniErrorCode = 100084;
        imageInfo.imageErrorCode = 100085;
        imageInfo.urlErrorCode = 100086;
        imageInfo.fallbackErrorCode = 100087;
        // Passes on the clamped type read in onCreate.
        imageInfo.shareType = shareType;


        SharePopupWindow.showForShareInfo(photoView, imageInfo);
    }

    public final void openZoomImage() {
        Intent intent = new Intent(this, ZoomImageActivity.class);
        // The bitmap is passed through a static field of the zoom screen rather than the Intent.
        ZoomImageActivity.bitmap = photoBitmap;
        if (photoBitmap != null) {
            startActivity(intent);
        }

    }

    /**
     * 由当前时间生成文件名，并加上后缀名
     */
    public final String createTimestampName(String suffix) {
        // Hashing the current milliseconds gives names like hash plus ".jpg"; two calls in the
        // same millisecond yield the same name.
        String md5Source = String.valueOf(System.currentTimeMillis());
        return CommonUtils.md5Hash(md5Source) + suffix;
    }

    public final void confirmExit() {
        // Only while nothing has been shared does exit ask first; the confirm button finishes
        // through onConfirmExit.
        if (photoUnsaved) {
            HintDialog msg = new HintDialog(this);
            msg.initWindow();
            msg.initStyle();
            msg.setStyle(0);
            msg.setContentLayout(R.layout.dialog_message_hint);
            msg.setViewVisible(R.id.tvContent, false);
            msg.setText(R.id.tvTitle, "照片还没有保存，真的要退出吗？");
            msg.setOnClick(R.id.tvCancel, view -> true);
            msg.setOnClick(R.id.tvConfirm, view -> onConfirmExit(view));
            msg.show();
        } else {
            finish();
        }
    }

    public final void uploadPhoto() {
        showLoading("请稍后...");
        TaskExecutor.runAsync(new Runnable() {//对相机照片做处理,为空的容错
            @Override
            public void run() {
                // Saves at JPEG quality 95 under a timestamp-based name; a null result counts as a
                // failed upload.
                final File file = FileUtils.saveBitmap(photoBitmap, createTimestampName(".jpg"), Bitmap.CompressFormat.JPEG, 95);
                if (file == null) {
                    Analytics.submitEvent(getApplicationContext(), 100149, "失败");
                    hideLoading();
                    return;
                }
                // The request is built and started on the main thread, and its callbacks update
                // the dialog and toasts.
                TaskExecutor.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        PetPhotoUploadRequest request = new PetPhotoUploadRequest();
                        PetPhotoUploadRequestParams params = new PetPhotoUploadRequestParams();
                        params.setFile(file.getAbsolutePath());
                        request.requestBackground(params, new PetPhotoUploadRequest.PetPhotoUploadOnResponseListener() {
                            @Override
                            public void onRequestSuccess(PetPhotoUploadResult result) {
                                Analytics.submitEvent(getApplicationContext(), 100149, "成功");
                                // The temporary JPEG is removed once uploaded; the failure path
                                // below removes it too.
                                file.delete();
                                hideLoading();
                                // After success the screen closes, a native action is sent and the
                                // photo list opens, in that order.
                                finish();
                                GameBridge.sendNativeAction1304();
                                openShareSheet(PhotoShareActivity.this);
                                ToastUtil.show("照片发布成功");
                            }

                            @Override
                            public void onRequestFail(PetPhotoUploadResult result) {
                                Analytics.submitEvent(getApplicationContext(), 100149, "失败");
                                ToastUtil.show("图片上传失败,请稍后重试");
                                file.delete();
                                hideLoading();
                            }
                        });
                    }
                });
            }
        });
    }
}
