/*
 * Activity that shows a VideoView and, right after setting its layout, streams an MP4 from a fixed
 * HTTP address. play_mp4 instead plays a file at a fixed local path with a MediaController
 * attached. onCreate catches an IOException from play_rtsp and only logs it.
 */
package com.galnotra.label;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class MyVideoViewActivity extends AppCompatActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);


        try {
            play_rtsp();
        } catch (IOException e) {
            Log.d("videoplay", "videoview: IOException");
            e.printStackTrace();
        }


    }

    //播放视频文件
    private void play_mp4() {

        Uri uri = Uri.parse("/storage/emulated/0/test.mp4");
        videoView = (VideoView) this.findViewById(R.id.videoView);

        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.start();


    }

    /**
     * No MediaController is attached here, so the stream shows no playback controls; start() can
     * be called before the stream is prepared, because VideoView begins playing once it is ready.
     */
    private void play_rtsp() throws IOException {
        final String url="http://media.example/asset/upload/17056326414248.mp4";
        Uri uri = Uri.parse(url);
        videoView =  this.findViewById(R.id.videoView);

        videoView.setVideoURI(uri);
        //使VideoView获得焦点
        videoView.requestFocus();
        videoView.start();

    }
}
