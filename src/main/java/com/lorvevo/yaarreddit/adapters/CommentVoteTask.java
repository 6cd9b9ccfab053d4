/*
 * Sends a vote for one comment in the background; the direction comes from the comment's current
 * likes value, so the caller sets likes before executing the task.
 */
package com.lorvevo.yaarreddit.adapters;

import android.os.AsyncTask;

import com.syrotra.library.things.Comment;

final class CommentVoteTask extends AsyncTask
{

    final CommentAdapter owner;
	
    private CommentVoteTask(CommentAdapter adapter)
    {
        super();
        owner = adapter;
    }

    CommentVoteTask(CommentAdapter adapter, byte marker)
    {
        this(adapter);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        Comment comments[] = (Comment[])params;
        // A null likes maps to "0", which clears the vote; true maps to "1" and false to "-1".
        String dir = "0";
        if(comments[0].getLikes() != null)
            if(comments[0].getLikes().booleanValue())
                dir = "1";
            else
                dir = "-1";
        // The login result's modhash goes out as "uh" with the vote.
        owner.app.session.sendApiRequest("vote", "id", comments[0].getName(), "uh", owner.app.loginResult.getModhash(), "dir", dir);
        return null;
    }
}
