/*
 * onCreate sets a TableView as the content and then the activity_test layout, which replaces it;
 * the helper turns a view into a bitmap through the drawing cache.
 */
package com.galnotra.label;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnotra.label.view.MyView;
import com.galnotra.label.view.TableView;

public class TestActivity extends Activity {

    private ImageView bt_save;
    private RelativeLayout ll;
    private MyView myView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new TableView(this));
        setContentView(R.layout.activity_test);
    }
    /**
     * Enables and builds the view's drawing cache and returns its bitmap; caching stays enabled on
     * the view after this call.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
}
