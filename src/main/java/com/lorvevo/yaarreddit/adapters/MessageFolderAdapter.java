/*
 * Lists the message folders for a MessageActivity and tracks which one is highlighted. The
 * constructor fills a fixed list of nine SrItem rows. getView binds each row from the sr_link
 * layout and styles it by item type and selected flag. Clicks on a row and on its right icon go to
 * one shared MessageFolderClickListener, which reads the SrItem from the view tag and calls
 * selectItem and the activity.
 */
package com.lorvevo.yaarreddit.adapters;

import android.content.Context;
import android.graphics.Typeface;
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
import com.lorvevo.yaarreddit.activities.MessageActivity;

import java.util.ArrayList;

public class MessageFolderAdapter extends BaseAdapter {
	/**
	 * Package-visible so MessageFolderClickListener can call loadPost on it.
	 */
	MessageActivity activity;
	private final Context context;
	private LayoutInflater inflater=null;
	private final YaarApp app;
	/**
	 * Index into items of the highlighted folder; -1 means none, which selectItem checks before
	 * clearing a previous row.
	 */
	private int selectedPosition = -1;
	private final View.OnClickListener clickListener = new MessageFolderClickListener(this);

	private final ArrayList<SrItem> items = new ArrayList<SrItem>();

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Stores the index only and leaves every SrItem.selected flag as it was, so the highlight
	 * drawn by getView does not move.
	 */
	public final void setSelectedPosition(int position) {
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public MessageFolderAdapter(Context context) {
		this.context=context;
		// The context must be a MessageActivity; any other context makes this cast throw
		// ClassCastException.
		activity = (MessageActivity)context;
		this.app=(YaarApp) this.context.getApplicationContext();
		this.items.clear();
		// Insertion order sets positions: Compose is 0, Inbox 1, All 2 through Post Replies 6,
		// Sent 7 and Moderator mail 8.
		this.items.add(new SrItem("Compose", SrItemType.SRLINK));
		this.items.add(new SrItem("Inbox", SrItemType.SRSUBSCRIPTION));
		this.items.add(new SrItem("All", R.drawable.dot));
		this.items.add(new SrItem("Unread", R.drawable.dot));
		this.items.add(new SrItem("Messages", R.drawable.dot));
		this.items.add(new SrItem("Comment Replies", R.drawable.dot));
		this.items.add(new SrItem("Post Replies", R.drawable.dot));
		this.items.add(new SrItem("Sent", SrItemType.SRLINK));
		this.items.add(new SrItem("Moderator mail", SrItemType.SRLINK));
		if (selectedPosition > 0) {
			SrItem itemToSelect = this.items.get(selectedPosition);
			if (itemToSelect != null)
				itemToSelect.selected = true;
		}
		notifyDataSetChanged();

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int totalCount = this.items.size();
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		Object returnItem = this.items.get(position);
		return returnItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SrItem item = (SrItem) this.getItem(position); 

		View vi = convertView;
        // A view is inflated only when none is recycled, so the click listener is attached once
        // and reused rows keep it.
        if(convertView == null) {
        	if(this.inflater == null)
        		this.inflater = LayoutInflater.from(this.context);
            vi = this.inflater.inflate(R.layout.sr_link, null);
            assert vi != null;
            vi.setOnClickListener(this.clickListener);
        }
        
        TextView theTextView = (TextView) vi.findViewById(R.id.tvLink);
        TextView tvLinkValue = (TextView) vi.findViewById(R.id.tvLinkValue);
		ImageView rightImage = (ImageView) vi.findViewById(R.id.ivRight);
		ImageView leftImage = (ImageView) vi.findViewById(R.id.ivLeft);
		ImageView rightLeftImage = (ImageView) vi.findViewById(R.id.ivRightLeft);
		
		// Recycled rows may still show another item's icons and text field, so visibility is reset
		// before the type switch.
		rightLeftImage.setVisibility(View.GONE);
		tvLinkValue.setVisibility(View.GONE);
		leftImage.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
		
		// Tagging the icon as well as the row lets the shared listener find the item from either
		// view.
		rightImage.setTag(item);
		rightImage.setOnClickListener(this.clickListener);
		theTextView.setBackgroundResource(0);
		vi.setBackgroundColor(this.app.getTransparentColor());

		if (item != null) {
			switch (item.type) {      
	        
	        case SRLINK:
	        	theTextView.setText(item.title);
	        	leftImage.setVisibility(View.GONE);
    			theTextView.setTextColor(this.app.getSubtleColor());
    			theTextView.setTypeface(this.app.getUiTypeface(), Typeface.NORMAL);
	        	break;
	        	
	        case SRSUBSCRIPTION:
	        	theTextView.setText(item.title);
    			theTextView.setTypeface(this.app.getUiTypeface());
		        theTextView.setTextColor(this.app.getTitleTextColor());
	        	break;
	        	
			case SRIMLINK:
	        	theTextView.setText(item.title);
	        	leftImage.setVisibility(View.VISIBLE);
	        	rightImage.setVisibility(View.GONE);
	        	leftImage.setImageResource(item.iconRes);
	        	theTextView.setTextColor(this.app.getSubtleColor());
    			theTextView.setTypeface(this.app.getUiTypeface());
	        	break;
	        	
			default:
				break;      
	        }
		}
		// The selected flag decides the final background and overrides the transparent colour set
		// above.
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
	 * Clears the previous row's flag before marking the new one, so at most one row is
	 * highlighted. For example, selecting Unread after All clears index 2 and sets
	 * selectedPosition to 3 through indexOf.
	 */
	public final void selectItem(SrItem item) {
		if (this.selectedPosition >= 0) {
			SrItem itemToDeselect = this.items.get(this.selectedPosition);
			itemToDeselect.selected = false;
		}
		item.selected = true;
		this.selectedPosition = this.items.indexOf(item);
		notifyDataSetChanged();
	}
}
