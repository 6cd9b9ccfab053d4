/*
 * Applies the layout picked from a three-choice dialog to the card preferences, then restarts the
 * activity so its views are rebuilt with it.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.DialogInterface;

final class CardLayoutListener implements DialogInterface.OnClickListener {
    final YaarActivity activity;

    CardLayoutListener(YaarActivity yaaractivity) {
        activity = yaaractivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i) {
        // Choice 0 turns cards off and leaves the compact flag unchanged, 1 selects full cards and
        // 2 selects compact cards. Any other index changes nothing but still restarts.
        switch (i) {
            case 0:
                activity.app.setDefaultBooleanPref("pref_card_ui", false);
                break;
            case 1:
                activity.app.setDefaultBooleanPref("pref_card_ui", true);
                activity.app.setDefaultBooleanPref("pref_compactcard_ui", false);
                break;
            case 2:
                activity.app.setDefaultBooleanPref("pref_card_ui", true);
                activity.app.setDefaultBooleanPref("pref_compactcard_ui", true);
                break;
        }
        activity.restartActivity();
    }
}
