/*
 * Gets a scene image from the camera or the gallery and hands subclasses a local file path through
 * onImageReady, onImageCancelled or onImageFailed. The entry points are onClick, pickSceneImage
 * and showImageSourceDialog; each one leads to openCamera or openImagePicker. Those methods start
 * an activity with request code 4097 for the camera or 4098 for the gallery, and onActivityResult
 * turns the reply into a path. The camera writes to imageUri, which is picked in advance. imageUri
 * and requestCode are saved and restored with the instance state so the target file is still known
 * if the activity is recreated while the camera is open.
 */
package com.ralrazo.scenelib.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Reporter;

import nordaria.config2.ConfigHelper;
import nordaria.dialog.ActionSheet;
import nordaria.storage.FileUtil;
import nordaria.weather2.HttpToolKit;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class BasePostSceneActivity extends BaseSceneActivity implements View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Target file for the camera shot, set before the camera starts and read back in
     * onActivityResult.
     */
    public Uri imageUri;
    /**
     * Last code passed to startActivityForResult, kept across recreation through
     * onSaveInstanceState.
     */
    public int requestCode;

    public BasePostSceneActivity() {
    }

    public static void openGallery(final BasePostSceneActivity activity) {
        activity.openImagePicker();
    }

    /**
     * Builds a two-item sheet: the first item opens the camera and the second opens the gallery.
     * Cancelling the sheet is reported through onImageCancelled. The touch-outside setting is
     * applied twice; the later call, with true, is the one in effect at show time.
     */
    public void showImageSourceDialog() {
        ActionSheet actionSheet = new ActionSheet(this);
        actionSheet.build();
        actionSheet.setCancelable(false);
        actionSheet.setCanceledOnTouchOutside(false);
        actionSheet.addItem(this.getString(R.string.scene_from_camera), ActionSheet.TextColor.Blue, new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                BasePostSceneActivity.this.openCamera();
            }
        });
        actionSheet.addItem(this.getString(R.string.scene_from_media), ActionSheet.TextColor.Blue, new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                BasePostSceneActivity.openGallery(BasePostSceneActivity.this);
            }
        });
        actionSheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                BasePostSceneActivity.this.onImageCancelled();
            }
        });
        actionSheet.setCanceledOnTouchOutside(true);
        actionSheet.show();
    }

    /**
     * The config flag scene_image_flag defaults to 1; only a value of 0 skips the sheet and goes
     * straight to the camera.
     */
    public final void pickSceneImage() {
        int value = ConfigHelper.getInstance(this).getInt("scene_image_flag", 1);
        if (value == 0) {
            this.openCamera();
        } else {
            this.showImageSourceDialog();
        }

    }

    /**
     * Without storage permission, a help screen is opened instead and no result callback fires.
     */
    public void openCamera() {
        if (!FileUtil.hasStoragePermission()) {
            PermissionHintActivity.launch(this);
        } else {
            try {
                String sSDCard = Environment.getExternalStorageState();
                // Fails early when external storage is not in the mounted state, because the
                // capture target lives in the app's image cache directory.
                if (!sSDCard.equals("mounted")) {
                    Toast.makeText(this.getApplication(), R.string.scene_no_sdcard_error, Toast.LENGTH_LONG).show();
                    return;
                }

                requestCode = 4097;
                // A random UUID name such as 1b4e...jpg keeps each capture from overwriting an
                // earlier one.
                File file = new File(CalendarApp.getImageCacheDir(this), UUID.randomUUID() + ".jpg");
                imageUri = Uri.fromFile(file);
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The output extra tells the camera where to write the full-size image;
                // onActivityResult checks that same path afterwards.
                intent.putExtra("output", imageUri);
                intent.putExtra("android.intent.extra.videoQuality", 1);
                startActivityForResult(intent, 4097);
                Reporter.getInstance().reportAction("P110");
            } catch (Exception e) {
                Log.e("BasePostSceneActivity", "can't open camera");
                Toast.makeText(this.getApplication(), R.string.start_camera_fail, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same permission check as openCamera. The picker queries the external image store, and its
     * reply is handled under code 4098.
     */
    public final void openImagePicker() {
        if (!FileUtil.hasStoragePermission()) {
            PermissionHintActivity.launch(this);
        } else {
            try {
                this.requestCode = 4098;
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 4098);
                Reporter.getInstance().reportAction("P111");
            } catch (Exception e) {
                Log.e("BasePostSceneActivity", "can't open image picker");
                Toast.makeText(this.getApplication(), R.string.pick_image_fail, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Dispatches on the incoming request code rather than the saved field. Any other code is
     * ignored after the superclass has seen it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4097:
                if (resultCode != RESULT_OK) {
                    this.onImageFailed();
                } else if (this.imageUri == null) {
                    this.onImageFailed();
                } else {
                    // The path comes from the file URI built in openCamera, so it is a plain file
                    // system path.
                    File file = new File(this.imageUri.getPath());
                    // Some camera apps ignore the output extra and only return a thumbnail
                    if (!file.exists()) {
                        try {
                            // A null intent or null extras throws here too; the catch below then
                            // treats the capture as failed.
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                            if (bitmap == null) {
                                throw new IllegalStateException("no thumbnail returned");
                            }
                            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                            try {
                                // Quality 100 writes the thumbnail as a JPEG at the highest
                                // quality into the file the camera was asked to fill, so later
                                // code can treat both cases alike.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                            bitmap.recycle();
                        } catch (Exception e) {
                            Log.e("xxx", "", e);
                            Toast.makeText(this.getApplication(), "获取照片异常", Toast.LENGTH_SHORT).show();
                            this.onImageFailed();
                            return;
                        }
                    }

                    // Reached either when the camera wrote the file itself or when the thumbnail
                    // was saved to it.
                    this.onImageReady(this.imageUri.getPath(), 4097);
                }
                break;
            case 4098:
                if (resultCode != RESULT_OK) {
                    this.onImageFailed();
                } else if (data == null) {
                    this.onImageFailed();
                } else {
                    Uri uri = data.getData();
                    if (uri == null) {
                        this.onImageFailed();
                    } else {
                        String filePath = null;
                        // A file URI already holds the path. Other URIs are resolved through the
                        // content resolver's _data column.
                        if (uri.toString().startsWith("file:")) {
                            filePath = uri.getPath();
                        } else {
                            Cursor cursor = null;

                            try {
                                String[] cols = new String[]{"_data"};
                                cursor = this.getContentResolver().query(uri, cols, null, null, null);
                                // An empty cursor leaves filePath null, which is reported as a
                                // failure below.
                                if (cursor != null && cursor.moveToFirst()) {
                                    filePath = cursor.getString(cursor.getColumnIndex(cols[0]));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }

                            }
                        }

                        if (!TextUtils.isEmpty(filePath)) {
                            this.onImageReady(filePath, 4098);
                        } else {
                            this.onImageFailed();
                        }
                    }
                }
                break;
        }

    }

    /**
     * Hook for subclasses; imagePath is a local file path and requestCode says which source
     * produced it.
     */
    public void onImageReady(String imagePath, int requestCode) {
    }

    public void onImageCancelled() {
    }

    public void onImageFailed() {
    }

    /**
     * Requires a network connection before any image flow starts; otherwise it only shows a toast.
     */
    @Override
    public void onClick(View v) {
        if (!HttpToolKit.isNetworkAvailable(this)) {
            Toast.makeText(this.getApplication(), R.string.please_connect_network, Toast.LENGTH_LONG).show();
        } else {
            this.pickSceneImage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Restores the camera target after recreation so a pending 4097 result can still find its
        // file.
        if (savedInstanceState != null) {
            String imageUriString = savedInstanceState.getString("imageUri");
            if (!TextUtils.isEmpty(imageUriString)) {
                this.imageUri = Uri.parse(imageUriString);
            }

            this.requestCode = savedInstanceState.getInt("request");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (this.imageUri != null && !TextUtils.isEmpty(this.imageUri.toString())) {
            outState.putString("imageUri", this.imageUri.toString());
        }

        // Always stored, so a restored activity reads 0 only if no flow had started.
        outState.putInt("request", this.requestCode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Dialog item 0 opens the camera and item 1 opens the gallery; any other index does nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                this.openCamera();
                break;
            case 1:
                this.openImagePicker();
        }

    }
}
