/*
 * Shows one story in a WebView in one of two modes. In text mode, ArticleLoader builds a themed
 * HTML page that loads with JavaScript off. In web mode, the link's URL loads directly with zoom
 * enabled. showStory picks the mode from the pref_loadweb preference, and the two status texts
 * switch modes later. Package-private fields such as link, textMode, webView and app are read by
 * the separate listener and web-client classes. lastHtml, lastUrl and lastLoaded let
 * onSaveInstanceState and onCreateView restore the shown page. onCreateView must run before any
 * loading method, because those methods use the views and app it sets.
 */
package com.lorvevo.yaarreddit.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.UserHost;
import com.syrotra.library.things.Link;

public class StoryFragment extends Fragment {

    WebView webView;
    ProgressBar webProgress;
    View loadingShadow;

    YaarApp app;

    /**
     * The last page generated in text mode, written by ArticleLoader and saved across recreation.
     */
    String lastHtml = null;
    /**
     * Set only by ArticleLoader's web fallback. loadWebPage, when called from showStory or
     * WebLoadClickListener, leaves it unchanged.
     */
    String lastUrl = null;
    /**
     * true when the last ArticleLoader result became an HTML page and false when it fell back to
     * web mode; this decides which of the two is restored.
     */
    boolean lastLoaded = false;
    private View loadingLayout = null;
    private ImageView progressIcon = null;
    private ProgressBar progressBar = null;
    private TextView progressText = null;
    private TextView statusText = null;
    private TextView webStatusText = null;


    TextView titleText = null;
    private ImageButton voteUpButton, voteDownButton, saveButton;
    /**
     * The story currently shown; it is null until showStory or a restore sets it, and the
     * listeners that read it check it first.
     */
    Link link = null;
    /**
     * Starts true. The back, forward and reload buttons act only when it is false, and each mode
     * toggle acts only from the other mode.
     */
    boolean textMode = true;
    /**
     * Read from pref_loadweb by loadPreferences; when true, showStory opens stories in web mode.
     */
    private boolean loadWebPref = false;
    /**
     * Cast from the inflating context, so the host activity must implement UserHost; loadWebPage
     * also casts it to Activity.
     */
    UserHost host;

