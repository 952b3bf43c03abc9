/*
 * Hosts the crop view and relays its result to the host activity. onAttach requires the host to be
 * a UCropFragmentCallback. onCreateView decodes the file at EXTRA_INPUT into the view.
 * cropAndSaveImage first tells the host to show loading, which disables its OK item. The view then
 * writes the crop and calls back into this fragment before returning. Both the success and the
 * failure callback clear the loading state first and then hand the host one UCropResult.
 */
package com.galnotra.label.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galnotra.label.R;
import com.galnotra.label.crop.callback.BitmapCropCallback;
import com.galnotra.label.crop.view.UCropView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The crop screen's content: the picture at EXTRA_INPUT in a UCropView. cropAndSaveImage writes
 * the part under the crop rectangle to EXTRA_OUTPUT; the host activity, a UCropFragmentCallback,
 * gets the outcome as a UCropResult.
 */
public class UCropFragment extends Fragment implements BitmapCropCallback {
    public static final String TAG = "UCropFragment";
    public static final String EXTRA_INPUT = "inputPath";
    public static final String EXTRA_OUTPUT = "outputPath";

    private UCropFragmentCallback callback;
    private UCropView cropView;

    public static UCropFragment newInstance(Bundle args) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host does not implement
        // UCropFragmentCallback.
        callback = (UCropFragmentCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ucrop_fragment_photobox, container, false);
        cropView = root.findViewById(R.id.ucrop);
        // An unreadable path only logs the error, so the screen opens with no picture and the view
        // ignores touches.
        try (InputStream in = new FileInputStream(requireArguments().getString(EXTRA_INPUT))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and the view is then left
            // without a bitmap.
            if (bitmap != null) {
                cropView.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return root;
    }

    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        cropView.cropAndSaveImage(requireArguments().getString(EXTRA_OUTPUT), this);
    }

    @Override
    public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight,
                                boolean hasMosaic, List<String> mList) {
        callback.loadingProgress(false);
        // Only the output file's path goes on to the host; the offsets and size of the cropped
        // part are dropped here.
        callback.onCropFinish(new UCropResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, resultUri.getPath())));
    }

    @Override
    public void onCropFailure(Throwable t) {
        callback.loadingProgress(false);
        // RESULT_CANCELED makes the host show its toast and pass this intent, with the Throwable
        // as the extra "error", back to its caller.
        callback.onCropFinish(new UCropResult(Activity.RESULT_CANCELED, new Intent().putExtra("error", t)));
    }

    /** Result code and data that the host activity returns to its caller. */
    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
