/*
 * Shows the second-level enterprise categories passed in the "Escs" extra. Tapping a row closes
 * the screen, and back reopens EpSoftFirstActivity at level 1 with the same uriPort. setData posts
 * the id field to uriPort with cmd 1001 in the query string, and the handler replaces the list
 * when a successful result arrives.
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
import com.gallafen.pantongzhuang.view.EnSecondCategory;
import com.gallafen.pantongzhuang.view.HomePageModel;

import java.util.List;

public class EnterpriseSortSecondActivity extends BaseActivity {
	private HomePageModel hpModel;
	private ListView lv_enterprise;
	private List<String> recruitmenSecondtData;
	protected List<EnSecondCategory> escs;
	private boolean isMenuLeft;
	private int leftMenuIdx;
	private String uriPort;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_recruitment_1);
		// The list shown comes straight from the extra that the caller serialized.
		escs = (List<EnSecondCategory>) getIntent().getSerializableExtra("Escs");
		uriPort = getIntent().getStringExtra("uriPort");

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Back opens the first-level category screen again instead of just closing this
				// one.
				Intent intent = new Intent(EnterpriseSortSecondActivity.this, EpSoftFirstActivity.class);
				intent.putExtra("uriPort", uriPort);
				intent.putExtra("level", 1);
				startActivity(intent);

				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("企业");
		lv_enterprise = (ListView) findViewById(R.id.lv_recruitment);
		lv_enterprise.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A row tap closes the screen without setting a result.
				finish();
			}
		});

		lv_enterprise.setAdapter(new EnSecondAdapter(this, escs));

	}

	public void setData() {

		// Here cmd is sent in the query string, while EpSoftFirstActivity sends it as a POST
		// parameter.
		String toUri = uriPort + "?cmd=" + 1001;
		RequestParams params = new RequestParams();
		params.put("id", id);
		System.out.println("toUri = " + toUri);
		AsyncGotUtil.postAsync(toUri, params, handler, new TypeToken<List<EnSecondCategory>>() {
		}.getType());

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HANDRESUTL_OK: {
				// A successful result rebuilds the adapter around the new list; all other message
				// codes are ignored.
				escs = (List<EnSecondCategory>) msg.obj;

				lv_enterprise.setAdapter(new EnSecondAdapter(EnterpriseSortSecondActivity.this, escs));
				System.out.println("lv_enterprise");
			}
				break;
			default:
				break;

			}

		};
	};

}
