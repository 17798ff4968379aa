/*
 * A screen that exists only to return an image: on creation it opens the camera-or-gallery sheet.
 * It then finishes with result code 10 and the image's file URI, or with code 11 and no data on
 * cancel or failure. Its open and close use sheet-style transitions.
 */
package com.ralrazo.scenelib.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralrazo.UI.R;

import java.io.File;

public class PostPhotoActivity extends BasePostSceneActivity {
    @Override
    public void onImageReady(String imagePath, int requestCode) {
        Intent data = new Intent();
        // Converts the local path from the base class into a file URI for the caller.
        data.setData(Uri.fromFile(new File(imagePath)));
        setResult(10, data);

        finish();
    }

    @Override
    public void onImageCancelled() {
        setResult(11, null);

        finish();
    }

    @Override
    public void onImageFailed() {
        // Failure is reported the same way as cancelling, so the caller sees only code 11.
        onImageCancelled();
    }

    @Override
    public void finish() {
        super.finish();

        // Must run after super.finish so this exit animation replaces the default one.
        this.overridePendingTransition(R.anim.hold, R.anim.actionsheet_dialog_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.hold);

        // Opens the sheet at once, so the user chooses a source as soon as the screen appears.
        showImageSourceDialog();
    }
}
