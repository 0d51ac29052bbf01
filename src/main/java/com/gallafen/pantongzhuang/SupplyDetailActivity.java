/*
 * Shows the detail screen for one supply item, which the launching Intent passes under the
 * "supplyModularData" extra. onCreate inflates the layout and calls initView to bind the views and
 * back handling. It then reads the item. If the item is present, initData fills the title and info
 * text and wires the call button, and showFirstViewPager builds the image carousel. If it is
 * absent, only a toast appears. onResume and onPause report the screen's visible period to Umeng
 * analytics as a pair.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.PageViewUtil;
import com.gallafen.pantongzhuang.view.SupplyFragmentLV;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SupplyDetailActivity extends Activity {

	private SupplyFragmentLV.SupplyModularData product;
	private TextView detailTitle;
	private TextView intro_tv;
	private Button contact_bt;
	private String uriPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetail);
		initView();
		// initView must run before this, because initData writes into the views that initView
		// looks up. A missing extra leaves product null, so the title, text and carousel stay
		// empty.
		product = (SupplyFragmentLV.SupplyModularData) getIntent()
				.getSerializableExtra("supplyModularData");
		if (product == null) {
			Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
		} else {
			initData();

			showFirstViewPager();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Must stay paired with the onPause call below so the analytics session opens and closes
		// with the screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void showFirstViewPager() {
		View v = findViewById(R.id.viewPager);
		// instanceof is also false for null, so a layout without this id simply shows no carousel.
		if (v instanceof ViewPager) {
			int imgCount = product.image == null ? 0 : product.image.size();

			// With zero or null images, no PageViewUtil is created and the pager stays empty.
			if (imgCount >= 1) {
				ArrayList<String> imageUrl = new ArrayList<String>();
				for (int i = 0; i < imgCount; i++) {
					imageUrl.add(product.image.get(i));
				}
				new PageViewUtil(this, imageUrl, ((ViewPager) v),
						(LinearLayout) findViewById(R.id.dot_layout), 3);
			}
		}
	}

	private void initData() {
		detailTitle.setText(product.title);

		// Appends six line breaks after the info text, which leaves blank space below it.
		intro_tv.setText(product.info + "\n\n\n\n\n\n");
		System.out.println("product.intro = " + product.info);

		contact_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// isEmpty covers both a null and an empty phone, so neither reaches the dialer.
				if (TextUtils.isEmpty(product.phone)) {
					Toast.makeText(getApplicationContext(), "没有预留电话",
							Toast.LENGTH_SHORT).show();
				} else {
					// ACTION_CALL places the call directly rather than opening the dialer, and the
					// platform requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + product.phone));
					SupplyDetailActivity.this.startActivity(intent);
				}
			}
		});
		// If the color lookup throws, the exception is swallowed and the title bar keeps the color
		// from the layout.
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {
		
		}
	}

	private void initView() {
		detailTitle = (TextView) findViewById(R.id.detailTitle);
		intro_tv = (TextView) findViewById(R.id.intro_tv);
		contact_bt = (Button) findViewById(R.id.contact_bt);
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {
		
		}
		findViewById(R.id.backRl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The transition must follow finish so the closing screen slides out to the right.
				SupplyDetailActivity.this.finish();
				SupplyDetailActivity.this.overridePendingTransition(
						R.anim.myslide_in_left, R.anim.myslide_out_right);
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Uses the same slide animation as the title-bar back button, so both ways of leaving look
		// alike.
		super.onBackPressed();
		this.overridePendingTransition(R.anim.myslide_in_left,
				R.anim.myslide_out_right);
	}
}
