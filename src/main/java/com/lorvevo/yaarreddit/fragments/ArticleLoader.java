/*
 * Fetches a story URL off the UI thread and turns it into either a themed HTML page or a web-mode
 * load in StoryFragment. onPreExecute shows the fragment's loading overlay, doInBackground runs
 * parseArticle, and onPostExecute hands off to loadWebPage or loadHtml. Along the way
 * onPostExecute writes the fragment's lastUrl, lastHtml and lastLoaded fields. With a link set, a
 * null result means the page opens in web mode. A null result comes from an exception, a YouTube
 * or imgur album URL, or an image URL that does not end in .jpg.
 */
package com.lorvevo.yaarreddit.fragments;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorvevo.yaarreddit.utils.TextFormatter;

public final class ArticleLoader extends AsyncTask {
    /**
     * Written by parseArticle on the background thread and read in onPostExecute. It holds the
     * possibly rewritten URL, which is what web mode loads on fallback.
     */
    String url;

    final StoryFragment fragment;

    public ArticleLoader(StoryFragment f) {
        fragment = f;
    }

    @Override
    protected final void onPreExecute() {
        fragment.showLoading();
    }

    @Override
    protected final Object doInBackground(Object[] strings) {
        // The raw Object[] is cast to String[], so execute must be given a String array, as
        // loadTextStory does; only the first element is used.
        return parseArticle((String[]) strings);
    }

    @Override
    protected final void onPostExecute(Object o) {
        org.a.a article = (org.a.a) o;
        // With no link there is no header to build, so a blank page is shown, whatever the result
        // was.
        if (fragment.link == null) {
            fragment.loadBlankPage();
        } else {
            if (article == null) {
                // Recording the URL with lastLoaded false makes a recreated fragment restore this
                // page through loadWebPage rather than from lastHtml.
                fragment.lastUrl = url;
                fragment.loadWebPage(fragment.link, url);
                fragment.lastLoaded = false;

            } else {
                // The stylesheet name comes from the app theme number and resolves against the
                // asset base URL that loadHtml passes; for example, theme 2 gives theme2.css.
                String page = "<!doctype html> <html lang=\"en\"> <head> <meta charset=\"utf-8\" /> <link rel=\"stylesheet\" href=\"theme"
                        + Integer.toString(fragment.app.theme)
                        + ".css\" media=\"screen\" />";

                page += "<style media=\"screen\" type=\"text/css\"> body { font-size:medium; } h1 {font-size: x-large;}</style>";
                // Font files are loaded from the app's asset font paths under the family names
                // FlowHeading and FlowContent.
                page += "<style media=\"screen\" type=\"text/css\"> @font-face {font-family: 'FlowHeading';  src: url('file:///android_asset/"
                        + fragment.app.getUiFontPath()
                        + "');} @font-face {font-family: 'FlowContent';  src: url('file:///android_asset/"
                        + fragment.app.getContentFontPath()
                        + "');}\n </style>";

                page += "</head> <body><div id='article'>";
                page += "<div id='aentry'>";
                // Each header value passes through encode, so a title containing '<' or '&' shows
                // as text rather than markup.
                page += "<div id='ahead'> <a href='" + encode(fragment.link.getUrl()) + "'><h1>" + encode(fragment.link.getTitle()) + "</h1><br><h5>" + encode(fragment.link.getDomain()) + " / "
                        + encode(TextFormatter.longTimeSince(fragment.link.getCreatedUtc())) + " / " + encode(fragment.link.getAuthor()) + "</h5></a></div>";
                page += "<div id='acontent'> <p>";
                // The parsed body is appended as-is inside the content paragraph.
                page += article.b;
                page += "</p></div>";
                page += "</div></div></body> </html>";
                // Kept so onSaveInstanceState can store the page and a recreated fragment can show
                // it again without fetching.
                fragment.lastHtml = page;
                fragment.lastLoaded = true;
                fragment.loadHtml(page);
            }
            fragment.hideLoading();

        }
    }

    /**
     * Returns a result object or null. URLs that look like images are handled without fetching: a
     * .jpg URL becomes a single linked img tag, while YouTube and imgur album URLs yield null. All
     * other URLs go to org.a.b with the original URL.
     */
    private org.a.a parseArticle(String... urls) {
        org.a.a article = null;
        try {
            // Set first so the fallback uses the unmodified URL unless a branch below rewrites it.
            url = urls[0];
            boolean isImage = false;
            String urlto = urls[0];
            if (urlto.endsWith(".jpg") || urlto.endsWith(".JPG")) {
                isImage = true;
                if (urlto.startsWith("http://imgur.com")) {
                    url = "http://i." + urlto.substring(7);
                }
            } else if (urlto.contains("quickmeme.com") || urlto.contains("qkme.me")) {
                isImage = true;
                // A trailing slash and any query string are cut so lastIndexOf('/') finds the
                // final path segment; for example, .../abc/?x=1 is cut to .../abc/ first, then to
                // .../abc.
                if (urlto.charAt(urlto.length() - 1) == '/') {
                    urlto = urlto.substring(0, urlto.length() - 1);
                }
                if (urlto.indexOf('?') > 0) {
                    urlto = urlto.substring(0, urlto.indexOf('?'));
                }
                // The substring keeps its leading slash; for .../abc it is "/abc".
                url = "http://i.qkme.me/" + urlto.substring(urlto.lastIndexOf('/'), urlto.length()) + ".jpg";
            } else if (urlto.contains("youtube.com")) {
                // youtube and imgur albums are not parsed as articles
                isImage = true;
                // This branch runs only when the URL does not end in .jpg, so the check below
                // fails and null is returned.
                url = urlto;
            } else if (urlto.contains("imgur.com/a/")) {
                isImage = true;
                url = urlto;
            }
            if (isImage) {
                // Quickmeme URLs always pass this check because ".jpg" was appended; an imgur.com
                // URL rewritten above passes as well.
                if (url.endsWith(".jpg") || url.endsWith(".JPG")) {
                    article = new org.a.a();
                    article.b = "<a href=\"" + encode(url) + "\"><img class=alien src=\"" + encode(url) + "\" /></a>";
                }
            } else {
                // Uses urls[0], not the url field; anything this throws leaves article null.
                article = new org.a.b(urls[0]).a();
            }

        } catch (Exception e) {
            // Failures are only logged, and the null result makes onPostExecute fall back to web
            // mode.
            e.printStackTrace();
        }

        return article;
    }

    /**
     * String.valueOf turns null into "null", so a missing value is shown as that text instead of
     * throwing; htmlEncode then escapes the HTML special characters.
     */
    private static String encode(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
}
