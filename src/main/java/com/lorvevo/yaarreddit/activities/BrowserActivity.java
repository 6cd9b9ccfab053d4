/*
 * Shows a web page in an embedded WebView, with a heading, a progress bar and four buttons around
 * it. onCreate registers the activity with the app and applies the fullscreen preference before
 * setting the layout. It then configures the WebView and hands this activity to every click
 * listener and to both WebView clients. Last, it loads the intent's data Uri, but only when its
 * scheme is http or https.
 */
package com.lorvevo.yaarreddit.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;

public class BrowserActivity extends Activity {
    WebView webView;
    ProgressBar progressBar;
    TextView heading;
    View shadowView;
    /**
     * Set only when the intent's Uri is accepted and loaded; otherwise it stays null.
     */
    String currentUrl;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        YaarApp app;
        super.onCreate(savedInstanceState);

        app = (YaarApp) this.getApplicationContext();

        // Set the current activity in the YaarApp
        if (app != null) {
            app.setCurrentActivity(this);
        }

        // Fullscreen Settings
        if (app.getDefaultBooleanPref("pref_fullscreen", false)) {
            // requestWindowFeature must run before setContentView below; Android throws if it is
            // called after the content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        this.setContentView(R.layout.activity_browser);
        this.shadowView = this.findViewById(R.id.lShadow);
        this.heading = (TextView) this.findViewById(R.id.tvBrHeading);
        this.heading.setTypeface(app.getUiTypeface());
        this.progressBar = (ProgressBar) this.findViewById(R.id.pbBrowser);

        this.webView = (WebView) this.findViewById(R.id.wvBrowser);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Overview mode together with a wide viewport lays the page out at its own viewport width
        // and zooms out so it fits the screen.
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setBuiltInZoomControls(true);

        // GINGERBREAD_MR1 is API 10, so this runs from API 11 on, where setDisplayZoomControls
        // exists; pinch zoom stays on while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            this.webView.getSettings().setDisplayZoomControls(false);
        }

        // Each listener and client is built with this activity so it can act on its views.
        this.findViewById(R.id.ibBrLeft).setOnClickListener(new BrowserBackListener(this));
        this.findViewById(R.id.ibBrRight).setOnClickListener(new ForwardClickListener(this));
        this.findViewById(R.id.ibBrRefresh).setOnClickListener(new BrowserReloadListener(this));
        this.findViewById(R.id.ibBrBrowser).setOnClickListener(new OpenExternalClickListener(this));

        this.webView.setWebChromeClient(new ProgressChromeClient(this));
        this.webView.setWebViewClient(new BrowserViewClient(this));

        Intent intent = this.getIntent();

        // find any URLs sent by the intent
        try {
            Uri data = intent.getData();
            String scheme = data.getScheme();
            String loadUrl = data.toString();
            // The scheme test ignores case, so "HTTPS" passes while "file" or "javascript" is not
            // loaded. With no data Uri, getData() is null, and the resulting exception is caught,
            // leaving the page empty.
            if (null != loadUrl && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                this.currentUrl = loadUrl;
                this.webView.loadUrl(loadUrl);
            }
        } catch (Exception e) {

        }
    }
}
