/*
 * Grid tap handler that forwards only the tapped position to the montage grid adapter's
 * onItemSelected; the view and id arguments are ignored.
 */
package com.lorvevo.yaarreddit.activities;

import android.view.View;
import android.widget.AdapterView;

final class MontageItemClickListener implements AdapterView.OnItemClickListener {
    final MontageActivity activity;
    
    MontageItemClickListener(MontageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(
        AdapterView<?> parent, 
        View v, 
        int position, 
        long id
    ) {
        activity.gridAdapter.onItemSelected(position);
    }
}
