/*
 * Toggles the current link's saved state through the app, then redraws the icons. updateButtons
 * itself changes nothing when no link is set.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final StoryFragment fragment;

    SaveClickListener(StoryFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.link != null)
            fragment.app.toggleSave(fragment.link);
        fragment.updateButtons();
    }
}
