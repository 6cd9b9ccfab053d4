package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class HideClickListener implements OnClickListener
{
	final ThingAdapter owner;

	HideClickListener(ThingAdapter owner)
	{
		this.owner = owner;
	}

	/**
	 * Toggles isHidden() through setHidden() and sends "hide" or "unhide" based on the new value. The link is
	 * then removed from the list in both cases.
	 */
	public final void onClick(View v) 
	{
		if (!owner.app.loggedIn) 
		{
			Toast.makeText(owner.app, "Please login to hide", Toast.LENGTH_LONG).show();
		} 
		else 
		{
			LinkViewHolder tag = (LinkViewHolder) v.getTag();
			if (tag.link.isHidden()) 
			{
				tag.link.setHidden(false);
			} 
			else 
			{
				tag.link.setHidden(true);
			}
			new ApiCallTask(owner, (byte) 0).execute(tag.link.isHidden() ? "hide" : "unhide", "id", tag.link.getName(), "uh", owner.app.loginResult.getModhash());
			Toast.makeText(owner.app, tag.link.isHidden() ? "Hide" : "Unhide", Toast.LENGTH_SHORT).show();
			owner.items.remove(tag.link);
			owner.notifyDataSetChanged();
		}
	}
}
