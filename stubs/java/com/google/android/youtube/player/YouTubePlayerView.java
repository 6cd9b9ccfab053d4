// Stand-in for the YouTube Android Player API's player view, for hosts without the player: it
// reports a successful initialization, like the API, after the call, and records the loaded video.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
	private String videoId;

	public YouTubePlayerView(Context context) {
		super(context);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, id -> videoId = id, false));
	}

	/** The video the player was asked to load. */
	public String getVideoId() {
		return videoId;
	}
}
