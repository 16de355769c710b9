/*
 * Lets the user take a photo or pick an existing image, then passes the resulting Uri back to the
 * caller. Both routes go through startForPicture, so a missing app only shows a toast. takePhoto
 * chooses the output file before the camera starts and keeps it in photoFile. onActivityResult
 * reads that file back, and onSaveInstanceState and onCreate carry its path across the screen
 * being recreated.
 */
package com.mirora.ui.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.ui.BaseActivity;

import java.io.File;

/**
 * Gets a picture for the caller: a new photo from the camera or one chosen from the pictures on
 * the device. The result (RESULT_OK) carries the picture's Uri as its data; cancel gives
 * RESULT_CANCELED.
 */
public class AddPictureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the camera's answer from the chooser's.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_PHOTO = 2;

    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;

    /** Where the camera writes the photo being taken. */
    private File photoFile;

    private void takePhoto() {
        // A null path means there is nowhere to save, so the camera is not started at all.
        String dir = Prefs.getPicturePath();
        if (dir == null) {
            Toast.makeText(this, R.string.not_support_function, Toast.LENGTH_SHORT).show();
            return;
        }
        // mkdirs also creates missing parent directories and does nothing when the directory
        // already exists.
        new File(dir).mkdirs();
        // The millisecond clock gives each photo a new name, so an earlier photo in the same
        // directory is not overwritten.
        photoFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT asks the camera to write the full-size picture to photoFile instead of
        // returning it in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        startForPicture(intent, REQUEST_TAKE_PHOTO);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startForPicture(intent, REQUEST_PICK_PHOTO);
    }

    private void startForPicture(Intent intent, int requestCode) {
        // startActivityForResult throws when no app handles the intent; the toast is shown instead
        // and this screen stays open.
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.not_support_function, Toast.LENGTH_SHORT).show();
        }
    }

    private void returnPicture(Uri uri) {
        Intent result = new Intent();
        result.setData(uri);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or chooser leaves this screen open, so the user can choose again.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO) {
            // An existing file shows the camera wrote to photoFile; otherwise the Uri in data is
            // used. If neither holds, nothing is returned and the screen stays open.
            if (photoFile != null && photoFile.exists()) {
                returnPicture(Uri.fromFile(photoFile));
            } else if (data != null && data.getData() != null) {
                // Cameras that ignore EXTRA_OUTPUT store the photo themselves and give its Uri.
                returnPicture(data.getData());
            }
        } else if (requestCode == REQUEST_PICK_PHOTO) {
            // A chooser result without a Uri is ignored and the screen stays open.
            if (data != null && data.getData() != null) {
                returnPicture(data.getData());
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        takePhotoButton = (Button) findViewById(R.id.take_photo_btn);
        pickPhotoButton = (Button) findViewById(R.id.pick_photo_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        takePhotoButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.take_photo_btn:
            statistics.logFields(pageCode + "AA");
            takePhoto();
            break;
        case R.id.pick_photo_btn:
            statistics.logFields(pageCode + "AB");
            pickPhoto();
            break;
        case R.id.cancel_btn:
            statistics.logFields(pageCode + "ZA");
            setResult(Activity.RESULT_CANCELED);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may push this screen out of memory while the photo is taken.
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageCode = "CP";
        sourceViewId = R.id.activity_common_add_picture;
        // Restores the path saved by onSaveInstanceState, so a photo taken while this screen was
        // recreated is still found in onActivityResult.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
        // findViews must run after setContentView and before bindListeners, which sets listeners
        // on the buttons it found.
        setContentView(R.layout.common_add_picture);
        findViews();
        bindListeners();
        titleView.setText(R.string.add_merchant_picture_hint);
    }
}
