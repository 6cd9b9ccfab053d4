/*
 * Backs the sidebar list. items holds every entry, and visibleItems is either that same list or a
 * separate filtered list built by filter. Without a filter, collapsed section headers hide entries
 * through each entry's visible flag, so getCount and getView count only visible entries. With a
 * filter, every match is shown. Row icons call back into toggleSection and the host activity, and
 * callers must notify after toggleSection or updateIconsForTheme.
 */
package com.lorvevo.yaarreddit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevo.yaarreddit.R;
import com.lorvevo.yaarreddit.SrItem;
import com.lorvevo.yaarreddit.SrItemType;
import com.lorvevo.yaarreddit.YaarApp;

import java.util.ArrayList;
import java.util.Iterator;

public class SidebarAdapter extends BaseAdapter{
	final Context context;
	final YaarApp app;
	/**
	 * Same object as items unless a filter is active, when it is filteredItems.
	 */
	ArrayList visibleItems;
	ArrayList items;
	private LayoutInflater inflater = null;
	
	/**
	 * -1 means no selection; otherwise it holds the selected entry's index in visibleItems, not
	 * its rank among visible rows.
	 */
	int selectedPosition = -1;
	boolean filtering = false;
	private ArrayList filteredItems = new ArrayList();
	
	public SidebarAdapter(ArrayList items, Context context) {
		this.items = items;
		this.visibleItems = this.items;
		this.context = context;
		app = (YaarApp)context.getApplicationContext();
	}

	/**
	 * Resets visibleItems to the new list but leaves filtering unchanged and does not notify
	 * observers.
	 */
	public final void setItems(ArrayList items)
	{
		this.items = items;
		this.visibleItems = this.items;
	}
	
	/**
	 * Example: five entries with two hidden give 3 when not filtering, while four filter matches
	 * give 4 whatever their visible flags.
	 */
	public int getCount() {
		int count = 0;
		if(filtering)
		{
			count = this.visibleItems.size();
		}
		else{
			for(Iterator iter = this.visibleItems.iterator(); iter.hasNext();)
			{
				SrItem item = (SrItem)iter.next();
				if(item.visible)
					count++;
			}
		}
		return count;
	}

	public Object getItem(int position) {
		return visibleItems.get(position);
	}
	

	public long getItemId(int position) {
		return position;
	}
	
	public final int getSelectedPosition()
	{
		return selectedPosition;
	}
	public final void setSelectedPosition(int position)
	{
		this.selectedPosition = position;
	}
	
