/*
 * Handles taps on user profile rows and icons. For SRIMLINK rows titled Overview, Links & Posts or
 * Comments, it moves the highlight to that row and has the activity load the matching listing for
 * the user. Other SRIMLINK rows show a not-supported toast, and rows of other types do nothing.
 */
package com.lorvevo.yaarreddit.adapters;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.lorvevo.yaarreddit.SrItem;
import com.lorvevo.yaarreddit.SrItemType;

final class UserProfileClickListener implements View.OnClickListener {

    final UserProfileAdapter adapter;

    UserProfileClickListener(final UserProfileAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The old row's flag is cleared before the new one is set, so only one filter row is drawn
     * highlighted; indexOf supplies the new stored position.
     */
    private void selectItem(final SrItem selection) {
        if (adapter.selectedPosition >= 0)
            ((SrItem) adapter.items.get(adapter.selectedPosition)).selected = false;
        selection.selected = true;
        adapter.selectedPosition = adapter.items.indexOf(selection);
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public final void onClick(final View v) {
        // Taps are ignored before setUser, while only the loading row exists.
        if (adapter.user == null) {
            return;
        }
        final SrItem selection = (SrItem) v.getTag();
        if (selection.type == SrItemType.SRIMLINK) {
            if (selection.title.equals("Overview")) {
                selectItem(selection);
                // For example, a user named foo gives the path /user/foo/overview/.
                adapter.activity.loadUserPosts("Overview", "/user/" + adapter.user.getName()
                        + "/overview/");
            } else if (selection.title.equals("Links & Posts")) {
                selectItem(selection);
                adapter.activity.loadUserPosts("Submitted", "/user/" + adapter.user.getName()
                        + "/submitted/");
            } else if (selection.title.equals("Comments")) {
                selectItem(selection);
                adapter.activity
                        .loadUserPosts("Comments", "/user/" + adapter.user.getName() + "/comments/");
            } else {
                Toast.makeText(adapter.context, "Not supported yet", Toast.LENGTH_LONG).show();
            }
        }
    }
}
