/*
 * Opens the current link's URL in an external app through an ACTION_VIEW intent. If there is no
 * link, or the link has no URL, the click does nothing.
 */
package com.lorvevo.yaarreddit.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BrowserClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    BrowserClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.link != null) {
            if (fragment.link.getUrl() != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(fragment.link.getUrl()));
                fragment.startActivity(i);
            }
        }
    }
}
