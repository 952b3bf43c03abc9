package com.galnotra.label.crop.utils;

import android.app.Activity;
import android.content.Intent;

import com.galnotra.label.crop.UCropActivity;
import com.galnotra.label.crop.UCropFragment;
import com.galnotra.label.crop.bean.PhotoPickBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerHelper {

    private static final int REQUEST_CLIP = 1001;

    /**
     * Opens the crop screen on paths.get(index). The cropped JPEG is written to
     * cropImage/crop_index.jpeg in the app's external files folder; the screen answers
     * UCropActivity.RESULT_CROP with the extra "isCrop" and puts that file at index of
     * MyApplication.cropUrls.
     */
    public static void startClipPic(Activity activity, PhotoPickBean bean, List<String> paths, int index) {
        File dir = new File(activity.getExternalFilesDir(null), "cropImage");
        dir.mkdirs();
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putStringArrayListExtra(UCropActivity.EXTRA_PATHS, new ArrayList<>(paths));
        intent.putExtra(UCropActivity.EXTRA_INDEX, index);
        intent.putExtra(UCropFragment.EXTRA_OUTPUT, new File(dir, "crop_" + index + ".jpeg").getPath());
        activity.startActivityForResult(intent, REQUEST_CLIP);
    }
}
