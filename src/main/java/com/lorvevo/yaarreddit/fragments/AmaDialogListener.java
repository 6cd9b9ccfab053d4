package com.lorvevo.yaarreddit.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Shows the thread of the user named in the dialog when the button is pressed.
 */
final class AmaDialogListener implements DialogInterface.OnClickListener
{
	final CommentFragment fragment;
	final EditText editText;

	AmaDialogListener(CommentFragment fragment, EditText editText)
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
			// Only non-empty text is sent; whitespace alone still passes this check.
			this.fragment.adapter.showAuthorThread(this.editText.getText().toString());
		}
	}
}
