/*
 * Votes on a link off the main thread: doInBackground casts its argument array to Link[] and hands
 * the first element to app.session.vote.
 */
package com.lorvevo.yaarreddit;

import android.os.AsyncTask;

import com.syrotra.library.things.Link;

final class LinkVoteTask extends AsyncTask
{

    final YaarApp app;
	
    LinkVoteTask(YaarApp yaarapp)
    {
        super();
        app = yaarapp;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        Link alink[] = (Link[]) aobj;
        app.session.vote(alink[0]);
        return null;
    }
}
