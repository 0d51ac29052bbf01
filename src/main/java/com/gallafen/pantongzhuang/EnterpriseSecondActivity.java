/*
 * Lists the second-level enterprise categories for one parent id and opens
 * EnterpriseDetailActivity for a tapped entry. The endpoint comes either from a HomePageModel
 * passed in the Intent or from the cached left-menu data at leftMenuIdx, chosen by isMenuLeft.
 * setData resolves the endpoint, posts the id with a command code in the query string, and the
 * handler binds the reply list to the list view. The same endpoint is forwarded to the detail
 * screen, which calls it with its own command code.
 */
package com.gallafen.pantongzhuang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.adapter.EnSecondAdapter;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.PanguDataUtil;
import com.gallafen.pantongzhuang.util.update.LeftMenuData;
import com.gallafen.pantongzhuang.view.EnSecondCategory;
import com.gallafen.pantongzhuang.view.HomePageModel;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSecondActivity extends BaseActivity {
	private ListView lv_enterprise;

	protected List<EnSecondCategory> escs;

	private String uriPort;

	private HomePageModel hpModel;

	private int id;

	private List<String> recruitmenSecondtData;

	private boolean isMenuLeft;

	private int leftMenuIdx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_recruitment_1);
		escs = new ArrayList<EnSecondCategory>();
		
		// When the caller gives no flag, the left-menu path is taken.
		isMenuLeft = getIntent().getBooleanExtra("isMenuLeft", true); //判断是左边菜单还是后台接口获取的菜单
		if(isMenuLeft) {
			leftMenuIdx = getIntent().getIntExtra("leftMenuIdx", 2); //顶部菜单编号 初始企业的
		}else {
			// Needed when isMenuLeft is false, because setUriPort reads its port.
			hpModel = (HomePageModel) getIntent().getSerializableExtra("hpBeanItem");
			
		}
		// Parent id sent with the request; 0 when the caller passed none.
		id = getIntent().getIntExtra("id", 0);

		ImageView back = (ImageView)findViewById(R.id.back);//获取按钮的对象
		back.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EnterpriseSecondActivity.this.finish();
		}
		});
	
				//把标题设置为"企业"
		((TextView)findViewById(R.id.title)).setText("企业");

		lv_enterprise = (ListView) findViewById(R.id.lv_recruitment);
		setData();
		lv_enterprise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(EnterpriseSecondActivity.this,
						EnterpriseDetailActivity.class);
				intent.putExtra("uriPort", uriPort);
				// escs is replaced by the reply list, so a tapped position indexes the same item
				// the adapter shows.
				intent.putExtra("id", escs.get(position).id);
				startActivity(intent);
			}
		});
		
	}

	public void setData() {
		setUriPort();
		// Here the command rides in the query string, while the detail screen puts it in the post
		// parameters; the TypeToken tells postAsync to parse a list of EnSecondCategory.
		String toUri = uriPort +"?cmd="+1001;
		RequestParams params = new RequestParams();
		params.put("id", id);
		System.out.println("toUri = "+toUri);
		AsyncGotUtil.postAsync(toUri, params, handler,
				new TypeToken<List<EnSecondCategory>>() {}.getType());
	}

	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK:

				// Replaces the empty list set in onCreate, with an unchecked cast of the parsed
				// reply.
				escs = (List<EnSecondCategory>)msg.obj;
				lv_enterprise.setAdapter(new EnSecondAdapter(EnterpriseSecondActivity.this, escs));
				System.out.println("lv_enterprise");
				break;
				
			default:
				break;
			}
			
		};
	};

	/**
	 * Must run before the URL is built in setData; the left-menu path indexes the cached menu
	 * entries by leftMenuIdx.
	 */
	private void setUriPort() {
		if(!isMenuLeft) {
			uriPort = hpModel.port;
		}else {
			LeftMenuData leftMenuData = PanguDataUtil.getInstance().getLeftMenuData(EnterpriseSecondActivity.this);
			uriPort = leftMenuData.data.get(leftMenuIdx).port;
		}
	}
	
}
