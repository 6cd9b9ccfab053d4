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
        if(acomment[0].C() != null)
            if(acomment[0].C().booleanValue())
                s = "1";
            else
                s = "-1";
        owner.app.session.a("vote", "id", acomment[0].a_(), "uh", owner.app.loginResult.a(), "dir", s);
        return null;
    }
}
