/*
 * Shows a recruitment list screen and posts a request for its data. The endpoint comes either from
 * a left-menu entry chosen by leftMenuIdx or from a home-page button chosen by buttonIdx in a
 * HomePageBean. onCreateView decides which source applies, loads the left-menu data and wires the
 * back button and title. setData then builds the request URI and passes it to AsyncGotUtil with
 * the handler.
 */
package com.gallafen.pantongzhuang.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallafen.pantongzhuang.MainActivity;
import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.HomePageBean;

public class RecruitmentSortFragment extends Fragment{
	
	private View main;
	private LeftMenuData leftMenuData;
	private int leftMenuIdx;
	private ListView lv_recruitment;
	private String uriPort;
	private boolean isMenuLeft;
	private HomePageBean hpBean;
	private int buttonIdx;
	
	public RecruitmentSortFragment() {
	}
	
	/**
	 * The index is also stored in the arguments bundle, so onCreateView can read it back when the
	 * fragment is recreated through the empty constructor.
	 */
	public RecruitmentSortFragment(int leftMenuIdx) {
		this.leftMenuIdx = leftMenuIdx;
		isMenuLeft = true;
		Bundle args = new Bundle();
		args.putInt("leftMenuIdx", leftMenuIdx);
		setArguments(args);
	}
	
	public RecruitmentSortFragment(HomePageBean hpBean, int buttonIdx, boolean isMenuLeft) {
		this.isMenuLeft = isMenuLeft;
		this.hpBean = hpBean;
		this.buttonIdx = buttonIdx;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState){
		// Arguments take priority and force the left-menu path. Without arguments, a null hpBean
		// leaves no endpoint source, and returning null gives the fragment no view.
		if(getArguments() != null){
			leftMenuIdx = getArguments().getInt("leftMenuIdx");
			isMenuLeft = true;
		} else if(hpBean == null){
			return null;
		}
		// Loaded on both paths, because setData reads app_id from it even when the port comes from
		// a home-page button.
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(getActivity());
		
		main = inflater.inflate(R.layout.avtivity_recruitment_1,null);
		
		View view = main.findViewById(R.id.back);
		if(view != null){
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					System.out.println("!!!!!!");
					MainActivity act = (MainActivity)getActivity();
					act.backToMain();
				}
				
			});
		}
		
		TextView tv_title = (TextView) main.findViewById(R.id.title);
		tv_title.setText("招聘");

		lv_recruitment = (ListView) main.findViewById(R.id.lv_recruitment);
		
		
		setData();
		
		return main;
	}
	
	private void setUriPort() {
		if (!isMenuLeft) {
			uriPort = hpBean.data.button.get(buttonIdx).port;
		} else {
			uriPort = leftMenuData.data.get(leftMenuIdx).port;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			}
		}
	};
	
	public void setData(){
		setUriPort();
		// For example, port "a/list" with app_id 7 gives "a/list?app_id=7".
		String toUri = uriPort + "?app_id=" + leftMenuData.app_id;
		AsyncGotUtil.postAsyncStr(toUri, null, handler);
		System.out.println("toUri = " + toUri);
	}

}
