/*
 * Passes the whole text to a listener as a String after each edit. The before and after callbacks
 * do nothing.
 */
package com.app.tool.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class TextChangeWatcher implements TextWatcher {

	public interface TextChangeListener {
		public void onText(String text);
	}

	public TextChangeWatcher(final EditText editText, final TextChangeListener listener) {
		this.editText = editText;
		this.listener = listener;
	}

	private final EditText editText;
	private final TextChangeListener listener;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// s holds the whole text after the edit, not just the changed part, so typing "b" after
		// "a" sends "ab".
		listener.onText(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
