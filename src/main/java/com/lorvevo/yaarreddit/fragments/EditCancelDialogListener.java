package com.lorvevo.yaarreddit.fragments;

import android.content.DialogInterface;

/**
 * Empty neutral-button handler; the click only closes the dialog.
 */
final class EditCancelDialogListener implements DialogInterface.OnClickListener
{
	final CommentFragment fragment;

	EditCancelDialogListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