    /**
     * Inflates the layout, sets up the WebView for single-column text display, styles the status
     * texts, restores any saved page, and then wires the listeners.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_story, container, false);
        assert (view != null);
        host = (UserHost) view.getContext();

        webView = (WebView) view.findViewById(R.id.wvStory);
        // app must be set before loadPreferences and loadBlankPage below, which both read it.
        app = (YaarApp) getActivity().getApplicationContext();

        webProgress = (ProgressBar) view.findViewById(R.id.pbStory);
        loadingShadow = view.findViewById(R.id.lsShadow);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        loadingLayout = view.findViewById(R.id.lStory);
        progressIcon = (ImageView) view.findViewById(R.id.ivProgress);
        progressBar = (ProgressBar) view.findViewById(R.id.pbProgress);
        progressText = (TextView) view.findViewById(R.id.tvProgress);
        statusText = (TextView) view.findViewById(R.id.tvSBText);
        webStatusText = (TextView) view.findViewById(R.id.tvSBWeb);
        titleText = (TextView) view.findViewById(R.id.tvStoryReddit);
        titleText.setTypeface(app.getUiTypeface());
        voteUpButton = (ImageButton) view.findViewById(R.id.ibSBVoteUp);
        voteDownButton = (ImageButton) view.findViewById(R.id.ibSBVoteDown);
        saveButton = (ImageButton) view.findViewById(R.id.ibSBSave);

        progressText.setTextColor(app.getBodyTextColor());
        progressText.setTypeface(app.getUiTypeface());
        statusText.setTextColor(app.getBodyTextColor());
        statusText.setTypeface(app.getUiTypeface());
        webStatusText.setTextColor(app.getBodyTextColor());
        webStatusText.setTypeface(app.getUiTypeface());

        // Reading the preference here means the first showStory sees the current pref_loadweb
        // value.
        loadPreferences();
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new UrlInterceptClient(this));
        titleText.setOnClickListener(new TitleClickListener(this));
        // A blank themed page loads first, so the WebView has content even when nothing is
        // restored.
        loadBlankPage();
        // Reads back the keys onSaveInstanceState writes: the HTML when lastLoaded is true,
        // otherwise the URL in web mode. Each is skipped if its value is missing.
        if (savedInstanceState != null) {
            lastLoaded = savedInstanceState.getBoolean("lastLoaded");
            if (lastLoaded) {
                lastHtml = savedInstanceState.getString("lastLoadedHtml");
                if (lastHtml != null) {
                    link = savedInstanceState.getParcelable("loadedLink");
                    loadHtml(lastHtml);
                }
            } else {
                lastUrl = savedInstanceState.getString("lastLoadedUrl");
                if (lastUrl != null) {
                    link = savedInstanceState.getParcelable("loadedLink");
                    loadWebPage(link, lastUrl);
                }

            }
            // onSaveInstanceState always writes this key; an empty title leaves the header blank
            // and without its button background.
            String title = savedInstanceState.getString("tvredditstory");
            if (title.length() > 0) {
                titleText.setText(title);
                titleText.setBackgroundResource(R.drawable.imgbutton);
            }
        }

        View backLayout = view.findViewById(R.id.ibSBLeft);
        backLayout.setOnClickListener(new BackClickListener(this));

        ImageButton upview = (ImageButton) view.findViewById(R.id.ibSBVoteUp);
        upview.setOnClickListener(new VoteUpClickListener(this));

        ImageButton downview = (ImageButton) view.findViewById(R.id.ibSBVoteDown);
        downview.setOnClickListener(new VoteDownClickListener(this));
        ImageButton saveview = (ImageButton) view.findViewById(R.id.ibSBSave);
        saveview.setOnClickListener(new SaveClickListener(this));
        View backButton = view.findViewById(R.id.ibSBBack);
        backButton.setOnClickListener(new GoBackClickListener(this));
        View forwardButton = view.findViewById(R.id.ibSBForward);
        forwardButton.setOnClickListener(new GoForwardClickListener(this));
        View refreshButton = view.findViewById(R.id.ibSBRefresh);
        refreshButton.setOnClickListener(new ReloadClickListener(this));

        View shareButton = view.findViewById(R.id.ibSBShare);
        shareButton.setOnClickListener(new ShareClickListener(this));

        webStatusText.setOnClickListener(new WebLoadClickListener(this));
        statusText.setOnClickListener(new TextLoadClickListener(this));
        view.findViewById(R.id.ibSBBrowser).setOnClickListener(new BrowserClickListener(this));
        return view;
    }

    /**
     * Does nothing until onCreateView has set app; when the preference is absent, the value is
     * false, which means text mode.
     */
    final public void loadPreferences() {
        if (this.app != null) {
            this.loadWebPref = this.app.getDefaultBooleanPref("pref_loadweb", false);
        }
    }

    /**
     * Saved links get the selected save icon. getLikes null shows neither vote selected, true
     * selects up, and false selects down. Unselected icons use the dark or light set depending on
     * app.holoStyle.
     */
    public final void updateButtons() {
        int drawableId;
        if (link != null) {
            if (link.isSaved()) {
                drawableId = R.drawable.save_rf_sel;
            } else {
                drawableId = app.holoStyle ? R.drawable.save_rf_dark : R.drawable.save_rf_light;
            }
            saveButton.setImageResource(drawableId);
            if (link.getLikes() == null) {
                drawableId = app.holoStyle ? R.drawable.upvote_rf_dark : R.drawable.upvote_rf_light;
                voteUpButton.setImageResource(drawableId);
                drawableId = app.holoStyle ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light;
                voteDownButton.setImageResource(drawableId);
            } else if (link.getLikes()) {
                drawableId = R.drawable.upvote_rf_sel;
                voteUpButton.setImageResource(drawableId);
                drawableId = app.holoStyle ? R.drawable.downvote_rf_dark : R.drawable.downvote_rf_light;
                voteDownButton.setImageResource(drawableId);
            } else {
                drawableId = app.holoStyle ? R.drawable.upvote_rf_dark : R.drawable.upvote_rf_light;
                voteUpButton.setImageResource(drawableId);
                drawableId = R.drawable.downvote_rf_sel;
                voteDownButton.setImageResource(drawableId);
            }
        }
    }

    public final boolean isTextMode() {
        return textMode;
    }

