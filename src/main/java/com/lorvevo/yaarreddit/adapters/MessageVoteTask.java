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
        if(amessage[0].getLikes() != null)
            if(amessage[0].getLikes().booleanValue())
                s = "1";
            else
                s = "-1";
        owner.app.session.sendApiRequest("vote", "id", amessage[0].getName(), "uh", owner.app.loginResult.getModhash(), "dir", s);
        return null;
    }
}
