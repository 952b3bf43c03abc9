package com.galnotra.label.crop;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galnotra.label.MyApplication;
import com.galnotra.label.R;

import java.util.List;

/**
 * The crop screen that PhotoPickerHelper.startClipPic opens: the picture at EXTRA_INDEX of
 * EXTRA_PATHS in a UCropFragment, cropped by the toolbar's OK item. MyApplication.cropUrls is a
 * list beside the caller's paths: on success the cropped file takes the place at EXTRA_INDEX (the
 * list starts again from paths unless the caller already took a crop of these pages), and the
 * screen answers RESULT_CROP with "isCrop" true.
 */
public class UCropActivity extends AppCompatActivity implements UCropFragmentCallback {
    public static final int RESULT_CROP = 1000;
    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_INDEX = "index";

    private Toolbar toolbar;
    private UCropFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity_photobox);
        toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.ucrop_menu_activity);
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_crop) {
                fragment.cropAndSaveImage();
            }
            return true;
        });
        fragment = (UCropFragment) getSupportFragmentManager().findFragmentByTag(UCropFragment.TAG);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putString(UCropFragment.EXTRA_INPUT, getPaths().get(getIntent().getIntExtra(EXTRA_INDEX, 0)));
            args.putString(UCropFragment.EXTRA_OUTPUT, getIntent().getStringExtra(UCropFragment.EXTRA_OUTPUT));
            fragment = UCropFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(R.id.ucrop_frame, fragment, UCropFragment.TAG).commitNow();
        }
    }

    private List<String> getPaths() {
        return getIntent().getStringArrayListExtra(EXTRA_PATHS);
    }

    @Override
    public void loadingProgress(boolean showLoader) {
        toolbar.getMenu().findItem(R.id.menu_crop).setEnabled(!showLoader);
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        if (result.mResultCode == RESULT_OK) {
            MyApplication app = MyApplication.getIntence();
            List<String> paths = getPaths();
            if (!app.isCrop || app.cropUrls.size() != paths.size()) {
                app.cropUrls.clear();
                app.cropUrls.addAll(paths);
            }
            app.cropUrls.set(getIntent().getIntExtra(EXTRA_INDEX, 0), result.mResultData.getStringExtra(UCropFragment.EXTRA_OUTPUT));
            setResult(RESULT_CROP, result.mResultData.putExtra("isCrop", true));
        } else {
            Toast.makeText(this, R.string.image_is_empty, Toast.LENGTH_SHORT).show();
            setResult(result.mResultCode, result.mResultData);
        }
        finish();
    }
}
