/*
 * TextWatcher with all three callbacks empty that keeps the context and edit text it is bound to.
 * Subclasses override only the callback they need and can reach the field directly.
 */
package com.gallafen.pantongzhuang.simple_class;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 绑定到一个输入框的TextWatcher，子类只需重写afterTextChanged
 */
public class SimpleTextWatcher implements TextWatcher {
	protected Context context;
	protected EditText editText;

	public SimpleTextWatcher(Context context, EditText editText) {
		this.context = context;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
