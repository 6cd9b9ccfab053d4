package com.lorvevo.yaarreddit.adapters;

import android.os.AsyncTask;

import com.syrotra.library.things.Link;

final class LinkVoteTask extends AsyncTask<Link, Void, Object> {

    final ThingAdapter owner;

    private LinkVoteTask(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    // Entry point used by the owning adapter
    LinkVoteTask(final ThingAdapter adapter, final byte marker) {
        // The byte argument is ignored; it only selects this package-visible constructor.
        this(adapter);
    }

    @Override
    protected final Object doInBackground(final Link... params) {
        // Only the first Link is used; any further arguments passed to execute are ignored.
        owner.app.session.vote(params[0]);
        return null;
    }

}
