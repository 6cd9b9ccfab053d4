/*
 * Builds the sort and search options as one flat list of SrItem rows, where SRSUBSCRIPTION rows
 * head collapsible groups of time-range rows. setSortMode rebuilds the list for either mode,
 * replays group collapse states saved in app preferences, and in sort mode selects the first row.
 * toggleGroup flips a header's expanded flag and the visible flag of the rows after it; getCount
 * and getView count only visible rows. SortFilterClickListener reads items, selectedPosition and
 * the two time-range arrays directly.
 */
package com.lorvevo.yaarreddit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.SrItem;
import com.lorvevo.yaarreddit.SrItemType;
import com.lorvevo.yaarreddit.YaarApp;

import java.util.ArrayList;

public class SortFilterAdapter extends BaseAdapter {
	final Context context;
	private LayoutInflater inflater=null;
	int selectedPosition = -1;
	/**
	 * Parallel arrays: a label's index gives its query value, so This Week at index 2 maps to
	 * week.
	 */
	final String timeRangeLabels[] = {"Today", "This Hour", "This Week", "This Month", "This Year", "All Time"};
	final String timeRangeValues[] = {"day", "hour", "week", "month", "year", "all"};
	final private YaarApp app;
	/**
	 * Chooses the list layout and the preference prefix: fsort when true, fsearch when false.
	 */
	boolean sortMode = true;
	final private View.OnClickListener clickListener = new SortFilterClickListener(this);

	final ArrayList<SrItem> items = new ArrayList<SrItem>();

	public SortFilterAdapter(Context context) {
		this.context=context;
		this.app=(YaarApp) this.context.getApplicationContext();
		this.setSortMode(this.sortMode);
	}

	public final void setSortMode(boolean sortMode) {
		this.sortMode = sortMode;
		this.items.clear();
		// The old index would point into the rebuilt list, so it is reset before anything is
		// selected.
		this.selectedPosition = -1;
		if (this.sortMode) {
			// Sort mode yields 17 rows. Hot, New and Rising are 0 to 2, Controversial is 3 with
			// six time rows at 4 to 9, and Top is 10 with rows 11 to 16.
			final String quickFilterItems[] = {"Hot", "New", "Rising"};
			final String quickFilterGroups[] = {"Controversial", "Top"};
			
			for(String item:quickFilterItems) {
				SrItem sortItem = new SrItem(item, SrItemType.SRSORT);
				sortItem.expanded = false;
				sortItem.visible = true;
				this.items.add(sortItem);
			}
			
			for(String group:quickFilterGroups) {
				SrItem quickFilterItem = new SrItem(group, SrItemType.SRSUBSCRIPTION);
				quickFilterItem.expanded = true;
				quickFilterItem.visible = true;
				this.items.add(quickFilterItem);
				for (String item:this.timeRangeLabels) {
					SrItem itemX = new SrItem(item, SrItemType.SRCASUALLINK);
					itemX.expanded = false;
					itemX.visible = true;
					this.items.add(itemX);
				}
			}
			
			//Check if the user has previously collapsed any groups, and persist that behaviour
			for(String group:quickFilterGroups) {
				// Only an explicit false means collapsed; a missing key reads as true and leaves
				// the group open. toggleGroup then writes false back under the same key.
				if (this.app.readPref("fsort" + group, "true").equals("false")) { 
					this.toggleGroup(group);
				}
			}
		}
		else {
			// Search mode has five headers, each followed by six time rows, 35 rows in all, with
			// no top-level sort rows.
			String searchOptionItems[] = {"Relevance", "New", "Hot", "Top", "Comments"};
			for (String item:searchOptionItems) {
				SrItem srItem = new SrItem(item, SrItemType.SRSUBSCRIPTION);
				srItem.expanded = true;
				srItem.visible = true;
				this.items.add(srItem);
				for (String timeItem:this.timeRangeLabels) {
					SrItem itemX = new SrItem(timeItem, SrItemType.SRCASUALLINK);
					itemX.expanded = false;
					itemX.visible = true;
					this.items.add(itemX);
				}
			}
			//Check if the user has previously collapsed any groups, and persist that behaviour
			for (String group:searchOptionItems) {
				if (this.app.readPref("fsearch" + group, "true").equals("false")) { 
					this.toggleGroup(group);
				}
			}
		}
		// Does nothing in search mode, so no row starts out selected there.
		this.selectFirstItem();
	}

	@Override
	public int getCount() {
		// Hidden rows are skipped, so collapsing Controversial in sort mode drops the count from
		// 17 to 11.
		int totalCount = 0;
		for (SrItem item:this.items) {
			if (item.visible) totalCount++;
		}
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		// Looks up by raw list index, counting hidden rows too.
		return this.items.get(position);
	}

	/**
	 * Acts only in sort mode. The old flag is cleared only when selectedPosition is above 0, since
	 * index 0 is the row being marked anyway.
	 */
	public final void selectFirstItem() {
		if (this.sortMode) {
			if (this.selectedPosition > 0) {
				SrItem itemToDeselect = this.items.get(this.selectedPosition);
				itemToDeselect.selected = false;
			}
			this.selectedPosition = 0;
			this.items.get(0).selected = true;
			this.notifyDataSetChanged();
		}
	}

	public final int getSelectedPosition() {
		return this.selectedPosition;
	}

