/*
 * Factory that attaches the given bundle as the new fragment's arguments; all listing behaviour
 * comes unchanged from the parent class.
 */
package com.gallafen.pantongzhuang.fragment;

import android.os.Bundle;

/**
 * 新闻中心的第二个栏目：与NewQuotationFragment一样列出本栏目(sort_id)的新闻
 */
public class BrandFragment extends NewQuotationFragment {

	public static BrandFragment getInstance(Bundle bundle) {
		BrandFragment fragment = new BrandFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
