/*
 * Base for activities that host a YouTube player, handling failed player setup. A recoverable
 * failure shows the library's error dialog with request code 1. When that code comes back as an
 * activity result, the subclass's player provider is initialized again with this activity as
 * listener.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

abstract class YouTubeHostActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, 1).show();
        } else {
            // Errors the user cannot resolve are only reported in a long toast.
            Toast.makeText(this,
                    String.format("Player error %s", errorReason.toString()),
                    Toast.LENGTH_LONG).show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }
    protected abstract YouTubePlayer.Provider getPlayerProvider();
}
