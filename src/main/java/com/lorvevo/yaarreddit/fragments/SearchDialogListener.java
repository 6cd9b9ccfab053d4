package com.lorvevo.yaarreddit.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Filters the comments by the dialog's text; empty text is ignored.
 */
final class SearchDialogListener implements DialogInterface.OnClickListener
{
	final CommentFragment fragment;
	final EditText editText;

	SearchDialogListener(CommentFragment fragment, EditText editText)
	{
		this.fragment = fragment;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//Check that comment editText isnt blank
		if(this.editText.getText().length() > 0)
		{
			this.fragment.adapter.filter(this.editText.getText().toString());
		}
	}
}