	/**
	 * Clears the old row's flag and sets the new one, keeping at most one row highlighted;
	 * position is a raw list index.
	 */
	public final void setSelectedPosition(int position) {
		if (this.selectedPosition >= 0) {
			SrItem itemToDeselect = this.items.get(this.selectedPosition);
			itemToDeselect.selected = false;
		}
		this.selectedPosition = position;
		SrItem item = this.items.get(position);
		item.selected = true;
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int counter = -1;
		SrItem item = null;
		
		// position counts only the visible items
		for(SrItem currentItem:this.items) {
			// Counts visible rows only. For example, with Controversial collapsed, position 4
			// resolves to Top at list index 10.
			if (currentItem.visible) {
				counter++;
				if (counter == position) {
					item = currentItem;
					break;
				}
			}
		}

		View vi = convertView;
		if(vi == null) {
			if(this.inflater == null) {
				this.inflater = (LayoutInflater) LayoutInflater.from(this.context);
			}
			vi = this.inflater.inflate(R.layout.sr_link, null);
			assert vi != null;
			vi.setOnClickListener(this.clickListener);
		}

		TextView theTextView = (TextView) vi.findViewById(R.id.tvLink);
		final ImageView rightImage = (ImageView) vi.findViewById(R.id.ivRight);
		final ImageView leftImage = (ImageView) vi.findViewById(R.id.ivLeft);
		final ImageView rightLeftImage = (ImageView) vi.findViewById(R.id.ivRightLeft);
		
		// Only this icon is hidden unconditionally; each listed type case sets the other two,
		// because recycled rows keep their old visibility.
		rightLeftImage.setVisibility(View.GONE);
		
		rightImage.setTag(item);
		rightImage.setOnClickListener(this.clickListener);

		if (item != null) {
			switch (item.type) {

			case SRSORT:
				theTextView.setText(item.title);
			    rightImage.setVisibility(View.GONE);
			    leftImage.setVisibility(View.GONE);
			    theTextView.setTextColor(this.app.getSubtleColor());
			    theTextView.setTypeface(this.app.getUiTypeface());
				break;

			case SRCASUALLINK:
				theTextView.setText(item.title);
			    rightImage.setVisibility(View.GONE);
			    leftImage.setVisibility(View.VISIBLE);
			    leftImage.setImageResource(R.drawable.dot);
			    theTextView.setTextColor(this.app.getSubtleColor());
    			theTextView.setTypeface(this.app.getUiTypeface());
				break;

			case SRSUBSCRIPTION:
				theTextView.setText(item.title);
		        theTextView.setTextColor(this.app.getTitleTextColor());
    			theTextView.setTypeface(this.app.getUiTypeface());
			    rightImage.setVisibility(View.VISIBLE);
			    leftImage.setVisibility(View.GONE);
			    // An expanded header shows the collapse glyph and a collapsed one shows the expand
			    // glyph, each chosen for the dark or light theme.
			    if (item.expanded) rightImage.setImageResource(this.app.darkTheme ? R.drawable.scollapse_rf_dark : R.drawable.scollapse_rf_light);
			    else rightImage.setImageResource(this.app.darkTheme ? R.drawable.expand_rf_dark : R.drawable.expand_rf_light);
				break;

			default:
				break;      
			}
		}

		if (item.selected) {
			vi.setBackgroundColor(this.app.getHighlightColor());
		}
		else {
			vi.setBackgroundColor(this.app.getTransparentColor());
		}

		vi.setTag(item);
		return vi;
	}

	/**
	 * Only rows after the header, up to the next SRSUBSCRIPTION row, change, so SRSORT rows before
	 * the first header are never hidden. This method does not notify; its callers refresh the
	 * list.
	 */
	final void toggleGroup(String group) {
		//Find this particular group in the list (the last match wins)
		SrItem groupItem = null;
		for(SrItem item:this.items) {
			if (item.title.equals(group)) {
				groupItem = item;
			}
		}

		//Check if we've found it
		if(groupItem != null) {
			//If the group is expanded collapse it
			if (groupItem.expanded) {
				//Store this collpase in the preferences
				this.app.writePref((this.sortMode ? "fsort" : "fsearch")+ groupItem.title, "false");
				groupItem.expanded = false;
				//Hide all items until you get to the next group or the end of the list, whichever comes first
				int currentIndex = this.items.indexOf(groupItem);
				// The pre-increment starts at the row after the header; collapsing Controversial
				// at 3 hides rows 4 to 9 and stops at Top, index 10.
				while (++currentIndex < this.items.size()) {
					SrItem currentItem = this.items.get(currentIndex);
					if (currentItem.type == SrItemType.SRSUBSCRIPTION) break;
					currentItem.visible = false;
				}
			}
			//Else if the list is collapsed expand it
			else {
				//Store this expand in the preferences
				this.app.writePref((this.sortMode ? "fsort" : "fsearch")+ groupItem.title, "true");
				groupItem.expanded = true;
				//Show all items until you get to the next group or the end of the list, whichever comes first
				int currentIndex = this.items.indexOf(groupItem);
				while (++currentIndex < this.items.size()) {
					SrItem currentItem = this.items.get(currentIndex);
					if (currentItem.type == SrItemType.SRSUBSCRIPTION) break;
					currentItem.visible = true;
				}
			}
		}
	}
}
