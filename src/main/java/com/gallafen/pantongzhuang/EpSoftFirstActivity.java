/*
 * Lets the user drill down through industry categories and returns a leaf category to the caller.
 * At level 1 the list starts from EnterpriseSortActivity.categorys. Each row tap posts that
 * category's id with cmd 1001. A non-empty reply replaces the list with its subcategories, and an
 * empty reply ends the screen with result code 300, the tapped id and its name. START and FINISH
 * messages show and hide the progress dialog around each request.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.adapter.EnterpriseFirstAdapter;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.EnterpriseCategoryData;

import java.util.List;

public class EpSoftFirstActivity extends Activity {
	private EnterpriseCategoryData ecdata;
	private LeftMenuData leftMenuData;
	private ListView lv_enterprise;
	private String uriPort;
	/**
	 * Stays -1 when the extra is missing; only level 1 fills the list on creation.
	 */
	private int level = -1;
	/**
	 * Holds the list currently shown, so a row position indexes it directly.
	 */
	public static List<EnterpriseCategoryData.IndustryCategory> categorys;
	/**
	 * Set on each tap and returned to the caller once a tap yields no subcategories.
	 */
	protected int category_id = -1;
	private String worlTypeName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_recruitment_1);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.titlebar);
		try {
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		} catch (Exception e) {
		}
		leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(this);
		uriPort = getIntent().getStringExtra("uriPort");
		level = getIntent().getIntExtra("level", -1);
		View back = findViewById(R.id.backRl);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("企业");
		lv_enterprise = (ListView) findViewById(R.id.lv_recruitment);
		if (level == 1) {
			categorys = EnterpriseSortActivity.categorys;
			lv_enterprise.setAdapter(new EnterpriseFirstAdapter(this, categorys));
		}
		lv_enterprise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				String toUri = uriPort;
				// The position indexes categorys, which must be the same list the current adapter
				// displays.
				category_id = categorys.get(position).id;
				worlTypeName = categorys.get(position).name;
				RequestParams params = new RequestParams();
				params.put("id", category_id);
				params.put("cmd", 1001);
				AsyncGotUtil.postAsync(toUri, params, ePSecondhandler,
						new TypeToken<List<EnterpriseCategoryData.IndustryCategory>>() {
						}.getType());

			}
		});

	}

	private Handler ePSecondhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE: {
				Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
			}
				break;
			case Constants.HANDRESUTL_OK: {
				List<EnterpriseCategoryData.IndustryCategory> escs = (List<EnterpriseCategoryData.IndustryCategory>) msg.obj;
				// A null or empty reply means the tapped category has no children, so it becomes
				// the selection.
				if (escs != null && escs.size() != 0) {
					categorys = escs;
					lv_enterprise.setAdapter(new EnterpriseFirstAdapter(EpSoftFirstActivity.this, categorys));
				} else {
					// No sub-categories left: return the chosen category to the caller
					System.out.println("category_id = " + category_id);
					System.out.println("worlTypeName = " + worlTypeName);
					Intent data = new Intent();
					data.putExtra("category_id", category_id);
					data.putExtra("name", worlTypeName);
					// Result code 300 is the one EnterpriseSortActivity.onActivityResult reads.
					// For example, tapping a category with id 5 that has no children returns
					// category_id 5 with its name.
					setResult(300, data);
					finish();
				}
			}
				break;
			// Shows the progress dialog when the request starts; FINISH below dismisses it.
			case Constants.HANDRESUTL_START: {
				CustomProgress.show(EpSoftFirstActivity.this, "正在获取数据...", true, null);
			}
				break;
			case Constants.HANDRESUTL_FINISH: {
				CustomProgress.disDia();
			}
				break;
			default:
				break;
			}
		};
	};

}
