/*
 * Inflates layout main1 and builds a StickerView in code. It appends that view to the stickerBox
 * LinearLayout. It then configures the CoreStickerView that StickerView exposes with a fixed image
 * file path, a position, a text, a hint and an edit-click callback.
 */
package com.galnotra.label.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnotra.label.R;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main1);
        StickerView stickerView = new StickerView(this);
        // The cast throws ClassCastException if stickerBox in main1 is not a LinearLayout, and
        // parent is null if main1 has no view with that id.
        LinearLayout parent = (LinearLayout) findViewById(R.id.stickerBox);
        parent.addView(stickerView);
        stickerView.setScaleType(ImageView.ScaleType.CENTER_CROP);


        {
            CoreStickerView strView = stickerView.getStickerView();
            strView.setStickerEditBox(false);
            strView.setStickerImage("/storage/sdcard0/LabelApp/LabelSticker/11_1009_1447224131.png");

            strView.setStickerPosition(0.5f, 0.5f, 0.5f, 0.5f);
            strView.setStickerText("这是一个贴纸测试");
            strView.setStickerHint("请输入文本");
            strView.getRotation();
            strView.getScale();
            strView.getStickerText();
            strView.getX();
            strView.getY();
            strView.setOnEditClickListener(new CoreStickerView.onEditClickListener() {
                @Override
                public void click() {

                }
            });
        }
    }


}
