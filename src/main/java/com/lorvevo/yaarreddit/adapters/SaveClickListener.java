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
	 * Not logged in: shows a toast and stops. Otherwise it toggles l() through e() and refreshes,
	 * then sends "save" or "unsave" based on the new value, with a_() as id and loginResult.a() as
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
			if (tag.link.l()) 
			{
				tag.link.e(false);
			} 
			else 
			{
				tag.link.e(true);
			}
			if (owner.autoHideBar) 
			{
				tag.link.g(false);
			}
			owner.notifyDataSetChanged();
			Toast.makeText(owner.app, tag.link.l() ? "Saved" : "Unsaved", Toast.LENGTH_SHORT).show();
			new ApiCallTask(owner).execute(tag.link.l() ? "save" : "unsave", "id", tag.link.a_(), "uh", owner.app.loginResult.a());
		}
	}
}
