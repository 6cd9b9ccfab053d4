package com.lorvevo.yaarreddit.fragments;

import android.content.DialogInterface;

/**
 * Empty button handler; pressing it only closes the dialog.
 */
final class SearchCancelDialogListener implements DialogInterface.OnClickListener
{
	final CommentFragment fragment;

	SearchCancelDialogListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{

	}
}
