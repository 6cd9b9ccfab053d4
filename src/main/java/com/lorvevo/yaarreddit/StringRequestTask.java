/*
 * Runs one API request off the UI thread: the first string names the request and the remaining
 * strings are passed to the session as its arguments.
 */
package com.lorvevo.yaarreddit;

import android.os.AsyncTask;

final class StringRequestTask extends AsyncTask
{

    final YaarApp app;

    StringRequestTask(YaarApp yaarapp)
    {
        super();
        app = yaarapp;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        String as[] = (String[]) aobj;
        // Needs at least one string; for {"vote", "id", "x"} the copied argument array is {"id",
        // "x"}.
        String as1[] = new String[-1 + as.length];
        System.arraycopy(as, 1, as1, 0, -1 + as.length);
        app.session.sendApiRequest(as[0], as1);
        return null;
    }
}
