package com.lorvevo.yaarreddit.adapters;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

final class SaveClickListener implements OnClickListener
{
	final ThingAdapter owner;

	SaveClickListener(ThingAdapter owner)
	{
		this.owner = owner;
	}

	/**
	 * Not logged in: shows a toast and stops. Otherwise it toggles isSaved() through setSaved() and refreshes,
	 * then sends "save" or "unsave" based on the new value, with getName() as id and loginResult.getModhash() as
	 * uh.
	 */
	public final void onClick(View v) 
	{
		if (!owner.app.loggedIn) 
		{
			Toast.makeText(owner.app, "Please login to save", Toast.LENGTH_LONG).show();
		} 
		else 
		{
			LinkViewHolder tag = (LinkViewHolder) v.getTag();
			if (tag.link.isSaved()) 
			{
				tag.link.setSaved(false);
			} 
			else 
			{
				tag.link.setSaved(true);
			}
			if (owner.autoHideBar) 
			{
				tag.link.setExpanded(false);
			}
			owner.notifyDataSetChanged();
			Toast.makeText(owner.app, tag.link.isSaved() ? "Saved" : "Unsaved", Toast.LENGTH_SHORT).show();
			new ApiCallTask(owner, (byte) 0).execute(tag.link.isSaved() ? "save" : "unsave", "id", tag.link.getName(), "uh", owner.app.loginResult.getModhash());
		}
	}
}
