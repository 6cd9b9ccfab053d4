package com.lorvevo.yaarreddit.adapters;

import android.os.AsyncTask;

import com.syrotra.library.things.Comment;

final class CommentVoteTask extends AsyncTask
{

    final CommentAdapter owner;
	
    private CommentVoteTask(CommentAdapter commentadapter)
    {
        super();
        owner = commentadapter;
    }

    CommentVoteTask(CommentAdapter commentadapter, byte byte0)
    {
        this(commentadapter);
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        Comment acomment[] = (Comment[])aobj;
        String s = "0";
        if(acomment[0].getLikes() != null)
            if(acomment[0].getLikes().booleanValue())
                s = "1";
            else
                s = "-1";
        owner.app.session.sendApiRequest("vote", "id", acomment[0].getName(), "uh", owner.app.loginResult.getModhash(), "dir", s);
        return null;
    }
}
