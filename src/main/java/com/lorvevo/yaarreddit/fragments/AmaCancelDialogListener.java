package com.lorvevo.yaarreddit.fragments;

import android.content.DialogInterface;

/**
 * Button handler that deliberately does nothing; the dialog still closes on click.
 */
final class AmaCancelDialogListener implements DialogInterface.OnClickListener
{
	final CommentFragment fragment;

	AmaCancelDialogListener(CommentFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//Do nothing
	}
}
