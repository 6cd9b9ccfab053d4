/*
 * Sends a vote for one message in the background; the direction comes from the message's likes
 * value, which MessageAdapter.vote sets before executing the task with a one-element array.
 */
package com.lorvevo.yaarreddit.adapters;

import android.os.AsyncTask;

import com.syrotra.library.things.Message;

final class MessageVoteTask extends AsyncTask
{

    final MessageAdapter owner;

    private MessageVoteTask(MessageAdapter adapter)
    {
        super();
        owner = adapter;
    }

    MessageVoteTask(MessageAdapter adapter, byte marker)
    {
        this(adapter);
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
        Message messages[] = (Message[])params;
        // A null likes maps to "0", which clears the vote; true maps to "1" and false to "-1".
        String dir = "0";
        if(messages[0].getLikes() != null)
            if(messages[0].getLikes().booleanValue())
                dir = "1";
            else
                dir = "-1";
        owner.app.session.sendApiRequest("vote", "id", messages[0].getName(), "uh", owner.app.loginResult.getModhash(), "dir", dir);
        return null;
    }
}
