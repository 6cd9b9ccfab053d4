package com.lorvevo.yaarreddit.adapters;

import android.os.AsyncTask;

import com.syrotra.library.things.Message;

final class MessageVoteTask extends AsyncTask
{

    final MessageAdapter owner;

    private MessageVoteTask(MessageAdapter messageadapter)
    {
        super();
        owner = messageadapter;
    }

    MessageVoteTask(MessageAdapter messageadapter, byte byte0)
    {
        this(messageadapter);
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        Message amessage[] = (Message[])aobj;
        String s = "0";
        if(amessage[0].d() != null)
            if(amessage[0].d().booleanValue())
                s = "1";
            else
                s = "-1";
        owner.app.session.a("vote", "id", amessage[0].a_(), "uh", owner.app.loginResult.a(), "dir", s);
        return null;
    }
}
