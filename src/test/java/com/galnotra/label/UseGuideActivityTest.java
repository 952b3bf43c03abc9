/*
 * Walks the user-guide flow under Robolectric: a click on home's guide row starts the guide
 * screen, a click on its PDF entry starts the web screen, and the web screen is checked for its
 * title and the video URL its WebView loads. Each screen is built from the intent its predecessor
 * started, so the steps must run in this order.
 */
package com.galnotra.label;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UseGuideActivityTest {

    /** Home → guide → "how to print a PDF": the video page shows its title and loads its video. */
    @Test
    public void guideEntryOpensItsVideoPage() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_use_guide).performClick();
        Intent guideIntent = shadowOf(home).getNextStartedActivity();
        UseGuideActivity guide = Robolectric.buildActivity(UseGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.mac_video).performClick();
        Intent webIntent = shadowOf(guide).getNextStartedActivity();
        // The web screen built next gets only this intent, so the title and URL asserted below
        // come from its extras.
        assertEquals("print_pdf", webIntent.getStringExtra("video_type"));

        // setup() runs create, start and resume, so any load done during them is recorded before
        // the shadow is read.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, webIntent).setup().get();
        assertEquals(web.getString(R.string.how_to_print_pdf),
                ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://media-host.example/asset/upload/17218132053283.mp4",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
