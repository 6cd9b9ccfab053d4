/*
 * Saves the viewer's current image on a worker thread through the activity's saveImage. Back on
 * the UI thread, it shows a saved notification with the returned string or a failure toast.
 */
package com.lorvevo.yaarreddit.activities;

import android.os.AsyncTask;
import android.widget.Toast;

final class ImgDownloadTask extends AsyncTask<String, Integer, String> {
    final ImgViewerActivity activity;
    
    ImgDownloadTask(ImgViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        return activity.saveImage(params[0]);
    }
    
    @Override
    protected void onPostExecute(String result) {
        // An empty string from saveImage means the save failed.
        if(!result.isEmpty()){
            ImgViewerActivity.showSavedNotification(activity, result);
        }else{
            Toast.makeText(
                activity.getApplicationContext(), 
                "Failed to download image", 
                Toast.LENGTH_LONG
            ).show();
        }
    }
}
