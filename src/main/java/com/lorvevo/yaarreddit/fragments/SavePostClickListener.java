/*
 * Toggles the saved state of the fragment's link and then updates the vote buttons; the button
 * update runs even when no link is loaded.
 */
package com.lorvevo.yaarreddit.fragments;

import android.view.View;

final class SavePostClickListener implements View.OnClickListener
{
	final CommentFragment fragment;

	SavePostClickListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view)
	{
		//Save link
		if(this.fragment.link != null)
		{
			this.fragment.app.toggleSave(this.fragment.link);
		}
		//Update vote buttons
		this.fragment.updateVoteButtons();
	}
}
