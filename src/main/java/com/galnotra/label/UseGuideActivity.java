/*
 * Guide menu with four rows, each opening WebActivity with a video_type extra that picks which
 * guide video to show; back closes the screen.
 */
package com.galnotra.label;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

public class UseGuideActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout ll_android_video;
    private RelativeLayout ll_ios_video;
    private RelativeLayout ll_mac_video;
    private RelativeLayout ll_wifi_set;
    /**
     * One Intent is reused for every row, and each click overwrites the same video_type extra
     * before starting, so the value put last is the one sent.
     */
    private Intent intent;

    private Button bt_back;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_guide);
        initView();

    }

    private void initView()
    {
        bt_back = (Button) findViewById(R.id.bt_back);
        ll_android_video = (RelativeLayout) findViewById(R.id.android_video);
        ll_ios_video = (RelativeLayout) findViewById(R.id.ios_video);
        ll_mac_video = (RelativeLayout) findViewById(R.id.mac_video);
        ll_wifi_set = (RelativeLayout) findViewById(R.id.wifi_set);

        ll_wifi_set.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        ll_android_video.setOnClickListener(this);
        ll_ios_video.setOnClickListener(this);
        ll_mac_video.setOnClickListener(this);

        // Created once after the views are bound, so it exists before any click can reach onClick.
        intent = new Intent(this, WebActivity.class);
    }

    @Override
    public void onClick(View v)
    {
        // Each row sends a different video_type: android_video sends new_label, ios_video sends
        // print_image, mac_video sends print_pdf and wifi_set sends wifi_set. WebActivity maps
        // these values to titles and videos.
        if (v.getId() == R.id.bt_back)
        {
            finish();
        }
        else if (v.getId() == R.id.android_video)
        {
            intent.putExtra("video_type", "new_label");
            startActivity(intent);
        }
        else if (v.getId() == R.id.ios_video)
        {
            intent.putExtra("video_type", "print_image");
            startActivity(intent);
        }
        else if (v.getId() == R.id.mac_video)
        {
            intent.putExtra("video_type", "print_pdf");
            startActivity(intent);
        }
        else if (v.getId() == R.id.wifi_set)
        {
            intent.putExtra("video_type", "wifi_set");
            startActivity(intent);
        }
    }
}
