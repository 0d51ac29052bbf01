/*
 * Shows a drill-down list of recruitment categories and reports the chosen leaf category back to
 * the caller. At level 1 the list starts from the shared RecruitSortActivity.recruitSortcategory.
 * Tapping a row posts its id with cmd 1001 to the address from the "reUriPort" extra. The handler
 * receives the child list: a non-empty list replaces the shown one, and an empty one ends the
 * screen with the tapped id. The handler also shows and hides the progress dialog around each
 * request.
 */
package com.gallafen.pantongzhuang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.gallafen.pantongzhuang.util.AsyncGotUtil;
import com.gallafen.pantongzhuang.util.Constants;
import com.gallafen.pantongzhuang.util.CustomProgress;
import com.gallafen.pantongzhuang.util.ToolUtil;
import com.gallafen.pantongzhuang.view.RecruitmentData.RecruitmentCategory;

import java.util.List;

public class ReSortConditionActivity extends Activity{
	private ListView lv_enterprise;
	private String uriPort;
	private List<RecruitmentCategory> seCategory;
	private List<RecruitmentCategory> category;
	/**
	 * Holds the id of the last tapped row, or -1 before any tap; it is both the request id and the
	 * value handed back when that row has no children.
	 */
	private int category_id =-1;
	private int level;
	
	/**
	 * Receives the outcome of the AsyncGotUtil requests; on HANDRESUTL_OK, msg.obj holds the list
	 * parsed with the TypeToken passed in the tap listener.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_FAILURE:
				Toast.makeText(getApplicationContext(), "数据获取失败", Toast.LENGTH_SHORT).show();
				break;
			case Constants.HANDRESUTL_OK:
				seCategory = (List<RecruitmentCategory>) msg.obj;
				// An empty or null child list means the tapped category is a leaf. For example,
				// tapping id 7 and getting an empty list finishes with result code 300 and extra
				// category_id 7.
				if(seCategory == null || seCategory.size()==0){
					Intent data = new Intent();  
					data.putExtra("category_id", category_id);  
					setResult(300, data); 
					finish();
					return;
				}
				// Replacing category and the adapter together keeps getCount and getView on the
				// same list, so the next tap goes one level deeper.
				category = seCategory;
				lv_enterprise.setAdapter(new CategoryAdapter());
				break;
			case Constants.HANDRESUTL_START:
				CustomProgress.show(ReSortConditionActivity.this,"正在获取数据...",true,null);
				break;
			case Constants.HANDRESUTL_FINISH:
				CustomProgress.disDia();
				break;
			}

		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_recruitment_1);
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.titlebar);
		try{
			rl.setBackgroundColor(ToolUtil.getTitleBackColor(this));
		}catch(Exception e){
		}
		View back = findViewById(R.id.backRl);
		if(back!=null)
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("招聘");
		lv_enterprise = (ListView) findViewById(R.id.lv_recruitment);
		lv_enterprise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String toUri = uriPort;
				// position indexes the same category list the adapter is drawing, so the id
				// matches the row the user sees.
				category_id = category.get(position).id;
				RequestParams params = new RequestParams();
				params.put("id", category_id);
				params.put("cmd", 1001);

				AsyncGotUtil.postAsync(toUri, params,handler, new TypeToken<List<RecruitmentCategory>>(){}.getType());
			}
		});
		// Reading the address after the listener is set is fine, because the listener reads
		// uriPort only when a row is tapped.
		uriPort = getIntent().getStringExtra("reUriPort");
		level = getIntent().getIntExtra("level", -1);
		// finish() does not return from onCreate, so the lines below still run.
		if(level == -1){
			finish();
		}
		// Only level 1 gets an initial adapter; any other level leaves the list empty.
		if(level ==1){
			category = RecruitSortActivity.recruitSortcategory;
			lv_enterprise.setAdapter(new CategoryAdapter());
		}
	} 
	
	/**
	 * Reads the "uriPort" extra (not "reUriPort") into the shared field and posts cmd 1001 without
	 * an id, handing the response to the same handler.
	 */
	public void setData(){
		uriPort = getIntent().getStringExtra("uriPort");
		String toUri = uriPort;

		RequestParams params = new RequestParams();
		params.put("cmd", 1001);
		AsyncGotUtil.postAsyncStr(toUri, params,handler);
	}

	class CategoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return category.size();
		}

		@Override
		public Object getItem(int position) {
			return category.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row view is inflated only when the ListView has none to reuse,
			// then only its text is reset.
			if(convertView ==null){
				convertView = LayoutInflater.from(ReSortConditionActivity.this).inflate(R.layout.item_lv_recruitment, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.tv_recurite);
			tv.setText(category.get(position).name);
			return convertView;
		}

	}
}
