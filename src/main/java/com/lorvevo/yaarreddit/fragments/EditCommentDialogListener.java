/*
 * Handles the edit-comment dialog button. If the text field holds at least one character, it shows
 * an indeterminate progress dialog and stores it on the fragment. It then runs PostCommentTask
 * with the thing id and the new text, and that task dismisses the dialog when it finishes. Empty
 * text does nothing.
 */
package com.lorvevo.yaarreddit.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

final class EditCommentDialogListener implements DialogInterface.OnClickListener
{
	final CommentFragment fragment;

	final EditText editText;
	final String thingId;

	EditCommentDialogListener(CommentFragment fragment, EditText editText, String thingId)
	{
		this.fragment = fragment;
		this.editText = editText;
		this.thingId = thingId;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//Check that comment editText isn't blank
		if(this.editText.getText().length() > 0)
		{
			//Create dialog
			this.fragment.progressDialog = ProgressDialog.show(this.fragment.getActivity(), "Edit", "Updating..", true);
			//Update comment
			new PostCommentTask(this.fragment).execute(thingId, this.editText.getText().toString());
		}
	}
}
