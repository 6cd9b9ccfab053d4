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
    public final boolean onMenuItemClick(MenuItem menuitem)
    {
        // The item id, not its position, is stored as the sort method.
        fragment.sortMethod = menuitem.getItemId();
        // The title must be a plain String, because a styled title fails this cast.
        String s = (String)menuitem.getTitle();
        if(s.contains(":"))
        {
            // Drops the character before the colon, expecting a space there. "Top : Week" gives
            // "top" and "week".
            String s1 = s.substring(0, s.indexOf(':') - 1).trim().toLowerCase();
            String s2 = s.substring(1 + s.indexOf(':')).trim().toLowerCase();
            fragment.loadSearch(s1, s2);
        } else
        {
            fragment.loadSearch(s.toLowerCase(), "");
        }
        return true;
    }
}
