/*
 * Factory that attaches the given bundle as the new fragment's arguments; all listing behaviour
 * comes unchanged from the parent class.
 */
package com.gallafen.pantongzhuang.fragment;

import android.os.Bundle;

/**
 * 新闻中心的第三个栏目：与NewQuotationFragment一样列出本栏目(sort_id)的新闻
 */
public class NewDynamicFragment extends NewQuotationFragment {

	public static NewDynamicFragment getInstance(Bundle bundle) {
		NewDynamicFragment fragment = new NewDynamicFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
