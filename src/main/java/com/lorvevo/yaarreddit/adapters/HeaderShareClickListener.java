package com.lorvevo.yaarreddit.adapters;

import android.view.View;

import com.lorvevo.yaarreddit.YaarApp;

final class HeaderShareClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    HeaderShareClickListener(CommentAdapter commentAdapter) {
        adapter = commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing until the adapter has a link. Otherwise getUrl() and getTitle() of the link go to
        // YaarApp.shareUrl.
        if (this.adapter.link != null) {
            YaarApp mYaarApp = adapter.app;
            YaarApp.shareUrl(this.adapter.link.getUrl(), this.adapter.link.getTitle(), this.adapter.fragment.getActivity());
        }
    }
}