    /**
     * Clears the previous page with loadBlankPage, then shows the overlay with a spinner in place
     * of the icon. ArticleLoader calls it before its background work.
     */
    final void showLoading() {
        loadBlankPage();
        progressText.setTextColor(app.getBodyTextColor());
        progressText.setTypeface(app.getUiTypeface());
        progressText.setText("Loading...");
        loadingLayout.setVisibility(View.VISIBLE);
        progressIcon.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoading. loadWebPage and loadHtml both call it, so the overlay goes away
     * whichever way a load ends.
     */
    final void hideLoading() {
        progressBar.setVisibility(View.GONE);
        progressIcon.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Loads an empty themed page whose stylesheet name resolves against the asset base URL; for
     * example, theme 1 loads alien1.css.
     */
    public final void loadBlankPage() {
        String page = "<!doctype html> <html lang=\"en\"> <head> <meta charset=\"utf-8\" /> <link rel=\"stylesheet\" href=\"alien" + Integer.toString(app.theme) + ".css\" media=\"screen\" /> <link href='http://fonts.googleapis.com/css?family=Fjalla+One' rel='stylesheet' type='text/css'>";

        page += "<br><br><br><br><br><br><br><br></html>";
        webView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "utf-8", null);
    }

    final void loadWebPage(Link l, String url) {
        // The dialog is shown while the webhelp preference reads "yes", which is also the default
        // when it is unset; host is cast to Activity for the dialog.
        if (app.readPref("webhelp", "yes").equals("yes")) {
            app.showDontShowAgainDialog("Web Mode (Will be replaced with tutorial)", "Web mode supports zooming and due to this you will not be able to slide back from anywhere in the screen.  Please slide from left margin to get back to list of posts in web mode.  Textmode supports sliding from anywhere.", "webhelp", (Activity) host);
        }
        webView.clearView();
        statusText.setTextColor(app.getBodyTextColor());
        webStatusText.setTextColor(app.linkColor);
        // The status colors and the host's menu state flip to web mode before loading;
        // loadTextStory does the reverse.
        host.onMenuStateChanged(false);
        link = l;
        // URLs ending in .gif keep the layout settings that were last applied, such as
        // loadTextStory's single-column layout without a wide viewport.
        if (!url.endsWith(".gif")) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        }
        webView.getSettings().setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only above API 10, so on newer versions pinch zoom stays
        // on while the on-screen buttons are hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            webView.getSettings().setDisplayZoomControls(false);
        }
        // Set before loading so the back, forward and reload buttons act on this page and the text
        // toggle becomes active.
        textMode = false;
        // loadHtml turns JavaScript off, so each web load turns it back on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // Removes any overlay that showLoading left when ArticleLoader falls back to this method.
        hideLoading();
        updateButtons();
    }

    /**
     * Entry point for a new story. It shows the subreddit as a tappable header when showHeader is
     * true and clears the header otherwise. It then opens the story in web or text mode according
     * to loadWebPref.
     */
    public final void showStory(Link l, String url, boolean showHeader) {
        if (showHeader) {
            titleText.setText(l.getSubreddit());
            titleText.setBackgroundResource(R.drawable.imgbutton);
        } else {
            titleText.setText("");
            // Resource 0 removes the background, and the empty text makes TitleClickListener
            // ignore taps.
            titleText.setBackgroundResource(0);
        }
        if (this.loadWebPref) {
            loadWebPage(l, url);
        } else {
            loadTextStory(l, url);
        }
    }

    /**
     * Switches to text mode and starts an ArticleLoader for url. The settings undo loadWebPage's
     * wide viewport and zoom.
     */
    final void loadTextStory(Link l, String url) {
        statusText.setTextColor(app.linkColor);
        host.onMenuStateChanged(true);
        webStatusText.setTextColor(app.getBodyTextColor());
        link = l;
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setBuiltInZoomControls(false);
        textMode = true;
        // A new task is created on each call because an AsyncTask can be executed only once.
        new ArticleLoader(this).execute(new String[]{url});

        // Runs at once, before the loader finishes; link is already set above, so the icons match
        // the new story.
        updateButtons();
    }

    /**
     * Shows generated HTML with JavaScript off. The asset folder is the base URL, so relative
     * stylesheet names in the page resolve there.
     */
    final void loadHtml(String data) {
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
        hideLoading();
    }

    /**
     * Writes the keys that onCreateView reads back. The HTML and URL are stored only when they are
     * non-null, while lastLoaded, the header text and the link are always written.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        if (lastHtml != null) {
            savedInstance.putString("lastLoadedHtml", lastHtml);
        }
        if (lastUrl != null) {
            savedInstance.putString("lastLoadedUrl", lastUrl);
        }
        savedInstance.putBoolean("lastLoaded", lastLoaded);
        savedInstance.putString("tvredditstory", titleText.getText().toString());
        savedInstance.putParcelable("loadedLink", link);
        super.onSaveInstanceState(savedInstance);
    }


    /**
     * Has an empty body, so the call from BackClickListener has no effect.
     */
    static void noop() {
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
