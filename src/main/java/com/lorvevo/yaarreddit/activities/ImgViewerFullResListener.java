package com.lorvevo.yaarreddit.activities;

import android.view.View;

final class ImgViewerFullResListener implements View.OnClickListener {
    final ImgViewerActivity activity;
    
    ImgViewerFullResListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * This works only once: after highRes is set, further clicks do nothing.
     */
    @Override
    public final void onClick(View v) {
        //Mark the image as HighRes
        if(activity.highRes == false){
            activity.highRes = true;

            //Set the currentUrl to the highRes version
            activity.currentUrl = activity.url;

            //Load the highRes image
            activity.progressBar.setVisibility(View.VISIBLE);
            // The spinner made visible above is hidden again by the load callback once the image
            // shows.
            activity.loadImage(activity.currentUrl, activity.imageView);

            //Update the fullres button
            activity.updateFullResButton();
        }
    }
}
