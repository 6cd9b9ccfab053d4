/*
 * Replaces the text preference's dialog editor with an AutoCompleteTextView whose suggestions come
 * from a string adapter that callers fill through getAdapter. When the dialog is accepted, the
 * typed text is copied back into the stock editor so the base class saves it as usual.
 */
package com.lorvevo.yaarreddit.utils;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

/**
 * A text preference whose editor suggests the entries of its adapter.
 */
public class AutoCompletePreference extends EditTextPreference {

	private final AutoCompleteTextView editor;
	private final ArrayAdapter<String> adapter;

	public AutoCompletePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		editor = new AutoCompleteTextView(context);
		editor.setSingleLine(true);
		// Suggestions start after the first typed character.
		editor.setThreshold(1);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line);
		editor.setAdapter(adapter);
	}

	public ArrayAdapter<String> getAdapter() {
		return adapter;
	}

	// The preference's own editor stays in the dialog, hidden, because EditTextPreference focuses it
	@Override
	protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
		super.onAddEditTextToDialogView(dialogView, editText);
		editText.setVisibility(View.GONE);
		// The one editor is reused each time the dialog opens, so it is detached from the previous
		// dialog's layout first; adding a view that still has a parent throws.
		if (editor.getParent() != null)
			((ViewGroup) editor.getParent()).removeView(editor);
		editor.setText(getText());
		super.onAddEditTextToDialogView(dialogView, editor);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Only on OK is the text copied, before super runs, because super saves from the stock
		// editor.
		if (positiveResult)
			getEditText().setText(editor.getText());
		super.onDialogClosed(positiveResult);
	}
}
