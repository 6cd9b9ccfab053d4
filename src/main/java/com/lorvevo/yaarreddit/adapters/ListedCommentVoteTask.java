package com.lorvevo.yaarreddit.adapters;

import android.os.AsyncTask;

import com.syrotra.library.things.Comment;

final class ListedCommentVoteTask extends AsyncTask<Comment, Void, Object> {

    final ThingAdapter owner;

    private ListedCommentVoteTask(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    // Entry point used by the owning adapter
    ListedCommentVoteTask(final ThingAdapter adapter, final byte marker) {
        // The byte argument is ignored; it only selects this package-visible constructor.
        this(adapter);
    }

    @Override
    protected final Object doInBackground(final Comment... voteParams) {
        final Comment vote = voteParams[0];
        // Maps getLikes() as follows: true to "1", false to "-1", null to "0".
        String dir = "0";
        if (vote.getLikes() != null) {
            dir = vote.getLikes() ? "1" : "-1";
        }
        owner.app.session.sendApiRequest("vote", "id", vote.getName(), "uh", owner.app.loginResult.getModhash(), "dir", dir);
        return null;
    }

}
