package com.lorvevo.yaarreddit.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.fragments.CommentFragment;
import com.syrotra.library.things.Link;

/**
 * Hosts CommentFragment as a UserHost. Most UserHost callbacks are no-ops here, and getLink always
 * returns null.
 */
public class CommentActivity extends FragmentActivity implements UserHost {

    // Setup the App and fragment
    private CommentFragment fragment;
    private YaarApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.app = (YaarApp) this.getApplicationContext();

        if (this.app != null) {
            // Apply any theme changes that could have been made
            this.app.applyTheme();

            // Register this as the current activity
            this.app.setCurrentActivity(this);
        }

        // Fullscreen Settings
        if (this.app.getDefaultBooleanPref("pref_fullscreen", false)) {
            // Must happen before setContentView below, or Android throws an
            // AndroidRuntimeException.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Setup layout
        this.setContentView(R.layout.activity_comment);

        // Get the fragment
        this.fragment = (CommentFragment) this.getSupportFragmentManager().findFragmentById(R.id.commentfrag);
    }

    @Override
    public void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
    }

    @Override
    public final void closeActivity() {
        this.finish();
        // overridePendingTransition has to follow finish() directly to replace the exit animation.
        // While a YaarActivity is open (yaarActivityCount above zero) the slide-out is used.
        if (this.app.yaarActivityCount > 0) {
            this.overridePendingTransition(R.anim.dummy_animation, R.anim.right_slide_out);
        }
    }

    @Override
    public final void openCommentsFor(Link link, long lastSeenTime, boolean openComments) {
        // Do nothing
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final Link getLink() {
        // No link is held here, so callers have to cope with null.
        return null;
    }

    @Override
    public final void onMenuStateChanged(boolean open) {

    }

    @Override
    public final void showPostList() {

    }

    /**
     * Back is taken on key up with a repeat count of zero, so closeActivity runs once. Returning
     * true skips the default back handling and keeps the custom exit animation.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Hardware Back pressed
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.closeActivity();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final void openCommentsUrl( String subreddit, String url, String filter) {

    }

}
