/*
 * Runs one API request on a background thread through the adapter's app session. The first string
 * names the request and the remaining strings are passed as its arguments.
 */
package com.lorvevo.yaarreddit.adapters;

import android.os.AsyncTask;

final class ApiCallTask extends AsyncTask<String, Void, Void> {

    final ThingAdapter owner;

    private ApiCallTask(final ThingAdapter adapter) {
        this.owner = adapter;
    }

    // Entry point used by the owning adapter
    ApiCallTask(final ThingAdapter adapter, final byte marker) {
        this(adapter);
    }

    @Override
    protected final Void doInBackground(final String... params) {
        // params needs at least one element; with none, the array size is negative and the
        // allocation throws.
        final String[] p = new String[params.length - 1];
        System.arraycopy(params, 1, p, 0, params.length - 1);
        owner.app.session.sendApiRequest(params[0], p);
        return null;
    }
}
