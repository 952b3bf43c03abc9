/*
 * Shows a guide video in a WebView, chosen by the video_type extra that the launching screen
 * passes. onCreate binds the views and calls init, which configures the WebView, sets the title
 * and loads the URL matching the extra. A progress bar tracks loading and hides at 100. A switch
 * button toggles between portrait and landscape, and the back key walks the WebView history before
 * closing the screen.
 */
package com.galnotra.label;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnotra.label.uitls.MultiLanguageUtil;

import java.util.Locale;

public class WebActivity extends Activity
{

    private WebView mWebView;
    private Button bt_back;
    private TextView tv_title;
    private ProgressBar pg1;
	private Button bt_switch;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        bt_back = (Button) findViewById(R.id.bt_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        bt_switch = (Button) findViewById(R.id.bt_swich);
        pg1 = (ProgressBar) findViewById(R.id.progressBar1);
        // Runs before init, so the language that init passes to switchLanguage is read after this
        // configuration call.
        MultiLanguageUtil.setConfiguration(WebActivity.this);
        init();
        bt_back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                WebActivity.this.finish();
            }
        });
        bt_switch.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Toggles only between the two fixed orientations; any other requested
                // orientation, such as unspecified, leaves the tap without effect.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
                }
                else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 强制为横屏
                }
            }
        });
    }
    /**
     * Sets the default Locale for the whole process to a Locale built from the given language
     * code, such as "de".
     */
    public void switchLanguage(String str)
    {
        mWebView.getSettings();
        Locale locale = new Locale(str); // 设置加载的语言
        Locale.setDefault(locale); // 设置默认语言
        Configuration config = new Configuration();
        config.locale = locale;
    }


    private void init()
    {
        mWebView = (WebView) findViewById(R.id.webview);
        // 浏览显示页面内容
        switchLanguage(getResources().getConfiguration().locale.getLanguage());
        String videoType = getIntent().getStringExtra("video_type");
        mWebView.setWebViewClient(new WebViewClient()
        {
            // Loads every followed link in this same WebView and returns true, so navigation stays
            // inside this screen instead of going to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);

                return true; // 在该函数中促使它进行链接的转向
            }
        });
        mWebView.getSettings().setSupportZoom(true); // 可放大缩小
        // Enabled here, but set to false further down; the later call decides the final value.
        mWebView.getSettings().setBuiltInZoomControls(true); // 可使用内建的缩放机制
        // 表明WebView将主动选择最佳的解决方案来布置网页内容，当Page中包含过宽的图片时避免右侧漏出。
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setJavaScriptEnabled(true); // 支持JavaScript
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true); // 允许使用DOM 存储
        mWebView.getSettings().setUseWideViewPort(true); // 支持html5 中的meta属性中viewport属性
        // With the wide viewport on, overview mode starts the page zoomed out to fit its width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setGeolocationEnabled(true); // 是否使用地理位置

        mWebView.getSettings().setBuiltInZoomControls(false); // 这句话要注意一下，显示或者隐藏那个缩放工具
        mWebView.setHorizontalScrollBarEnabled(false); // 设定滚动条不可用(x轴)
        mWebView.setVerticalScrollbarOverlay(true); // 设定滚动条启用(y轴)
        mWebView.getSettings().setAllowContentAccess(true); // 是否可访问内容提供者
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY); // 设置滚动条位于webview的外部并覆盖内容

        mWebView.setWebChromeClient(
                new WebChromeClient()
                {
                    // Progress runs from 0 to 100. Any value below 100 makes the bar visible
                    // again, so a new load after a finished one shows it again.
                    @Override
                    public void onProgressChanged(WebView view, int newProgress)
                    {
                        Log.e("onProgressChanged", "" + newProgress);
                        if (newProgress == 100)
                        {
                            pg1.setVisibility(View.GONE);// 加载完网页进度条消失
                        }
                        else
                        {
                            pg1.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                            pg1.setProgress(newProgress);// 设置进度值
                        }
                    }
                });
        // Each known video_type sets a title and loads its video URL; a value that matches none
        // leaves the title unset and the WebView empty.
        if (videoType.equals("new_label"))
        {
            tv_title.setText(this.getText(R.string.how_to_create_new_label));
            mWebView.loadUrl("http://media-host.example/asset/upload/17175697808970.mp4");

        }
        else if (videoType.equals("print_image"))
        {
            tv_title.setText(this.getString(R.string.how_to_print_image));
            mWebView.loadUrl("http://media-host.example/asset/upload/17218129419656.mp4");
        }
        else if (videoType.equals("print_pdf"))
        {
            tv_title.setText(this.getString(R.string.how_to_print_pdf));
            mWebView.loadUrl("http://media-host.example/asset/upload/17218132053283.mp4");
        }
        else if (videoType.equals("wifi_set"))
        {
            tv_title.setText(this.getString(R.string.wifi_set));
            mWebView.loadUrl("http://media-host.example/asset/upload/17170317605615.mp4");
        }

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Checking for a repeat count of 0 means only the first event of a held key is handled.
        // Back keys are consumed here; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            // Back steps through the pages the WebView has visited, for example after following a
            // link, and closes the screen only when there is no history left.
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack())
            {
                mWebView.goBack();
            }
            else
            {
                finish();// 退出
            }

        }
        // True for every back event, including repeats of a held key, so those repeats are
        // swallowed without going back again.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

}
