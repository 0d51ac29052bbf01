/*
 * A Fragment that only inflates the fragment_uitemplate_empty layout and returns it as its view.
 */
package com.gallafen.pantongzhuang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 这是一个空的fragment模板
 */
public class UITemplateEmptyFragment extends Fragment {

	/**
	 * Passing false for attachToRoot leaves the fragment manager to add the returned view to the
	 * container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 加载图层
		return inflater.inflate(R.layout.fragment_uitemplate_empty, container,
				false);
	}

}
