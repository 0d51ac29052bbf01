/*
 * Shows a company information screen filled from the left-menu data returned by PanguDataUtil,
 * under a title bar whose text comes from the "title" intent extra. onCreate runs the title bar,
 * view lookup and data steps in that order, and the data step needs the views found just before
 * it. The contact button dials the stored phone number, or shows a toast when none is stored.
 * MobclickAgent is told of each resume and pause.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends Activity {

	private TextView title_tv;
	private TextView back_tv;
	private TextView type_tv;

	private TextView commpanyName_tv;
	private TextView phone_tv;
	private TextView fax_tv;
	private TextView emali_tv;
	private TextView address_tv;
	private TextView intro_tv;
	private Button contactUs_bt;
	private TextView info_tv;
	private TextView serviceLine_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_aboutus);

		initTitleBar();
		initView();
		initData();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initData() {
		final LeftMenuData leftMenuData = PanguDataUtil.getInstance()
				.getLeftMenuData(this);

		// String.valueOf shows the text "null" instead of throwing when company_name is null.
		commpanyName_tv
				.setText(String.valueOf(leftMenuData.company_name));

		info_tv.setText(leftMenuData.info);
		phone_tv.setText("电话:" + leftMenuData.phone);
		intro_tv.setText(leftMenuData.copyright);

		contactUs_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isEmpty covers both a null and an empty phone, so no call is attempted with a
				// bare "tel:" URI.
				if (TextUtils.isEmpty(leftMenuData.phone)) {
					Toast.makeText(getApplicationContext(), "没有预留电话",
							Toast.LENGTH_SHORT).show();
				} else {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + leftMenuData.phone));
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		commpanyName_tv = (TextView) findViewById(R.id.commpanyName_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);
		intro_tv = (TextView) findViewById(R.id.intro_tv);
		info_tv = (TextView) findViewById(R.id.info_tv);
		contactUs_bt = (Button) findViewById(R.id.contactUs_bt);
	}


	private void initTitleBar() {
		title_tv = (TextView) findViewById(R.id.title);
		back_tv = (TextView) findViewById(R.id.back_tv);
		type_tv = (TextView) findViewById(R.id.type_tv);

		String title = getIntent().getStringExtra("title");
		title_tv.setText(String.valueOf(title));

		back_tv.setVisibility(View.GONE);
		type_tv.setVisibility(View.GONE);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		// Any exception from reading the colour is swallowed, leaving the layout's own title bar
		// background.
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {

		}
		findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
				// Replaces the default exit transition with a fade once the activity is finishing.
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}
}
