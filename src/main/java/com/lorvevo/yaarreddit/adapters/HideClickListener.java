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
	 * Toggles f() through b() and sends "hide" or "unhide" based on the new value. The link is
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
			if (tag.link.f()) 
			{
				tag.link.b(false);
			} 
			else 
			{
				tag.link.b(true);
			}
			new ApiCallTask(owner).execute(tag.link.f() ? "hide" : "unhide", "id", tag.link.a_(), "uh", owner.app.loginResult.a());
			Toast.makeText(owner.app, tag.link.f() ? "Hide" : "Unhide", Toast.LENGTH_SHORT).show();
			owner.items.remove(tag.link);
			owner.notifyDataSetChanged();
		}
	}
}
