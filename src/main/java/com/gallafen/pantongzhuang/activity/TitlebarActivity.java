/*
 * Base activity for screens with the shared title bar. A subclass must set its content view before
 * calling setInTitleBar, because initTitleBar looks up the bar's views. Until then the getters
 * return null. Both the back area and the system back key finish with the exit animation.
 */
package com.gallafen.pantongzhuang.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallafen.pantongzhuang.R;
import com.gallafen.pantongzhuang.util.AEffectUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;

public class TitlebarActivity extends YMFoundationActivity {

	private TextView title_tv;
	private TextView back_tv;
	private TextView uploadData_tv;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	public void setInTitleBar(){
		initTitleBar();
	}

	private void initTitleBar() {
		title_tv = (TextView) findViewById(R.id.title);
		back_tv = (TextView) findViewById(R.id.back_tv);
		uploadData_tv = (TextView) findViewById(R.id.type_tv);

		title_tv.setText("");
		back_tv.setVisibility(View.INVISIBLE);
		uploadData_tv.setVisibility(View.GONE);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(TitlebarActivity.this));
		} catch (Exception e) {
		}

		findViewById(R.id.backRl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
				AEffectUtil.OUT_ANIM(TitlebarActivity.this);
			}
		});



	}

	/**
	 * Returns the title, left and right views set by initTitleBar, so subclasses can restyle them.
	 */
	public TextView getTitlebarTitleTv(){
		return title_tv;
	}

	public TextView getTitlebarLeftTv(){
		return back_tv;
	}

	public TextView getTitlebarRightTv(){
		return uploadData_tv;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AEffectUtil.OUT_ANIM(this);
	}

	

	

	
}
