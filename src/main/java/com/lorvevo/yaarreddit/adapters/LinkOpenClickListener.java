/*
 * Decides where a tapped link row goes: the adapter's own viewer, the app's comment or main
 * activity, or an external URL opener chosen by preferences. The link is marked selected first on
 * every path.
 */
package com.lorvevo.yaarreddit.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.activities.CommentActivity;
import com.lorvevo.yaarreddit.activities.YaarActivity;
import com.lorvevo.yaarreddit.utils.TextFormatter;
import com.syrotra.library.things.Link;

/**
 * Routes a link tap. A self post opens in the adapter; otherwise getUrl() is checked against URL
 * patterns and then preferences, in that order.
 */
final class LinkOpenClickListener implements View.OnClickListener {

    final ThingAdapter owner;

    LinkOpenClickListener(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public final void onClick(final View v) {
        // The tag must be the row's LinkViewHolder.
        final Link link = ((LinkViewHolder) v.getTag()).link;
        owner.selectLink(link);
        if (link.isSelf()) {
            owner.openLink(link, false);
        } else {
            // Comment-page URLs open in CommentActivity with the URL as intent data, sliding in
            // from the right.
            if (TextFormatter.commentsUrl.matcher(link.getUrl()).matches()) {
                final Intent i = new Intent(owner.activity.getActivity(), CommentActivity.class);
                i.setData(Uri.parse(link.getUrl()));
                owner.activity.getActivity().startActivity(i);
                owner.activity.getActivity().overridePendingTransition(R.anim.right_slide_in,
                        R.anim.dummy_animation);
            } else if (TextFormatter.userMultiPath.matcher(link.getUrl()).matches()) {
                // User multi paths open in YaarActivity with the URL as data, and no transition is
                // overridden here.
                final Intent i = new Intent(owner.activity.getActivity(), YaarActivity.class);
                i.setData(Uri.parse(link.getUrl()));
                owner.activity.getActivity().startActivity(i);
            } else {
                // pref_play defaults to true, so Play and Plus URLs go to openUrl unless the user
                // turned it off. The other two preferences default to false.
                if (owner.app.getDefaultBooleanPref("pref_play", true)) {
                    if (link.getUrl().contains("play.google.com")
                            || link.getUrl().contains("plus.google.com")) {
                        owner.app.openUrl(link.getUrl());
                        return;
                    }
                }
                if (owner.app.getDefaultBooleanPref("pref_imgur", false)) {
                    if (link.getUrl().contains("imgur.com")) {
                        owner.app.openUrl(link.getUrl());
                        return;
                    }
                }
                // When pref_browser is on, every remaining external URL goes to openUrl whatever
                // its host.
                if (owner.app.getDefaultBooleanPref("pref_browser", false)) {
                    owner.app.openUrl(link.getUrl());
                    return;
                }
                // Reached only when no preference sent getUrl() to openUrl.
                owner.openLink(link, false);
            }
        }
    }
}
