/*
 * Shows a news detail layout and wires its hot-comment button. onCreateView inflates the layout
 * once, caches it in the view field, and then findViews attaches a new click listener on every
 * call.
 */
package com.gallafen.pantongzhuang.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gallafen.pantongzhuang.MainActivity;
import com.gallafen.pantongzhuang.R;

public class NewsDetailFragment extends Fragment {

	private View view = null;
	private Bundle bundle = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(bundle != null){
			
			String value = bundle.getString("news_info_list_title");
			
		}
		
		
		// Inflation happens only while the field is null; later calls reuse the cached view.
		if (view == null) {

			view = inflater.inflate(R.layout.news_info_detail, null);
		}

		findViews(view);
		return view;

	}

	// 查找元件
	private void findViews(View view) {
		
		Button mBtn = (Button) view.findViewById(R.id.news_info_list_hotcomment);
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Fragment frag = new NewsCommentFragment();
				
				// The cast runs only when the fragment is attached and its host is a MainActivity.
				if (getActivity() != null && getActivity() instanceof MainActivity) {
					
					MainActivity mainActivity = (MainActivity) getActivity();
					
				}
			}
		});


	}

}
