/*
 * Drives picking a photo by camera or from local images. Construction alone does the work: the
 * bufferSize of the params picks camera, gallery or a choice dialog. Before either path starts, a
 * missing permission leads to an explanation dialog and then a permission request.
 * PhotoPickActivity receives the params as JSON and reports back through resultListener, which
 * forwards to the caller's callback. createFromJson also moves a successfully picked file into the
 * game preload directory before the caller hears of it.
 */
package nordaria.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.PhotoPickActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.game.protocol.PhotoPick.PhotoPickResult;
import com.ralrazo.request.RequestResult;
import com.google.gson.Gson;

import nordaria.crash.CrashReporter;
import nordaria.dialog.ActionSheet;
import nordaria.dialog.AlertDialog;
import nordaria.helper.PermissionHelper;
import nordaria.helper.ToastUtils;
import nordaria.photopick.PhotoPickCallback;
import nordaria.update2.GamePathHelper;
import nordaria.util2.ConfigParser;
import nordaria.util2.FileUtils;
import nordaria.util2.PathUtils;
import nordaria.util4.SettingsConfig;

public class PhotoPickHelper {

    public SettingsConfig params;
    public Context context;
    /**
     * May be null. Every use checks for null, and failures always reach it with a null
     * RequestResult.
     */
    public PhotoPickCallback callback;

    public static void processPickResult(PhotoPickResult result) {
        movePickedPhoto(result);
    }

    /**
     * Passed to PhotoPickActivity. onFail discards the RequestResult it receives and forwards
     * null.
     */
    public PhotoPickCallback resultListener = new PhotoPickCallback() {
        @Override
        public void onFail(RequestResult requestResult) {
            if (callback != null) {
                callback.onFail(null);
            }
        }

        @Override
        public void onSuccess(PhotoPickResult result) {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    };

    public static String getPhotoDir() {
        // From Android R on, the app's external cache directory is used. Earlier versions use a
        // hidden folder under external storage. picturePath values are resolved relative to this
        // directory.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            return CalendarApp.appContext.getExternalCacheDir().getAbsolutePath();
        } else {
            return PathUtils.joinPath(PathUtils.getExternalStoragePath(), ".91Calendar");
        }
    }

    public PhotoPickHelper(Context context, SettingsConfig params, PhotoPickCallback callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
        // Null params give 0, which falls through to the choice dialog.
        int action =  params != null ? params.bufferSize : 0;
        // 4097：拍照，4098：选择本地图片，其他：弹窗选择
        switch (action) {
            case 4097:
                startCamera();
                break;
            case 4098:
                startPickImage();
                break;
            default:
                showPickDialog();
                break;
        }
    }

    /**
     * 移动文件到游戏路径
     */
    public static void movePickedPhoto(PhotoPickResult result) {
        // Only the file name of picturePath is kept. For example, a picturePath of a/b.jpg becomes
        // /photoPick/b.jpg under the preload path.
        String newFileName = "/photoPick/" + FileUtils.getFileName(result.picturePath);
        String newPath = GamePathHelper.getPreloadPath() + newFileName;
        String srcFile = PathUtils.joinPath(getPhotoDir(), result.picturePath);
        if (FileUtils.moveFile(srcFile, newPath)) {
            // On success picturePath is rewritten to the path relative to the preload directory.
            // On failure it keeps the old value and the failure is reported with both paths.
            result.picturePath = newFileName;
        } else {
            CrashReporter.report(new RuntimeException("moveGamePhoto:" + srcFile + ":" + newPath));
        }
    }

    public static void create(Context context, SettingsConfig params, PhotoPickCallback callback) {
        new PhotoPickHelper(context, params, callback);
    }

    public static void createFromJson(Context context, String strParams, final PhotoPickCallback callback) {
        SettingsConfig params = new Gson().fromJson(strParams, SettingsConfig.class);
        create(context, params, new PhotoPickCallback() {
            @Override
            public void onFail(RequestResult requestResult) {
                // The caller's callback is called without a null check, so it must be non-null
                // here.
                callback.onFail(requestResult);
            }

            @Override
            public void onSuccess(PhotoPickResult result) {
                // The file is moved and picturePath rewritten before the caller's onSuccess sees
                // the result.
                processPickResult(result);
                callback.onSuccess(result);
            }
        });
    }

