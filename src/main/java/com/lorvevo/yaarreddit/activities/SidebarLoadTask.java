/*
 * Loads a subreddit's about data in the background and renders it as a small HTML page in the
 * activity's sidebar web view. The background step stores the fetched subreddit on the activity,
 * or null on any failure. The UI step reads that field back to build the page, which is also kept
 * as sideBarHtml.
 */
package com.lorvevo.yaarreddit.activities;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorvevo.yaarreddit.utils.TextFormatter;

final class SidebarLoadTask extends AsyncTask {
    final YaarActivity activity;

    SidebarLoadTask(YaarActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object args[]) {
        return fetchSidebar((String[]) args);
    }

    protected final void onPostExecute(Object obj) {
        // A null subreddit, left by a failed fetch, keeps whatever the sidebar showed before.
        if (activity.subreddit != null) {
            // The stylesheet name follows the app's theme number, so theme 1 links theme1.css. It
            // is resolved against the android_asset base URL used when loading.
            String siteHtml = "<!doctype html> <html lang=\"en\"> <head> <meta charset=\"utf-8\" /> <link rel=\"stylesheet\" href=\"theme" + Integer.toString(activity.app.theme) + ".css\" media=\"screen\" /> <link href='http://fonts.googleapis.com/css?family=Lora|Oswald' rel='stylesheet' type='text/css'>";
            siteHtml = siteHtml + "<style media=\"screen\" type=\"text/css\"> body { font-size:medium; } h1 {font-size: x-large;}</style>";
            siteHtml = siteHtml + "</head> <body><div id='article'>";
            siteHtml = siteHtml + "<div id='aentry'>";
            // A title or description equal to the text "null" is treated as absent and replaced by
            // a fallback message.
            if (!activity.subreddit.getTitle().equals("null")) {
                // Title and URL are HTML-escaped; the description is already HTML and goes through
                // normalizeHtml instead.
                siteHtml = siteHtml + "<div id='ahead'> <a href='" + TextUtils.htmlEncode(String.valueOf(activity.subreddit.getUrl())) + "'><h1>" + TextUtils.htmlEncode(String.valueOf(activity.subreddit.getTitle())) + "</h1><br><h5>" + activity.subreddit.getSubscribers() + " subscribers</h5></a></div>";
                siteHtml = siteHtml + "<div id='acontent'> <p>";
                if (!activity.subreddit.getDescriptionHtml().equals("null")) {
                    siteHtml = siteHtml + TextFormatter.normalizeHtml(activity.subreddit.getDescriptionHtml());
                } else {
                    siteHtml = siteHtml + "No sidebar information available";
                }
                siteHtml = siteHtml + "</p></div>";
            } else {
                siteHtml = siteHtml + "No sidebar information available currently";
            }
            siteHtml = siteHtml + "</div></div>";
            siteHtml = siteHtml + "</body> </html>";
            activity.sideBarHtml = siteHtml;
            activity.flairWebView.loadDataWithBaseURL("file:///android_asset/", siteHtml, "text/html", "utf-8", null);
        }
    }

    private Void fetchSidebar(String... params) {
        try {
            // Runs on the worker thread and writes the shared field directly; onPostExecute reads
            // it after this returns.
            activity.subreddit = activity.app.session.getSubredditAbout(params[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
            activity.subreddit = null;
        }
        return null;
    }
}
