/*
 * Supplies square image tiles for a MontageActivity from a list of Link objects. getView picks a
 * URL for each link and loads it through the shared Volley ImageLoader. Binding the last tile asks
 * the activity to refresh. replaceItems, and addItems on its first batch, also hand the list to
 * the activity through setThings.
 */
package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.lorvevo.yaarreddit.YaarApp;
import com.lorvevo.yaarreddit.activities.MontageActivity;
import com.lorvevo.yaarreddit.utils.SquareImageView;
import com.syrotra.library.things.Link;

import java.util.List;

public final class MontageAdapter extends BaseAdapter{

	List<Link> items = null;

	/**
	 * Static, so every instance shares it, and each constructor call replaces it with
	 * YaarApp.getImageLoader().
	 */
	private static ImageLoader imageLoader;

	private MontageActivity activity;
	YaarApp app;
	
	public MontageAdapter(final MontageActivity montageActivity) {
		this.activity = montageActivity;
		this.app=(YaarApp) this.activity.getApplicationContext();
		MontageAdapter.imageLoader=YaarApp.getImageLoader();
	}

	@Override
	public final int getCount() {
		// A null list, before any setItems or replaceItems, counts as empty.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		SquareImageView v;
		if (convertView == null) {
			v = new SquareImageView(this.activity);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		else {
			v = (SquareImageView)convertView;
		}
		final Link imgThing = (Link)this.items.get(position);
		if (imgThing.getImageUrl().contains("imgur")) {
			final String imgURL = imgThing.getImageUrl();
			// The last dot is taken as the start of the extension, so abc.jpg becomes abcb.jpg. A
			// URL with no dot gives -1, and substring then throws.
			final int dotPos = imgURL.lastIndexOf('.');
			// Imgur serves a small thumbnail when "b" is appended before the extension
			v.setImageUrl((imgURL.substring(0, dotPos) + "b" + imgURL.substring(dotPos)), MontageAdapter.imageLoader);
		}
		else if (imgThing.getThumbnail() != null) {
			v.setImageUrl(imgThing.getThumbnail(), MontageAdapter.imageLoader);
		}
		else {
			v.setImageUrl(imgThing.getImageUrl(), MontageAdapter.imageLoader);
		}
		
		// Binding the final position calls refresh on the activity; this happens again each time
		// that tile is rebound.
		if (position == this.getCount() - 1) {
			this.activity.refresh();
		}
        
		return v;
	}
	
	public final void onItemSelected(int position) {
		this.activity.showPage(position);
	}

	public final void setItems(List<Link> things) {
		this.items=things;
	}
	
	public final void replaceItems(List<Link> things) {
		if (things != null) {
			this.items=things;
			this.activity.setThings(this.items);
		}
		else {
			this.items=null;
			this.activity.setThings(null);
		}
	}
	
	/**
	 * With no list yet, the first batch goes through replaceItems so the activity is told. Later
	 * batches are appended to the current list in place.
	 */
	public final void addItems(List<Link> things) {
		if (things != null) {
			if (this.items == null) {
				this.replaceItems(things);
			}
			else {
				int existingItemCount = this.items.size();
				this.items.addAll(things);
			}
		}
	}
}
