/*
 * Plays a YouTube video in its own window. onCreate sets up the window and layout, starts the
 * player view's initialization with this activity as the listener, and works out the video id:
 * first from the VIDEOURL extra, then from the intent's data URL. onInitializationSuccess then
 * loads that id. A click on the video container, or any touch that reaches the activity, closes
 * it.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class VideoViewerActivity extends YouTubeHostActivity 
{

        @Override
        protected void onCreate(Bundle savedInstanceState) 
        {
                super.onCreate(savedInstanceState);
    			if (((YaarApp) getApplicationContext()).getDefaultBooleanPref("pref_fullscreen", false)) 
    			{
    				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				getWindow().setFlags(
    				    WindowManager.LayoutParams.FLAG_FULLSCREEN,
    				    WindowManager.LayoutParams.FLAG_FULLSCREEN);
    			}
                setContentView(R.layout.activity_video_viewer);

                YouTubePlayerView playerView = (YouTubePlayerView) findViewById(R.id.youtube);
                // Initialization reports back through onInitializationSuccess on this activity,
                // which loads sVideoID.
                playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
                Intent intent = getIntent();
                sVideoID = intent.getStringExtra("VIDEOURL");
                if(sVideoID==null)
                {
	                // Any exception here, including missing intent data, is swallowed and leaves
	                // sVideoID null, so no video is loaded.
	                try
	                {
	                	String url = intent.getData().toString();                
	                	if(url!=null)
	                	{
	                		// The first three characters are dropped before matching. For
	                		// youtube.com the id is the text after "v=" up to any "&", so
	                		// "...watch?v=abc123&t=5" gives "abc123". For youtu.be it is the last
	                		// path segment up to any "?", so "youtu.be/abc123?t=5" gives "abc123".
	                		url = url.substring(3);
	                		if(url.contains("youtube.com"))
	                		{
	                			if(url.contains("v="))
	                			{
	                				int nIndex = url.indexOf("v=");
	                				sVideoID = url.substring(nIndex + 2);
	                				if(sVideoID.contains("&"))
	                				{
	                					nIndex = sVideoID.indexOf("&");
	                					sVideoID = sVideoID.substring(0,nIndex);
	                				}
	                			}
	                		}
	                		else if(url.contains("youtu.be"))
	                		{
	                			int nIndex = url.lastIndexOf("/");
	                			sVideoID = url.substring(nIndex+1);
	                			if(sVideoID.contains("?"))
	                			{
	                				nIndex = sVideoID.indexOf("?");
	                				sVideoID = sVideoID.substring(0,nIndex);
	                			}
	                		}
	                	}
	                }
	                catch(Exception ex)
	                {
	                	
	                }
                }
                
				findViewById(R.id.llVideo).setOnClickListener(new VideoCloseListener(this));
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	// Any touch not consumed by a child view closes the viewer.
        	finish();
        	return true;
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider,
                        YouTubePlayer player, boolean wasRestored) {
                // A restored player keeps its own state, so the video loads only on a fresh start
                // and only when an id was found.
                if (!wasRestored && sVideoID != null) {
                        player.loadVideo(sVideoID);
                }
        }

        private String sVideoID = null;
        
        @Override
        protected final YouTubePlayer.Provider getPlayerProvider() {
                return (YouTubePlayerView) findViewById(R.id.youtube);
        }
}
