/*
 * Shows a grid of link thumbnails and a full-screen pager over the same items, opened at a
 * position by showPage. MontageLoadTask loads items in the background from linkData, and the
 * things list holds the loaded items. The grid adapter, things and linkData are saved and restored
 * across recreation. Back hides the pager before leaving the activity.
 */
package com.lorvevo.yaarreddit.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.adapters.MontageAdapter;
import com.syrotra.library.LinkData;

import java.util.ArrayList;
import java.util.List;

public class MontageActivity extends FragmentActivity {

	private MontageLoadTask loadTask = null;
	/**
	 * Kept as a raw List but saved with putParcelableArrayList, so whatever is stored here must be
	 * an ArrayList for the cast in onSaveInstanceState to succeed.
	 */
	public List things = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app=(YaarApp) getApplicationContext();
		
		hideNsfw = app.getDefaultBooleanPref("pref_hide_nsfw", false);
		
		gridAdapter = new MontageAdapter(this);		
		pagerAdapter = new MontagePagerAdapter(this, getSupportFragmentManager());
		pagerAdapter.setActivity(this);
		
		setContentView(R.layout.activity_montage);
		
		gridView = (GridView)(findViewById(R.id.gridview));
		progressBar = (ProgressBar) findViewById(R.id.montageProgress);
		pager = (ViewPager) findViewById(R.id.mPager);
		pager.setAdapter(pagerAdapter);
		pagerBackground = findViewById(R.id.mPagerBack);		
		
		progressBar.setVisibility(View.GONE);
		gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new MontageItemClickListener(this));
        
		float density = getResources().getDisplayMetrics().density;
		
		// The size bucket comes from masking screenLayout. Only the large and xlarge buckets get
		// bigger cells.
		boolean isXLarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
		boolean isLarge = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        
        boolean shouldSetDensity = isXLarge || isLarge;
        // Column count is the screen width divided by the cell size, truncated. For example, at
        // density 2.0 a normal screen uses 240px cells, so a 1080px width gives 4.5, which
        // truncates to 4 columns. A large screen uses 350px cells and gets 3.
        float itemSize = 120 * density;
        
        if (shouldSetDensity) {
            itemSize = 175 * density;
        }
        int colCount = (int) (getWindowManager().getDefaultDisplay().getWidth() / itemSize);
		
		gridView.setNumColumns(colCount);
		
		
		if (savedInstanceState!=null)
		{
			savedInstanceState.getInt("linkfirstvisible");
			things = savedInstanceState.getParcelableArrayList("things");
			linkData = savedInstanceState.getParcelable("linkdata");

			// Restores the pager as open if it was visible at the last save. The grid is refilled
			// from the saved items without a new load.
			if (savedInstanceState.getBoolean("pagervisible",false))
			{
				pager.setVisibility(View.VISIBLE);
				pagerBackground.setVisibility(View.VISIBLE);
			}
			
			gridAdapter.setItems(things);
			gridAdapter.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
		}
		else
		{
			Intent intent=getIntent();
			// A fresh start requires the "LinkData" extra. after is reset to empty and showNsfw to
			// false before the first load.
			linkData = intent.getParcelableExtra("LinkData");
			linkData.after="";
			linkData.showNsfw=false;
			startLoading();
		}		
	}
	
	@Override
	public void onSaveInstanceState( Bundle savedInstanceState )
	{
		savedInstanceState.putParcelableArrayList("things", (ArrayList) things);
		savedInstanceState.putInt("linkfirstvisible",gridView.getFirstVisiblePosition());
		savedInstanceState.putParcelable("linkdata", linkData);
		savedInstanceState.putBoolean("pagervisible",pager.getVisibility()==View.VISIBLE);
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	public final void setThings( List listings )
	{
		things = listings;
	}
	
	YaarApp app;
	GridView gridView;
	ProgressBar progressBar;
	MontageAdapter gridAdapter;
	MontagePagerAdapter pagerAdapter;
	LinkData linkData;
	private ViewPager pager;
	private View pagerBackground;

	boolean hideNsfw=false;

	private void startLoading( )
	{
		// A load that is still running is cancelled, with interruption allowed, before the next
		// one starts, so only the newest task continues.
		boolean running = loadTask != null && loadTask.getStatus().equals( AsyncTask.Status.RUNNING );
		if ( running )
		{
			loadTask.cancel( true );
		}
		
		progressBar.setVisibility(View.VISIBLE);

		loadTask = new MontageLoadTask( this );
		loadTask.execute( linkData );
	}
	
	public final void refresh( )
	{		
        // Another load is started only while linkData.after is non-empty. With an empty marker the
        // call does nothing.
        if ( linkData.after.length() > 0 )
        {
    	   startLoading();
        }
	}
	
	@Override
	public void onBackPressed()
	{	
		// Back first closes the pager and its background, and leaves the activity only when the
		// pager is already hidden.
		if (pager.getVisibility()==View.VISIBLE)
		{
			pager.setVisibility(View.GONE);
			pagerBackground.setVisibility(View.GONE);
		}
		else
		{
			super.onBackPressed();
		}
	}


	public final void showPage(int i) {
		pagerBackground.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		// Jumps to the page without the scroll animation.
		pager.setCurrentItem(i,false);
	}
}
