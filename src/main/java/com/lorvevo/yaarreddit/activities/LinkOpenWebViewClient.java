/*
 * Routes every link tapped in a web view to the matching screen, instead of letting the view
 * navigate itself. A URL is tested in order against the YouTube, external, reddit, subreddit-path
 * and user-path patterns from TextFormatter. The first match picks the activity that receives it,
 * and anything else is loaded in the same view.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvevo.yaarreddit.utils.TextFormatter;

import java.util.regex.Matcher;

final class LinkOpenWebViewClient extends WebViewClient {
    final YaarActivity activity;

    LinkOpenWebViewClient(final YaarActivity activity) {
        this.activity = activity;
    }

    public boolean shouldOverrideUrlLoading(WebView wv, String url) {
        Intent myintent;
        if (url.startsWith("file://")) {
            url = url.substring(7, url.length());
        }
        Matcher matcher = TextFormatter.youtubeUrl.matcher(url);
        // A failure while reading the video group is printed, and the URL falls through to the
        // remaining checks.
        try {
            if (matcher.matches()) {
                final String urlpart = matcher.group(1);
                myintent = new Intent(activity.getActivity(), VideoViewerActivity.class);
                myintent.putExtra("VIDEOURL", urlpart);
                activity.startActivity(myintent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextFormatter.externalUrl.matcher(url).matches()) {
            final String ext = url.toLowerCase();
            // Case is ignored only for the extension test; the URL itself is passed on unchanged.
            if (ext.endsWith(".jpg") || ext.endsWith(".jpeg") || ext.endsWith(".png")) {
                myintent = new Intent(activity.getActivity(), ImgViewerActivity.class);
                myintent.putExtra("IMGURL", url);
                activity.startActivity(myintent);
            } else {
                myintent = new Intent(activity.getActivity(), BrowserActivity.class);
                myintent.setData(Uri.parse(url));
                activity.startActivity(myintent);
            }
        } else if (TextFormatter.redditUrl.matcher(url).matches()) {
            myintent = new Intent(activity.getActivity(), StarterActivity.class);
            myintent.setData(Uri.parse(url));
            activity.startActivity(myintent);
        } else if (TextFormatter.subredditPath.matcher(url).matches()) {
            myintent = new Intent(activity.getActivity(), YaarActivity.class);
            myintent.setData(Uri.parse(url));
            activity.startActivity(myintent);
        } else if (TextFormatter.userPath.matcher(url).matches()) {
            myintent = new Intent(activity.getActivity(), UserActivity.class);
            myintent.setData(Uri.parse(url));
            activity.startActivity(myintent);
        } else {
            wv.loadUrl(url);
        }
        // Every branch returns true, telling the web view the load was handled here, including the
        // loadUrl case.
        return true;
    }
}
