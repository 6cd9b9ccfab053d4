/*
 * Turns a chosen sort menu item into a new search on the post fragment, saving the item's id as
 * the current sort.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.MenuItem;

final class PostSortMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    final PostFragment fragment;

    PostSortMenuListener(PostFragment postfragment)
    {
        fragment = postfragment;
    }

    // Titles of the form "sort : period" are split into the sort and its period.
    @Override
    public final boolean onMenuItemClick(MenuItem item)
    {
        fragment.sortMethod = item.getItemId();
        String title = (String)item.getTitle();
        if(title.contains(":"))
        {
            // For "Top : Week" the colon is at index 4, so the sort is the first three characters,
            // "top", and the period is "week".
            String sort = title.substring(0, title.indexOf(':') - 1).trim().toLowerCase();
            String period = title.substring(1 + title.indexOf(':')).trim().toLowerCase();
            fragment.loadSearch(sort, period);
        } else
        {
            fragment.loadSearch(title.toLowerCase(), "");
        }
        return true;
    }
}