	/**
	 * Swaps only the refresh and add action icons of section headers between light and dark; while
	 * filtering, visibleItems holds no headers, so nothing changes.
	 */
	public final void updateIconsForTheme()
	{
		for(Iterator iter = this.visibleItems.iterator(); iter.hasNext();)
		{
			SrItem item = (SrItem)iter.next();
			if(item.type == SrItemType.SRSUBSCRIPTION)
			{
				if(app.darkTheme)
				{
					if(item.actionIconRes == R.drawable.refresh_rf_light)
					{
						item.actionIconRes = R.drawable.refresh_rf_dark;
					}
					if(item.actionIconRes == R.drawable.add_rf_light)
					{
						item.actionIconRes = R.drawable.add_rf_dark;
					}
				}
				else{
					if(item.actionIconRes == R.drawable.refresh_rf_dark)
					{
						item.actionIconRes = R.drawable.refresh_rf_light;
					}
					if(item.actionIconRes == R.drawable.add_rf_dark)
					{
						item.actionIconRes = R.drawable.add_rf_light;
					}
				}
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SrItem item = null;
		// Picks the entry at this rank among visible entries: count starts at -1 and rises for
		// each visible one, so with [A visible, B hidden, C visible], position 1 skips B and stops
		// at C. If nothing matches, item stays null and only the resets below apply.
		if(!filtering)
		{
			int count = -1;
			for(Iterator iter = this.visibleItems.iterator(); iter.hasNext();)
			{
				SrItem srItem = (SrItem)iter.next();
				if(srItem.visible)
					count++;
				if(count == position)
				{
					item = srItem;
					break;
				}
			}
		}
		else{
			item = (SrItem)this.visibleItems.get(position);
		}

		View vi = convertView;
		SidebarViewHolder holder = null;
		// A new row is inflated once and its views are cached in a holder kept as the row tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			if (inflater == null)
				inflater = LayoutInflater.from(context);
			vi = inflater.inflate(R.layout.sr_link, null);
			assert vi != null;
			holder = new SidebarViewHolder();
			holder.title = (TextView) vi.findViewById(R.id.tvLink);
			holder.rightIcon = (ImageView) vi.findViewById(R.id.ivRight);
			holder.leftIcon = (ImageView) vi.findViewById(R.id.ivLeft);
			holder.rightLeftIcon = (ImageView) vi.findViewById(R.id.ivRightLeft);
			// One shared listener serves the title and right icon and reads the SrItem tag set
			// below.
			holder.rightIcon.setOnClickListener(itemClickListener);
			
			holder.title.setOnClickListener(itemClickListener);
			
			vi.setTag(holder);
		} else {
			holder = (SidebarViewHolder) vi.getTag();
		}

		// Rows are recycled, so the background, the action icon and the left icon's listener are
		// reset on every bind.
		holder.title.setBackgroundResource(R.drawable.imgbutton);
		holder.rightLeftIcon.setVisibility(View.GONE);

		holder.rightIcon.setTag(item);
		holder.title.setTag(item);

		holder.leftIcon.setOnClickListener(new EmptyClickListener(this));
		
		if (item != null) {
			switch (item.type) {
			case SRLINK:
				holder.title.setText(item.title);
				holder.rightIcon.setVisibility(View.GONE);
				holder.leftIcon.setVisibility(View.GONE);
				holder.title.setTextColor(app.getSubtleColor());
				holder.title.setTypeface(app.getUiTypeface());
				holder.rightIcon.setImageResource((app.darkTheme) ? R.drawable.right_rf_dark_small : R.drawable.right_rf_light_small);
				break;
			case SRHEAD:
				holder.title.setText(item.title);
				holder.rightIcon.setVisibility(View.GONE);
				holder.leftIcon.setVisibility(View.GONE);
				holder.title.setTypeface(app.getUiTypeface());
				holder.title.setTextColor(app.getBodyTextColor());
				break;
			case SRSUBSCRIPTION:
				holder.title.setText(item.title);
				holder.rightIcon.setVisibility(View.VISIBLE);
				holder.leftIcon.setVisibility(View.GONE);
				if (item.expanded) {
					// collapse
					holder.rightIcon.setImageResource((app.darkTheme) ? R.drawable.scollapse_rf_dark : R.drawable.scollapse_rf_light);
				} else {
					holder.rightIcon.setImageResource((app.darkTheme) ? R.drawable.expand_rf_dark : R.drawable.expand_rf_light);
				}
				// Only headers with a positive actionIconRes show the action icon; its tag is the
				// header title, which AccountMenuClickListener matches.
				if (item.actionIconRes > 0) {
					holder.rightLeftIcon.setImageResource(item.actionIconRes);
					holder.rightLeftIcon.setVisibility(View.VISIBLE);
					holder.rightLeftIcon.setTag(item.title);
					holder.rightLeftIcon.setOnClickListener(new AccountMenuClickListener(this));
				}
				holder.title.setTypeface(app.getUiTypeface());
				holder.title.setTextColor(app.getTitleTextColor());
				break;
			// After the remove listener is attached, this case falls through to the shared setup,
			// and the check further down overrides its icon.
			case SRCASUALLINK:
				holder.leftIcon.setTag(item.title);
				holder.leftIcon.setOnClickListener(new RemoveSubredditClickListener(this));
				// fall through
			case SRSEARCH:
			case SRIMLINK:
			case SRENTER:
			case SRTHEME:
			case SRMULTI:
			case SRUSER:
				holder.title.setText(item.title);
				holder.leftIcon.setVisibility(View.VISIBLE);
				holder.rightIcon.setVisibility(View.GONE);
				holder.leftIcon.setImageResource(item.iconRes);
				holder.rightIcon.setImageResource((app.darkTheme) ? R.drawable.right_rf_dark_small : R.drawable.right_rf_light_small);
				holder.title.setTextColor(app.getSubtleColor());
				holder.title.setTypeface(app.getUiTypeface());
				if(item.type == SrItemType.SRCASUALLINK)
				{
					holder.leftIcon.setImageResource((app.darkTheme) ? R.drawable.remove_rf_dark : R.drawable.remove_rf_light);
				}
				if(item.type == SrItemType.SRSEARCH)
				{
					holder.leftIcon.setImageResource((app.darkTheme) ? R.drawable.search_rf_dark : R.drawable.search_rf_light);
				}
				if(item.type == SrItemType.SRUSER)
				{
					holder.rightIcon.setImageResource((app.darkTheme) ? R.drawable.remove_rf_dark : R.drawable.remove_rf_light);
					holder.rightIcon.setVisibility(View.VISIBLE);
					// For a user row, the left icon opens the account switcher, while the right
					// icon goes to the shared listener, which confirms logout.
					holder.leftIcon.setOnClickListener(new AccountClickListener(this));
				}
				break;
			}
			if (item.selected) {
				//	highlight
				vi.setBackgroundColor(app.getHighlightColor());
				// Binding records the selection as a side effect, so selectedPosition follows
				// whichever selected row was drawn last.
				selectedPosition = visibleItems.indexOf(item);
			} else {
				vi.setBackgroundColor(app.getTransparentColor());
			}
		}
		return vi;
	}
	
	/**
	 * The loop keeps the last entry with a matching title. Toggling saves "sub" plus the title,
	 * then sets the visible flag of each following entry up to the next header, so collapsing the
	 * first of [Subscriptions, a, b, Multi Reddits, m] hides only a and b. While filtering, no
	 * header is found and nothing changes.
	 */
	public final void toggleSection(String title)
	{
		SrItem head = null;
		for(Iterator iter = visibleItems.iterator(); iter.hasNext();)
		{
			SrItem item = (SrItem)iter.next();
			if(item.title.equals(title))
			{
				head = item;
			}
		}
		if(head != null)
		{
			if(head.expanded)
			{
				head.expanded = false;	//close it
				app.writePref("sub" + head.title, "false");
				for(int i = visibleItems.indexOf(head) + 1; i < visibleItems.size(); i++)
				{
					SrItem item = (SrItem)visibleItems.get(i);
					if(item.type == SrItemType.SRSUBSCRIPTION)
					{
						break;
					}
					item.visible = false;	//hide
				}
			}
			else{
				head.expanded = true;	//open it
				app.writePref("sub" + head.title, "true");
				for(int i = visibleItems.indexOf(head) + 1; i < visibleItems.size(); i++)
				{
					SrItem item = (SrItem)visibleItems.get(i);
					if(item.type == SrItemType.SRSUBSCRIPTION)
					{
						break;
					}
					item.visible = true;	//show
				}
			}
		}
	}
	
	/**
	 * filterText must not be null. The match is a case-insensitive substring test on titles of the
	 * four link-like types only, so "pic" keeps "Pics"; an empty string restores the full list.
	 */
	public final void filter(String filterText)
	{
		filterText = filterText.toLowerCase();
		if(filterText.equals(""))
		{
			filtering = false;
			this.visibleItems = this.items;
			notifyDataSetChanged();
		}
		else{
			filtering = true;
			this.filteredItems.clear();
			for(Iterator iter = this.items.iterator(); iter.hasNext();)
			{
				SrItem item = (SrItem)iter.next();
				if(item.type == SrItemType.SRLINK || item.type == SrItemType.SRCASUALLINK || item.type == SrItemType.SRIMLINK || item.type == SrItemType.SRMULTI)
				{
					if(item.title.toLowerCase().contains(filterText))
						filteredItems.add(item);
				}
				
			}
			visibleItems = filteredItems;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A single instance is shared by all rows; passing this before the constructor body runs works
	 * because the listener only stores it.
	 */
	private final OnClickListener itemClickListener = new SidebarItemClickListener(this);
}
