/*
 * Turns a tap on a sort or time-range row into a listing refresh and a selection change on the
 * SortFilterAdapter, while a tap on a header row toggles its group instead. The adapter's context
 * must be a YaarActivity.
 */
package com.lorvevo.yaarreddit.adapters;

import android.annotation.SuppressLint;
import android.view.View;

import com.lorvevo.yaarreddit.SrItem;
import com.lorvevo.yaarreddit.SrItemType;
import com.lorvevo.yaarreddit.activities.YaarActivity;

import java.util.Locale;

final class SortFilterClickListener implements View.OnClickListener {
	final SortFilterAdapter adapter;
	
	SortFilterClickListener(final SortFilterAdapter adapter) {
		this.adapter = adapter;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final void onClick(final View v) {
		SrItem item = (SrItem)v.getTag(); 

		YaarActivity sortListActivity = (YaarActivity)this.adapter.context;

		switch (item.type) {
		case SRSORT:
			// Sort rows refresh with the lowercased title and an empty time range, so Rising gives
			// rising.
			sortListActivity.refreshListing(item.title.toLowerCase(Locale.US), "");
			// falls through to update the selection
		case SRCASUALLINK:
			String category = "";
			String timeRange = "";
			if (item.type == SrItemType.SRCASUALLINK) {
				String timeRangeLabel = item.title;
				
				int categoryIndex = this.adapter.items.indexOf(item);
				
				// Walks back to the nearest header row, and stopping at 0 keeps the index in
				// range. For example, This Week under Top resolves to top with week.
				while (categoryIndex > 0 && !(this.adapter.items.get(categoryIndex).type == SrItemType.SRSUBSCRIPTION)) {
					categoryIndex--;
				}

				category = this.adapter.items.get(categoryIndex).title.toLowerCase(Locale.US);

				for (int counter = 0; counter < this.adapter.timeRangeLabels.length; counter++) {
					if (timeRangeLabel.equals(this.adapter.timeRangeLabels[counter])) {
						timeRange = this.adapter.timeRangeValues[counter];
						break;
					}
				}
				
				sortListActivity.refreshListing(category, timeRange);
			}
	
			// Both row types reach this step: it clears the old flag, marks this row and stores
			// its raw list index.
			if (this.adapter.selectedPosition >= 0) {
				SrItem previousSelectedItem = this.adapter.items.get(this.adapter.selectedPosition);
				previousSelectedItem.selected = false;
			}
			item.selected = true;
			this.adapter.selectedPosition = this.adapter.items.indexOf(item);
			this.adapter.notifyDataSetChanged();
	
			break;
			
		case SRSUBSCRIPTION:
			this.adapter.toggleGroup(item.title);
			this.adapter.notifyDataSetChanged();
			
			break;
			
		default:
			//Do nothing in all other cases
			break;
		}
	}
}
