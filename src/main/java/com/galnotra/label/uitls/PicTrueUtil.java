package com.galnotra.label.uitls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes pictures for an activity: camera, album and crop, each answered in the activity's
 * onActivityResult under the request code given. The crop result holds the Bitmap in the "data"
 * extra.
 */
public class PicTrueUtil {

    private Activity activity;

    private PicTrueUtil() {
    }

    /**
     * The context must be the Activity that gets the results.
     */
    public static PicTrueUtil getInstance(Context context) {
        PicTrueUtil util = new PicTrueUtil();
        util.activity = (Activity) context;
        return util;
    }

    /**
     * Opens the camera; the photo is written to the returned file.
     */
    public File openSysCamera(int requestCode) {
        File dir = new File(activity.getExternalFilesDir(null), "camera");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageContentUri(file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    public void openSysAlbum(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the system cropper on the image; it returns the cropped Bitmap in the "data" extra.
     */
    public void cropPic(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * content:// Uri of a file of the app, through its FileProvider.
     */
    public Uri getImageContentUri(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }
}