    public final void showPickDialog() {
        ActionSheet.ItemClickListener clickListener = new ActionSheet.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Index 1 opens the camera and 2 opens local images, matching the order in which
                // the two items are added below. Any other index does nothing.
                switch (index) {
                    case 1:
                        Analytics.submitEvent(context, 100151, "弹窗-点击拍照");
                        startCamera();
                        break;
                    case 2:
                        Analytics.submitEvent(context, 100151, "弹窗-点击选择本地照片");
                        startPickImage();
                        break;
                }
            }
        };

        ActionSheet mDialog = new ActionSheet(context);
        mDialog.build();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        String content = context.getResources().getString(R.string.scene_from_camera);
        mDialog.addItem(content, ActionSheet.TextColor.Black, clickListener);
        content = context.getResources().getString(R.string.scene_from_media);
        mDialog.addItem(content, ActionSheet.TextColor.Black, clickListener);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Analytics.submitEvent(context, 100151, "弹窗-点击取消");
            }
        });
        // This replaces the false set earlier, so a touch outside the sheet dismisses it.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    public final void requestPermissions(String[] permissions, final Runnable runnable) {
        PermissionHelper.getInstance().requestPermissionsWithCallback(permissions, context, new PermissionHelper.PermissionCallback() {
            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFail(null);
                }
            }

            @Override
            public void onGranted() {
                runnable.run();
            }
        });
    }

    public final void startCamera() {
        // Camera capture needs both storage and camera permissions. If either is missing, an
        // explanation dialog appears first, and the request only happens when its positive button
        // is pressed.
        if (!PermissionHelper.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA)) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
            };
            PermissionHelper permissionHelper = PermissionHelper.getInstance();

            AlertDialog alertDialog = new AlertDialog(context);
            alertDialog.create();
            alertDialog.setTitle("权限说明");
            alertDialog.setMessageText("需要使用相机权限用于拍摄图片；使用存储权限用于保存临时裁剪的图片");
            alertDialog.setMessageAlignLeft();
            alertDialog.setPositiveButtonSpan(permissionHelper.getOpenSettingsLabel(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCameraPermission(permissions, v);
                }
            });
            // Cancelling the explanation dialog does not call callback.
            alertDialog.setNegativeButton("取消", null);
            alertDialog.show();
        }else {
            openCamera();
        }
    }

    private void requestCameraPermission(String[] permissions, View v) {
        requestPermissions(permissions, new Runnable() {
            @Override
            public void run() {
                onCameraGranted();
            }
        });
    }

    private void onCameraGranted() {
        openCamera();
    }

    public final void openCamera(){
        try {
            // true selects camera mode. If the activity cannot be started, a toast is shown and
            // callback receives onFail(null).
            PhotoPickActivity.start(context, true, ConfigParser.toJson(params), resultListener);
        } catch (Exception e) {
            Log.e("TakePhotoUtil", "can't open camera", e);
            ToastUtils.showToastRes(R.string.start_camera_fail);
            if (callback != null) {
                callback.onFail(null);
            }
        }
    }

    public final void startPickImage() {
        // Only storage permission is needed for picking an existing image. It is checked against
        // the application context.
        if (!PermissionHelper.hasPermissions(CalendarApp.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String[] permissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            PermissionHelper permissionHelper = PermissionHelper.getInstance();

            AlertDialog alertDialog = new AlertDialog(context);
            alertDialog.create();
            alertDialog.setTitle("权限说明");
            alertDialog.setMessageText("需要使用存储权限，用于读取用户的照片以及保存临时裁剪的图片");
            alertDialog.setMessageAlignLeft();
            alertDialog.setPositiveButtonSpan(permissionHelper.getOpenSettingsLabel(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestStoragePermission(permissions, v);
                }
            });
            alertDialog.setNegativeButton("取消", null);
            alertDialog.show();
        }else {
            openImagePicker();
        }
    }

    private void requestStoragePermission(String[] permissions, View v) {
        requestPermissions(permissions, new Runnable() {
            @Override
            public void run() {
                onPickGranted();
            }
        });
    }

    private void onPickGranted() {
        openImagePicker();
    }

    public final void openImagePicker() {
        try {
            // false selects picking from local images instead of the camera.
            PhotoPickActivity.start(context, false, ConfigParser.toJson(params), resultListener);
        } catch (Exception e) {
            Log.e("TakePhotoUtil", "can't open image picker");
            ToastUtils.showToastRes(R.string.pick_image_fail);
            if (callback != null) {
                callback.onFail(null);
            }
        }
    }
}
