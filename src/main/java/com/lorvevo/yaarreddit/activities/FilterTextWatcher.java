/*
 * Filters the subreddit list as the user types. After each edit, the whole current text goes to
 * the adapter's filter, so deletions and pastes are handled the same as typed characters.
 */
package com.lorvevo.yaarreddit.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterTextWatcher implements TextWatcher {
    final YaarActivity activity;

    FilterTextWatcher(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void afterTextChanged(Editable editable) {
        activity.subredditAdapter.filter(editable.toString());
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
