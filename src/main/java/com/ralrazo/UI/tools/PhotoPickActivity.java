package com.ralrazo.UI.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralrazo.game.protocol.PhotoPick.PhotoPickResult;

import nordaria.photopick.PhotoPickCallback;
import nordaria.util.FileUriUtil;
import nordaria.util.PhotoPickHelper;
import nordaria.util2.ConfigParser;
import nordaria.util2.FileUtils;
import nordaria.util4.SettingsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Takes a photo with the camera or picks one from the gallery, optionally crops it, and reports
 * the file, relative to PhotoPickHelper.getPhotoDir(), to the callback given to start.
 * Crop settings from the params: prefetchEnabled turns cropping on, threadCount:retryCount is the
 * aspect ratio and lastVersion x launchCount the output size in pixels.
 */
public class PhotoPickActivity extends Activity {

    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_PICK = 2;

    /**
     * Handed from start, or from an activity that is made again (e.g. turned) while the camera or
     * gallery is in front, to the new activity; a callback cannot travel in an intent.
     */
    private static PhotoPickCallback pendingCallback;

    private PhotoPickCallback callback;
    private SettingsConfig config;
    private File cameraFile;

    public static void start(Context context, boolean camera, String params, PhotoPickCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.putExtra("camera", camera);
        intent.putExtra("params", params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        config = ConfigParser.parse(getIntent().getStringExtra("params"), SettingsConfig.class);
        if (savedInstanceState != null) {
            // Made again: the camera or gallery already opened and answers this activity.
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            return;
        }
        File dir = new File(PhotoPickHelper.getPhotoDir());
        dir.mkdirs();
        try {
            if (getIntent().getBooleanExtra("camera", false)) {
                cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getFileUri(this, cameraFile));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
            }
        } catch (Exception e) {
            finishWith(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        pendingCallback = callback;
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File picked = null;
        if (resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CAMERA) {
                    picked = cameraFile;
                } else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
                    picked = copyToPhotoDir(data.getData());
                }
                if (picked != null && config != null && config.prefetchEnabled) {
                    picked = crop(picked);
                }
            } catch (Exception e) {
                picked = null;
            }
        }
        finishWith(picked != null && picked.exists() ? picked : null);
    }

    public final void finishWith(File file) {
        if (callback != null) {
            if (file == null) {
                callback.onFail(null);
            } else {
                PhotoPickResult result = new PhotoPickResult();
                result.picturePath = file.getName();
                callback.onSuccess(result);
            }
            callback = null;
        }
        finish();
    }

    public final File copyToPhotoDir(Uri uri) throws Exception {
        File target = new File(PhotoPickHelper.getPhotoDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        FileUtils.writeStream(getContentResolver().openInputStream(uri), target);
        return target;
    }

    /**
     * Cuts the largest centred part of the given aspect ratio and scales it to the output size.
     */
    public final File crop(File source) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (config.threadCount > 0 && config.retryCount > 0) {
            if (width * config.retryCount > height * config.threadCount) {
                width = height * config.threadCount / config.retryCount;
            } else {
                height = width * config.retryCount / config.threadCount;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        if (config.lastVersion > 0 && config.launchCount > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, config.lastVersion, config.launchCount, true);
        }
        File target = new File(PhotoPickHelper.getPhotoDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return target;
    }
}
