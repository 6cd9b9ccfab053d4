package com.lorvevo.yaarreddit.activities;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final ImgViewerActivity activity;

    MediaScanListener(ImgViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * The saved image is now in the gallery; the notification comes from ImgDownloadTask.
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Log.i("MediaScanListener", "Scanned " + path + " -> " + uri);
    }
}
